package common;

import android.content.DialogInterface;

import com.quavivik.dict.SettingActivity;

/** Deletes the downloaded data once the user confirms. */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private final SettingActivity activity;

	public DeleteConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.new DeleteFilesTask().execute();
	}
}
