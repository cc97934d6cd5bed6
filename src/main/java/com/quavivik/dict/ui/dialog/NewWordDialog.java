/*
 * Dialog with a title, a message and cancel and confirm text views from the newword_dialog layout.
 * It is built fully in the constructor, so every setter works before show(). The confirm text
 * starts as the delete-confirmation string, and the setters change texts and attach listeners as
 * they are.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.dict.R;

public class NewWordDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private TextView cancelView;
	private TextView confirmView;

	public NewWordDialog(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The no-title feature must be requested before setContentView. The empty ColorDrawable
		// then replaces the default window background.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable());
		}

		setContentView(R.layout.newword_dialog);
		
        titleView = (TextView) findViewById(R.id.rwb_dialog_title);
		messageView = (TextView) findViewById(R.id.rwb_dialog_message);
		cancelView = (TextView) findViewById(R.id.rwb_dialog_cancel);
		confirmView = (TextView) findViewById(R.id.rwb_dialog_confirm);
		
		confirmView.setText(context.getString(R.string.rwb_confirm_to_delete));
				
	}
	
	/**
	 * A null or empty string keeps the current text. A null listener leaves any earlier one. The
	 * listener is attached as it is, so closing the dialog is left to it.
	 */
	public void setCancelButton(String string, View.OnClickListener onclick) {
		if (string != null && !string.equals("")) {
			cancelView.setText(string);
		}
		if (onclick != null) {
			cancelView.setOnClickListener(onclick);
		}		
	}
	
	public void setConfirmButton(String string, View.OnClickListener onclick) {
		if (string != null && !string.equals("")) {
			confirmView.setText(string);
		}
		if (onclick != null) {
			confirmView.setOnClickListener(onclick);
		}
	}	
    
	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * Also makes the message view visible.
	 */
	public void setMessageText(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}
}
