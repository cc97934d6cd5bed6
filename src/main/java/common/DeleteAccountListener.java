package common;

import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.dict.AccountManageActivity;

/** Removes the confirmed account; removing the signed-in one signs it out (back then answers 202). */
public class DeleteAccountListener implements DialogInterface.OnClickListener {

	private final AccountManageActivity activity;
	private final String userId;

	public DeleteAccountListener(AccountManageActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dbAdapter.deleteUser(userId);
		if (userId.equals(activity.currentUserId)) {
			activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
			activity.currentUserId = "";
			activity.backFlags = 1;
		}
		activity.userListToShow();
	}
}
