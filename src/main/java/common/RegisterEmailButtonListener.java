package common;

import android.view.View;

import com.quavivik.dict.RegisterActivity;

/** Shows the form for signing up by e-mail, without the phone field. */
public class RegisterEmailButtonListener implements View.OnClickListener {

	private final RegisterActivity activity;

	public RegisterEmailButtonListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rl_mobile.setVisibility(View.GONE);
		activity.vf.setDisplayedChild(1);
		activity.edit_email.requestFocus();
	}
}
