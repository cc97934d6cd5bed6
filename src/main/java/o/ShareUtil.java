package o;

import android.app.Activity;

import com.quavivik.dict.ui.share.ShareHelperKt;

/** Shares a page from the league page (lost package root) through the app's share panel. */
public final class ShareUtil {

    private ShareUtil() {
    }

    public static void share(Activity activity, String title, String desc, String imageUrl, String linkUrl) {
        ShareHelperKt.shareWithCallback(activity, title, desc, imageUrl, linkUrl, null);
    }
}
