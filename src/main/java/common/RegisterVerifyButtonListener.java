package common;

import android.view.View;

import com.quavivik.dict.RegisterActivity;

/** Sends the SMS code. */
public class RegisterVerifyButtonListener implements View.OnClickListener {

	private final RegisterActivity activity;

	public RegisterVerifyButtonListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.msgVerify();
	}
}
