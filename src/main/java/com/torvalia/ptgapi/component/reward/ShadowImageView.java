/*
 * An ImageView that paints a partly transparent dark ellipse filling its measured size beneath its
 * image. onMeasure keeps bounds equal to the measured width and height, and onDraw paints the
 * shape before the image so the image sits on top.
 */
package com.torvalia.ptgapi.component.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class ShadowImageView extends ImageView {

    private RectF bounds;
    private Paint paint;

    public ShadowImageView(Context context) {
        super(context);
        initPaint();
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#99333333"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0f);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radii of half the width and half the height make the rounded rect an ellipse. For
        // example, 100x40 gives radii 50 and 20, and a square view gives a circle. Because bounds
        // start at 0,0, right and bottom equal the width and height.
        canvas.drawRoundRect(bounds, bounds.right/2, bounds.bottom/2, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // bounds changes only when the measured size changes. Until the first measure it is empty,
        // so nothing is painted behind the image.
        if (bounds.right != getMeasuredWidth() || bounds.bottom != getMeasuredHeight()) {
            bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
