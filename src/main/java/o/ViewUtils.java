package o;

import android.app.Activity;
import android.view.View;

import com.quavivik.browser.util.StatusBarUtil;

/**
 * View helpers of the discovery page.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Moves the view's content below the status bar, which the page draws under. */
    public static void applyStatusBarPadding(Activity activity, View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
