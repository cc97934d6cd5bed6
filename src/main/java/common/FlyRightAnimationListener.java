package common;

import android.view.animation.Animation;

import com.quavivik.dict.PlayActivity;

/** When a remembered word's mark has flown to the remembered count, counts it there and enlarges the count. */
public class FlyRightAnimationListener extends FlyLeftAnimationListener {

	public FlyRightAnimationListener(PlayActivity activity) {
		super(activity);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.remCount++;
		showCount(activity.play_text_rem_count, activity.remCount);
	}
}
