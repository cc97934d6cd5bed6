package common;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quavivik.dict.RegisterActivity;

/** The keyboard action on the SMS code field sends the code. */
public class RegisterVerifyCodeEditorListener implements TextView.OnEditorActionListener {

	private final RegisterActivity activity;

	public RegisterVerifyCodeEditorListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.msgVerify();
		return true;
	}
}
