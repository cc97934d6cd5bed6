package o;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Property animators of the older dictionary tab: each animates one view property through the
 * given values; the caller starts it.
 */
public final class AnimatorHelper {

    private AnimatorHelper() {
    }

    public static ValueAnimator createTranslationAnimator(View view, long duration, Interpolator interpolator, float[] values) {
        return create(view, "translationY", duration, interpolator, null, values);
    }

    public static ValueAnimator createAlphaAnimator(View view, long duration, Interpolator interpolator, float[] values) {
        return create(view, "alpha", duration, interpolator, null, values);
    }

    public static ValueAnimator createRotationAnimator(View view, long duration, float[] values) {
        return create(view, "rotation", duration, null, null, values);
    }

    public static ValueAnimator createFadeAnimator(View view, long duration, Interpolator interpolator,
            Animator.AnimatorListener listener, float[] values) {
        return create(view, "alpha", duration, interpolator, listener, values);
    }

    private static ValueAnimator create(View view, String property, long duration, Interpolator interpolator,
            Animator.AnimatorListener listener, float[] values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }
}
