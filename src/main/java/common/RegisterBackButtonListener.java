package common;

import android.view.View;

import com.quavivik.dict.RegisterActivity;

/** Returns the new account to the screen that opened sign-up. */
public class RegisterBackButtonListener implements View.OnClickListener {

	private final RegisterActivity activity;

	public RegisterBackButtonListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.registerSuccessAndBack();
	}
}
