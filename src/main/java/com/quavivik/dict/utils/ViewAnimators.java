/*
 * Builds property animators for a view's alpha, rotation, scale and translation, and sets activity
 * transition animations. Most builders return an unstarted animator with its duration set, plus an
 * interpolator and listener when they are given. Shorter overloads pass null for those and
 * delegate to the fullest form, so defaults live in one place. animateScaleKeyframes differs: it
 * starts its animator itself and returns nothing. The values varargs follow the usual
 * ValueAnimator keyframe rules.
 */
package com.quavivik.dict.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.dict.R;

public class ViewAnimators {

    public static ValueAnimator animateAlpha(final View view, long duration, @Nullable Interpolator interpolator, @Nullable Animator.AnimatorListener listener, float... values) {
        // Animates the view's "alpha" property by name. The caller must start the returned
        // animator.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", values);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        // Only this overload can attach a listener; the shorter alpha overloads pass null.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator animateAlpha(final View view, long duration, @Nullable Interpolator interpolator, float... values) {
        return animateAlpha(view, duration, interpolator, null, values);
    }

    public static ValueAnimator animateAlpha(final View view, long duration, float... values) {
        return animateAlpha(view, duration, null, values);
    }

    /**
     * Takes an int duration and passes no interpolator. The int type keeps the call distinct from
     * the long overload, which has an extra interpolator parameter.
     */
    public static ValueAnimator createFloatAnimator(@NonNull ValueAnimator.AnimatorUpdateListener updateListener, int duration, float... values) {
        return createFloatAnimator(updateListener, duration, null, values);
    }

    public static ValueAnimator createFloatAnimator(@NonNull ValueAnimator.AnimatorUpdateListener updateListener, long duration, @Nullable Interpolator interpolator, float... values) {
        // This animator drives no view property itself; the update listener reads getAnimatedValue
        // on each frame and applies it.
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(updateListener);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(duration);
        return animator;
    }


    public static ValueAnimator animateRotation(final View view, long duration, @Nullable Interpolator interpolator, float... values) {
        // Rotation is in degrees around the view's pivot; e.g. values 0 and 360 give one full
        // turn.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "rotation", values);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator animateRotation(final View view, long duration, float... values) {
        return animateRotation(view, duration, null, values);
    }


    public static ValueAnimator animateScale(final View view, long duration, @Nullable Interpolator interpolator, float... values) {
        // A single animator applies the same value to scaleX and scaleY on each frame, so the view
        // scales uniformly.
        return createFloatAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast to Float holds because createFloatAnimator builds the animator with
                // ofFloat.
                view.setScaleX((Float) animation.getAnimatedValue());
                view.setScaleY((Float) animation.getAnimatedValue());
            }
        }, duration, interpolator, values);
    }

    public static ValueAnimator animateScale(final View view, long duration, float... values) {
        return animateScale(view, duration, null, values);
    }

    public static ValueAnimator animateScaleX(final View view, long duration, @Nullable Interpolator interpolator, float... values) {
        // Scales only the horizontal axis, unlike animateScale.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", values);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator animateScaleX(final View view, long duration, float... values) {
        return animateScaleX(view, duration, null, values);
    }

    public static ValueAnimator animateTranslationX(final View view, long duration, @Nullable Interpolator interpolator, float... values) {
        // Translation is an offset in pixels from the view's layout position, not an absolute
        // coordinate.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationX", values);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator animateTranslationX(final View view, long duration, float... values) {
        return animateTranslationX(view, duration, null, values);
    }

    public static ValueAnimator animateTranslationY(final View view, long duration, @Nullable Interpolator interpolator, float... values) {
        // Same as animateTranslationX but along the vertical axis.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", values);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator animateTranslationY(final View view, long duration, float... values) {
        return animateTranslationY(view, duration, null, values);
    }

    /**
     * Android applies overridePendingTransition to the transition just requested, so call this
     * right after startActivity or finish.
     */
    public static void slideInFromLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.draw_in_from_left,
                R.anim.draw_out_to_right);
    }

    /**
     * Uses the same animation resource for enter and exit.
     */
    public static void noTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    /**
     * Scales both axes through four keyframes over the given duration. For example, 1, 1.2, 0.9
     * and 1 grows the view, shrinks it, then settles back at its original size.
     */
    public static void animateScaleKeyframes(View target, float val1, float val2, float val3, float val4, long duration, Animator.AnimatorListener listener) {

        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", val1, val2, val3, val4);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", val1, val2, val3, val4);
        ObjectAnimator aniScale = ObjectAnimator.ofPropertyValuesHolder(target, scaleHolderX, scaleHolderY);
        aniScale.setDuration(duration);
        // Unlike the other builders, this one starts the animator here, and the listener is
        // attached after start.
        aniScale.start();

        if (listener != null) {
            aniScale.addListener(listener);
        }
    }

    /**
     * Mirror of slideInFromLeft, using the from-right enter and to-left exit resources.
     */
    public static void slideInFromRight(Activity activity) {
        activity.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
    }

    /**
     * Identical to noTransition.
     */
    public static void noTransition2(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }
}
