/*
 * Builds a Paint whose color filter sets saturation to 0 for grayscale, or to 1, which leaves
 * colors unchanged.
 */
package com.quavivik.silence;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GrayscalePaints {
    public static Paint createSaturationPaint(boolean _isGrayscale) {
        ColorMatrix cm = new ColorMatrix();
        Paint grayscalePaint = new Paint();
        cm.setSaturation(_isGrayscale ? 0.0F : 1.0F);
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(cm));
        return grayscalePaint;
    }
}
