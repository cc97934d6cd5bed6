package common;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quavivik.dict.RegisterActivity;

/** The keyboard action on the e-mail field sends the form. */
public class RegisterEmailEditorListener implements TextView.OnEditorActionListener {

	private final RegisterActivity activity;

	public RegisterEmailEditorListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.reg();
		return true;
	}
}
