package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.dsp.api.entity.DSPEntity;

/** The frame every DSP ad view (splash, image slot, bulb, template, inner page) is drawn in. */
public abstract class BaseSplashView extends FrameLayout implements Releasable {
    /** The ad entity the view shows now: the one last loaded or rendered. */
    protected DSPEntity shownEntity;

    public BaseSplashView(Context context) {
        super(context);
    }

    public BaseSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onEntityLoaded(DSPEntity entity) {
        shownEntity = entity;
    }

    protected void onEntityRendered(DSPEntity entity) {
        shownEntity = entity;
    }
}
