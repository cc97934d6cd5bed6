package common;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

/** Rows of stored accounts; the current one is checked. */
public class AccountListAdapter extends CursorAdapter {

	private final String currentUserId;
	private final Handler handler;

	public AccountListAdapter(Context context, Cursor c, boolean autoRequery, String currentUserId, Handler handler) {
		super(context, c, autoRequery);
		this.currentUserId = currentUserId;
		this.handler = handler;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String userId = cursor.getString(cursor.getColumnIndexOrThrow("userID"));
		CheckedTextView row = (CheckedTextView) view;
		row.setText(cursor.getString(cursor.getColumnIndexOrThrow("userName")));
		row.setChecked(userId.equals(currentUserId));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(AccountManageHandler.CLICK, userId).sendToTarget();
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handler.obtainMessage(AccountManageHandler.LONG_CLICK, userId).sendToTarget();
				return true;
			}
		});
	}
}
