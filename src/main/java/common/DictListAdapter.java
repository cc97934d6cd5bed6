package common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/** Rows of installed dictionaries; a tap hands the row's position to the screen (message 17). */
public class DictListAdapter extends BaseAdapter {

	private final Context context;
	private final List<DictInfo> list;
	private final Handler handler;

	public DictListAdapter(Context context, List<DictInfo> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false));
		DictInfo info = list.get(position);
		row.setText(info.getWordstore());
		row.setChecked(info.getState() == DictInfo.STATE_ACTIVE);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(17);
				Bundle data = new Bundle();
				data.putInt("position", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return row;
	}
}
