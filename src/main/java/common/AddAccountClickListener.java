package common;

import android.content.Intent;
import android.view.View;

import com.quavivik.dict.AccountManageActivity;

/** The list's footer: returns 201 so that the caller signs another account in. */
public class AddAccountClickListener implements View.OnClickListener {

	private final AccountManageActivity activity;

	public AddAccountClickListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(201, new Intent());
		activity.finish();
	}
}
