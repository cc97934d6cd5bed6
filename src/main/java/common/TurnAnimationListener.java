package common;

import android.view.View;
import android.view.animation.Animation;

import com.quavivik.dict.PlayActivity;
import com.quavivik.dict.R;

/**
 * When the current card is edge-on, shows its other side and turns it back flat. A turned card
 * (odd) shows the side that its front hides: the meanings when they are hidden, else the word.
 */
public class TurnAnimationListener implements Animation.AnimationListener {

	private final PlayActivity activity;

	public TurnAnimationListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View card = activity.vf.getCurrentView();
		boolean meanings = activity.odd == activity.meanings_hide;
		int wordSide = meanings ? View.GONE : View.VISIBLE;
		card.findViewById(R.id.play_word).setVisibility(wordSide);
		card.findViewById(R.id.play_button_sound).setVisibility(wordSide);
		card.findViewById(R.id.play_button_star).setVisibility(wordSide);
		card.findViewById(R.id.play_comment).setVisibility(meanings ? View.VISIBLE : View.GONE);
		View phonetics = card.findViewById(R.id.play_webview);
		phonetics.setVisibility(meanings && (Boolean) phonetics.getTag() ? View.VISIBLE : View.GONE);
		card.startAnimation(new FlipAnimation(false));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
