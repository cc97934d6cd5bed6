package common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The language types of the sentence screen as icons; the current one is marked, a click picks one. */
public class SentenceTypeAdapter extends BaseAdapter {
	private final Context context;
	private final Handler handler;
	private final int[] icons;
	private final int[] types;
	private int type;

	public SentenceTypeAdapter(Context context, Handler handler, int type, int[] icons, int[] types) {
		this.context = context;
		this.handler = handler;
		this.type = type;
		this.icons = icons;
		this.types = types;
	}

	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		icon.setImageResource(icons[position]);
		icon.setBackgroundColor(types[position] == type ? Color.LTGRAY : Color.TRANSPARENT);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosen(position);
			}
		});
		return icon;
	}

	/** Tells the handler the picked type. */
	protected void chosen(int position) {
		handler.obtainMessage(SentenceHandler.MSG_TYPE_CHOSEN, types[position], 0).sendToTarget();
	}
}
