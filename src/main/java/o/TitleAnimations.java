package o;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The word title's move between the tall header and the collapsed action bar of the older word
 * detail screen: collapsing shrinks it to half size while it slides up by the given distance and
 * right by collapseDistance; expanding plays the same way back. Both keep their end state.
 */
public final class TitleAnimations {

    private static final long DURATION = 200;

    private TitleAnimations() {
    }

    public static Animation createCollapse(int collapseDistance, float translationY) {
        return create(1f, 0.5f, 0, collapseDistance, 0, -translationY);
    }

    public static Animation createExpand(int collapseDistance, float translationY) {
        return create(0.5f, 1f, collapseDistance, 0, -translationY, 0);
    }

    private static Animation create(float fromScale, float toScale, float fromX, float toX, float fromY, float toY) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale));
        set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
        set.setDuration(DURATION);
        set.setFillAfter(true);
        return set;
    }
}
