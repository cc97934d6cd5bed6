package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.dict.R;

/**
 * 用于处理层级的展示的View
 */
public class HierarchyView extends View {
	private Paint linePaint;
	private RectF arcRect;

	public HierarchyView(Context context) {
		this(context, null);
	}

	public HierarchyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HierarchyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Rounds to the nearest pixel: at density 2.75, 1 dp becomes 3 px.
	 */
	private int dpToPx(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void init() {
		linePaint = new Paint();
		linePaint.setColor(getContext().getResources().getColor(R.color.hierarchy_line));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		arcRect = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int cornerRadius = dpToPx(4);
		int strokeWidth = dpToPx(1);
		linePaint.setStrokeWidth(strokeWidth);

		// draw vertical line
		float top = 0.0f;
		// Shifting by half the stroke width keeps the whole line inside the left edge.
		float left = strokeWidth / 2.0f;
		float bottom = height - cornerRadius;
		float right = left;
		canvas.drawLine(left, top, right, bottom, linePaint);

		// draw arc
		arcRect.left = left;
		// The box is a square of side 2 * cornerRadius in the bottom-left corner. The -90° sweep from
		// 180° draws the quarter from its left side down to its bottom, joining the vertical line
		// to the horizontal one.
		arcRect.top = height - cornerRadius * 2 - strokeWidth / 2.0f;
		arcRect.right = strokeWidth / 2.0f + cornerRadius * 2;
		arcRect.bottom = height - strokeWidth / 2.0f;
		canvas.drawArc(arcRect, 180, -90, false, linePaint);

		// draw horizontal line
		top = height - strokeWidth / 2.0f;
		left = cornerRadius;
		bottom = top;
		right = width;

		canvas.drawLine(left, top, right, bottom, linePaint);
	}
}
