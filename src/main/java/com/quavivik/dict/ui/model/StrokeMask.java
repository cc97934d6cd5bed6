/*
 * Pairs a Path with a stroke Paint of zero alpha in DST_IN mode. Stroking the path with this paint
 * clears existing pixels along the stroke and leaves the rest untouched, with anti-aliased round
 * ends and joins.
 */
package com.quavivik.dict.ui.model;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class StrokeMask {
    private Paint paint;
    private Path path;


    public StrokeMask(float forgottenStrokeWidth) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(forgottenStrokeWidth);
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        path = new Path();
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

}
