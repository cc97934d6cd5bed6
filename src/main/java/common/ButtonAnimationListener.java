package common;

import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

/** Ends a button's slide by placing it at the slide's end offset (its left margin). */
public class ButtonAnimationListener implements Animation.AnimationListener {

	private final Button button;
	private final float offset;

	public ButtonAnimationListener(Button button, float offset) {
		this.button = button;
		this.offset = offset;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		button.clearAnimation();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)button.getLayoutParams();
		params.leftMargin = (int)offset;
		button.setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
