package o;

import android.content.DialogInterface;

import com.quavivik.dict.DeleteDBListActivity;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	private final DeleteDBListActivity activity;
	private final int position;

	public ConfirmDeleteListener(DeleteDBListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteItem(position);
	}
}
