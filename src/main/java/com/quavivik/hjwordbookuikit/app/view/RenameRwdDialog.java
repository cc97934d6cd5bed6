/*
 * Shows a title-less rename dialog built from the shared rwb_dialog layout, with the name field
 * and the character counter shown. onTextChanged records the field length on each edit.
 * afterTextChanged uses that length to update the counter and to enable confirm only for non-empty
 * text. Callers read the entered text with getNewName.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.R;

public class RenameRwdDialog extends Dialog implements TextWatcher {

	private Button mCancel;
	private Button mConfirm;
	private TextView mDescription;
	private TextView mTip;
	private EditText mEditName;
	private int mCount;
	private Context mContext;

	public RenameRwdDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		
		// Must come before setContentView, or the window feature request has no effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.rwb_dialog);
		
		mDescription = (TextView) findViewById(R.id.description);
		mTip = (TextView) findViewById(R.id.tip);
		mEditName = (EditText) findViewById(R.id.edit_book_name);
		mCancel = (Button) findViewById(R.id.dialog_cancel);
		mConfirm = (Button) findViewById(R.id.dialog_confirm);
		
		mEditName.setVisibility(View.VISIBLE);
		mTip.setVisibility(View.VISIBLE);
		// Confirm starts disabled and grey because the field starts empty; setEditText with
		// non-empty text enables it again through the watcher.
		mConfirm.setEnabled(false);
		mConfirm.setTextColor(mContext.getResources().getColor(R.color.rwb_text_color_999999));
		mEditName.addTextChangedListener(this);
	}
	
	public void setDescription(String text){
		mDescription.setText(text);
	}
	
	/**
	 * Null or empty text keeps the current label and a null listener keeps the current handler.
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
	
	public String getNewName(){
		return mEditName.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Stores the new total length; afterTextChanged runs after this for the same edit and
		// reads it.
		mCount = s.length();
	}
	
	public void setEditText(String text){
		mEditName.setText(text);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For 20 or more characters the counter shows "20/20" in red. Length is not capped here,
		// and confirm stays enabled.
		if(mCount >= 20){
			mConfirm.setEnabled(true);
			mConfirm.setTextColor(mContext.getResources().getColor(R.color.rwb_text_color_68c04a));
			mTip.setText("20/20");
			mTip.setTextColor(mContext.getResources().getColor(R.color.rwb_text_color_red));
		}else if(mCount > 0){
			mConfirm.setEnabled(true);
			mTip.setText(mCount + "/20");
			mTip.setTextColor(mContext.getResources().getColor(R.color.rwb_rwb_text_color_666666));
			mConfirm.setTextColor(mContext.getResources().getColor(R.color.rwb_text_color_68c04a));
		}else{
			mTip.setText("0/20");
			mConfirm.setEnabled(false);
			mConfirm.setTextColor(mContext.getResources().getColor(R.color.rwb_text_color_999999));
		}
	}
}
