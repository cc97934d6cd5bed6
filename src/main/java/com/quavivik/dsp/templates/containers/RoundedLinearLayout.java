/*
 * LinearLayout that fills its area with a solid colour and clips its children to a rounded
 * rectangle. The constructors force a software layer. dispatchDraw saves the canvas, clips to a
 * rounded path, fills the colour, draws the children and restores. The setters only store values
 * and do not invalidate, so changes show on the next draw.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quavivik.common.util.DensityUtils;

public class RoundedLinearLayout extends LinearLayout {

	private float cornerRadius = 0.0f;
	private int color = 0;
	public RoundedLinearLayout(Context context) {
		this(context, null);
	}

	public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
		// The clip rectangle spans the canvas dimensions from the origin.
		final RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		canvas.clipPath(path);
		// The fill happens inside the clip and before the children, so it acts as a rounded
		// background beneath them. A colour of 0 leaves it invisible.
		canvas.drawColor(color);
		super.dispatchDraw(canvas);
		// Restoring undoes the clip, so drawing after dispatchDraw is no longer limited to the
		// rounded shape.
		canvas.restoreToCount(count);
	}

	public void setColor(int color){
		this.color = color;
	}

	public void setCornerRadius(float cornerRadius){
		// The radius is converted with DensityUtils.dp2px once here, so dispatchDraw uses the
		// stored value as is.
		this.cornerRadius = DensityUtils.dp2px(getContext(), cornerRadius);
	}
}
