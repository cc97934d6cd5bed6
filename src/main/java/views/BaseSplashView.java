package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame every DSP ad view (splash, image slot, bulb, template, inner page) is drawn in. */
public abstract class BaseSplashView extends FrameLayout implements Releasable {

    public BaseSplashView(Context context) {
        super(context);
    }

    public BaseSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
