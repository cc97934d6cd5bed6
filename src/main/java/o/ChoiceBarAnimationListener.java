package o;

import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Ends a language button's slide in the choice bar: the button takes the slide's end point as its
 * left margin, so it is laid out (and tapped) where the animation left it.
 */
public class ChoiceBarAnimationListener implements Animation.AnimationListener {

    private final TextView button;
    private final float endX;

    public ChoiceBarAnimationListener(TextView button, float endX) {
        this.button = button;
        this.endX = endX;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        params.setMargins((int) endX, 0, 0, 0);
        button.clearAnimation();
        button.setLayoutParams(params);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
