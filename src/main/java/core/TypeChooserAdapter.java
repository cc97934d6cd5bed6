package core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import common.SentenceTypeAdapter;

/** The query screen's dictionary types as icons; a click sends message 8 with the picked position. */
public class TypeChooserAdapter extends SentenceTypeAdapter {
	private final Handler handler;

	public TypeChooserAdapter(Context context, Handler handler, int type, int[] icons, int[] types) {
		super(context, handler, type, icons, types);
		this.handler = handler;
	}

	public void setSelected(int type) {
		setType(type);
	}

	@Override
	protected void chosen(int position) {
		Message msg = handler.obtainMessage(8);
		msg.getData().putInt("position", position);
		msg.sendToTarget();
	}
}
