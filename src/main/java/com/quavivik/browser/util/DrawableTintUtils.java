/*
 * Tints the drawable an ImageView currently shows with one solid color, by wrapping it through
 * DrawableCompat and setting a single-color tint list. setTint puts the wrapped drawable back on
 * the view.
 */
package com.quavivik.browser.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTintUtils {


    public static Drawable getTintedDrawable(ImageView imageView, int tintColor) {
        return tintDrawable(imageView.getDrawable(), ColorStateList.valueOf(tintColor));
    }

    public static void setTint(ImageView imageView, int tintColor) {
        imageView.setImageDrawable(getTintedDrawable(imageView, tintColor));
    }

    private static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
