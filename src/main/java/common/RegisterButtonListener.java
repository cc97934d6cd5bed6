package common;

import android.view.View;

import com.quavivik.dict.RegisterActivity;

/** Sends the form. */
public class RegisterButtonListener implements View.OnClickListener {

	private final RegisterActivity activity;

	public RegisterButtonListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.reg();
	}
}
