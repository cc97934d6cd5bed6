/*
 * Shows a title-less delete confirmation built from the shared rwb_dialog layout. The constructor
 * inflates the layout and sets the confirm label for deleting. Callers then set the description,
 * an optional detail line, and each button's text and handler before showing it.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.R;

public class DeleteRwbDialog extends Dialog {

	private Button mCancel;
	private Button mConfirm;
	private TextView mDescription;
	private TextView mDetailMessage;

	public DeleteRwbDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs from the constructor because requestWindowFeature only takes effect before
	 * setContentView.
	 */
	private void init(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.rwb_dialog);
		
		mDescription = (TextView) findViewById(R.id.description);
		mDetailMessage = (TextView) findViewById(R.id.detail_message);
		mCancel = (Button) findViewById(R.id.dialog_cancel);
		mConfirm = (Button) findViewById(R.id.dialog_confirm);
		
		mConfirm.setText(context.getString(R.string.rwb_confirm_to_delete));
	}
	
	public void setDescription(String text){
		mDescription.setText(text);
	}
	
	/**
	 * The detail line is made visible only here, so dialogs that never call this keep the layout's
	 * visibility for it.
	 */
	public void setDetailMessage(String text){
		mDetailMessage.setText(text);
		mDetailMessage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Null or empty text keeps the current label and a null listener keeps the current handler, so
	 * either can be changed alone.
	 */
	public void setBtnCancel(String text, View.OnClickListener listener){
		if(text != null && !text.equals("")){
			mCancel.setText(text);
		}
		if(listener != null){
			mCancel.setOnClickListener(listener);
		}
	}
	
	public void setBtnConfirm(String text, View.OnClickListener listener){
		if(text != null && !text.equals("")){
			mConfirm.setText(text);
		}
		if(listener != null){
			mConfirm.setOnClickListener(listener);
		}
	}
}
