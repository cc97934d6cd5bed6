/*
 * Supplies BaseImageView with a bitmap the size of the view holding one opaque black filled oval,
 * a circle when width equals height.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap getBitmap() {
		// Before layout both sizes are 0, which Bitmap.createBitmap rejects with an exception.
		Bitmap b = getBitmap(getWidth(), getHeight());
		return b;
	}

	public static Bitmap getBitmap(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Anti-aliasing gives edge pixels partial alpha so the oval's border is smooth.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff000000);

		RectF rect = new RectF(0, 0, w, h);
		canvas.drawOval(rect, paint);
		return bitmap;
	}
}
