package compat;

import android.view.View;

/**
 * View transform and scroll helpers, handed on to the View's own methods.
 */
public class ViewTransformUtils {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }
}
