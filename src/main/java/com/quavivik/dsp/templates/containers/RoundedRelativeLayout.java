/*
 * RelativeLayout that paints a solid colour and clips its children to a rounded rectangle. It
 * forces a software layer at construction. dispatchDraw sizes the clip from the view's own bounds
 * once laid out, and from the canvas before that. The setters only store values, so they take
 * effect on the next draw.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.quavivik.common.util.DensityUtils;

public class RoundedRelativeLayout extends RelativeLayout {
	private float cornerRadius = 0.0f;
	/**
	 * Public, so the colour can also be assigned directly; either way it is read only in
	 * dispatchDraw.
	 */
	public int color = 0;
	public RoundedRelativeLayout(Context context) {
		this(context, null);
	}

	public RoundedRelativeLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayer();
	}

	private void initLayer(){
		// clipPath is not supported under hardware acceleration on older API levels, so a software
		// layer keeps the rounded clip working.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final int count = canvas.save();
		final Path path = new Path();
		// Before layout, getWidth() is 0 and the canvas size is used. Afterwards a 300×200 view
		// clips to 300×200 even if the canvas is larger.
		int w = getWidth() > 0 ? getWidth() : canvas.getWidth();
		int h = getHeight() > 0 ? getHeight() : canvas.getHeight();
		final RectF rect = new RectF(0, 0, w, h);
		path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		canvas.clipPath(path);
		// The fill is drawn inside the clip and before the children, so it forms a rounded
		// background under them.
		canvas.drawColor(color);
		super.dispatchDraw(canvas);
		// Restoring removes the clip, so later drawing on this canvas is not rounded.
		canvas.restoreToCount(count);
	}

	public void setColor(int color){
		this.color = color;
	}

	public void setCornerRadius(float cornerRadius){
		this.cornerRadius = DensityUtils.dp2px(getContext(), cornerRadius);
	}
}
