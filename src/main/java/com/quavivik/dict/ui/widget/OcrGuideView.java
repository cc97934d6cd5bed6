/*
 * Draws a three-by-three grid of thin white guide lines across the whole view, plus a centered
 * caption just above the lower horizontal line. onMeasure turns the measured size into eight
 * endpoints and onDraw joins them in consecutive pairs, so drawing relies on a measure pass having
 * filled the array first.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavivik.dict.utils.DictAppUtils;

/**
 * 拍照 OCR 界面的辅助线
 */

public class OcrGuideView extends View {
    private Paint paint;

    /**
     * Pairs 0-1 and 2-3 are horizontal lines at one and two thirds of the height; pairs 4-5 and
     * 6-7 are vertical lines at one and two thirds of the width.
     */
    private Point[] mPoints = new Point[8];  // 8个点 / 4条线

    public OcrGuideView(Context context) {
        this(context, null);
    }

    public OcrGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setTextSize(DictAppUtils.dpToPx(context, 18));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawLine(mPoints[0].x, mPoints[0].y, mPoints[1].x, mPoints[1].y, paint);
        canvas.drawLine(mPoints[2].x, mPoints[2].y, mPoints[3].x, mPoints[3].y, paint);
        canvas.drawLine(mPoints[4].x, mPoints[4].y, mPoints[5].x, mPoints[5].y, paint);
        canvas.drawLine(mPoints[6].x, mPoints[6].y, mPoints[7].x, mPoints[7].y, paint);

        // Point 1's x is the full width, so halving it centers the text under the centered
        // alignment; a width of 1080 puts it at x 540, 20 px above the lower horizontal line.
        canvas.drawText("文字对齐参考线", mPoints[1].x / 2, mPoints[2].y - 20, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Integer division: a width of 1000 gives 333, so the vertical lines fall at 333 and 666.
        int partW = w / 3;
        int partH = h / 3;
        Point p0 = new Point(0, partH);
        Point p1 = new Point(w, partH);

        mPoints[0] = p0;
        mPoints[1] = p1;

        Point p2 = new Point(0, partH + partH);
        Point p3 = new Point(w, partH + partH);
        mPoints[2] = p2;
        mPoints[3] = p3;

        Point p4 = new Point(partW, 0);
        Point p5 = new Point(partW, h);
        mPoints[4] = p4;
        mPoints[5] = p5;

        Point p6 = new Point(partW + partW, 0);
        Point p7 = new Point(partW + partW, h);
        mPoints[6] = p6;
        mPoints[7] = p7;
    }
}
