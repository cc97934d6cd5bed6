package common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One half of a card's turn about its vertical axis: the first half turns the card edge-on (0 to
 * 90 degrees), the second brings it back flat from the other side (-90 to 0).
 */
public class FlipAnimation extends Animation {

	private final boolean firstHalf;
	private final Camera camera = new Camera();
	private float centerX;
	private float centerY;

	public FlipAnimation(boolean firstHalf) {
		this.firstHalf = firstHalf;
		setDuration(150);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = firstHalf ? 90 * interpolatedTime : 90 * (interpolatedTime - 1);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
