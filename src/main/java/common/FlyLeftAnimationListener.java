package common;

import android.view.animation.Animation;
import android.widget.TextView;

import com.quavivik.dict.PlayActivity;

/** When a forgotten word's mark has flown to the forgotten count, counts it there and enlarges the count. */
public class FlyLeftAnimationListener implements Animation.AnimationListener {

	protected final PlayActivity activity;

	public FlyLeftAnimationListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.forgetCount++;
		showCount(activity.play_text_forget_count, activity.forgetCount);
	}

	protected void showCount(TextView count, int value) {
		count.setText(String.valueOf(value));
		count.startAnimation(activity.largen);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
