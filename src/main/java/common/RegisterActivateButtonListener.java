package common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavivik.dict.RegisterActivity;

/** Opens the web mail of the address the activation link went to. */
public class RegisterActivateButtonListener implements View.OnClickListener {

	private final RegisterActivity activity;

	public RegisterActivateButtonListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String email = activity.edit_email.getText().toString().trim();
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://mail." + email.substring(email.indexOf("@") + 1))));
	}
}
