package common;

import android.view.View;

import com.quavivik.dict.RegisterActivity;

/** Shows the form for signing up by phone, with the phone field. */
public class RegisterMobileButtonListener implements View.OnClickListener {

	private final RegisterActivity activity;

	public RegisterMobileButtonListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rl_mobile.setVisibility(View.VISIBLE);
		activity.vf.setDisplayedChild(1);
	}
}
