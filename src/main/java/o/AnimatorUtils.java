package o;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * View animators of the older translate tab (lost package root). Each returns an unstarted
 * animator running from one value to another over the given duration.
 */
public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    /** Scales the view in both directions. */
    public static ValueAnimator animate(final View view, long duration, Interpolator interpolator,
            float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        return animator;
    }

    /** Fades the view with the animator's default interpolator. */
    public static ValueAnimator animateDefault(View view, long duration, float from, float to) {
        return fade(view, duration, null, from, to);
    }

    /** Changes the view's alpha. */
    public static ValueAnimator fade(final View view, long duration, Interpolator interpolator,
            float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }
}
