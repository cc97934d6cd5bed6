package o;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/** The queried words, one row each; a click sends message 3 with the word and its type. */
public class HistoryAdapter extends CursorAdapter {
	private final Handler handler;

	public HistoryAdapter(Context context, Cursor c, boolean autoRequery, Handler handler) {
		super(context, c, autoRequery);
		this.handler = handler;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String word = cursor.getString(cursor.getColumnIndexOrThrow("word"));
		final int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		((TextView) view).setText(word);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(3);
				msg.getData().putString("word", word);
				msg.getData().putInt("type", type);
				msg.sendToTarget();
			}
		});
	}
}
