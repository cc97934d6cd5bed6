package o;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The word screen's shared vertical scroll area that its content fragments fill and return as
 * their view.
 */
public class ScrollContainerView extends ScrollView {

    public ScrollContainerView(Context context) {
        super(context);
    }

    public ScrollContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
