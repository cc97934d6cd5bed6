/*
 * Provides a single-line text entry dialog whose confirm button is enabled only while the field
 * holds text. A character counter, a clear icon and a warning line are kept in step with each
 * edit. onTextChanged records the new length, and afterTextChanged then uses it to restyle the
 * counter, the confirm button and the clear icon. Callers set the title, button texts and
 * listeners through the setters. They read the result with getInputText, usually from the confirm
 * listener.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;

public class NewWordDialog2 extends Dialog implements TextWatcher {
    private TextView titleView,cancelButton,confirmButton,tipView,warningView;
    private ImageView clearIcon;
    private EditText inputEdit;
    private int inputLength;
    private Context context;
    public NewWordDialog2(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    private void initViews(){
        // requestWindowFeature has to run before setContentView, or Android throws, so the
        // no-title request comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow()!=null){
            // A ColorDrawable built with no color has color 0, which is fully transparent, so only
            // the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable());
        }
        setContentView(R.layout.newword_dialog);
        titleView=(TextView)findViewById(R.id.rwb_dialog_title);
        tipView=(TextView)findViewById(R.id.rwb_dialog_tip);
        warningView=(TextView)findViewById(R.id.rwb_dialog_warning);
        FrameLayout layout=(FrameLayout)findViewById(R.id.rwb_dialog_et_layout);
        inputEdit=(EditText)findViewById(R.id.rwb_dialog_et_name);
        clearIcon=(ImageView)findViewById(R.id.rwb_dialog_clean);
        cancelButton=(TextView)findViewById(R.id.rwb_dialog_cancel);
        confirmButton=(TextView)findViewById(R.id.rwb_dialog_confirm);
        layout.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        // The button starts disabled and grey, which matches the empty-input branch of
        // afterTextChanged, because the watcher has not run yet.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(context.getResources().getColor(R.color.rwb_text_color_999999));
        inputEdit.addTextChangedListener(this);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText fires the watcher, so the counter goes back to "0/20",
                // confirm is disabled again and the icon hides itself.
                inputEdit.setText("");
            }
        });
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Android calls onTextChanged before afterTextChanged for the same edit, so
        // afterTextChanged always sees the length that includes this edit.
        inputLength=s.length();
    }

    /**
     * Any edit hides the warning. The counter caps its display: 7 characters show "7/20", 25 show
     * "20/20". Any non-empty input enables the confirm button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(warningView.getVisibility()==View.VISIBLE){
            warningView.setVisibility(View.GONE);
        }
        String tip="0/20";
        if(inputLength>=20){
            tipView.setTextColor(context.getResources().getColor(R.color.raw_word_hint_color));
            tip="20/20";
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(context.getResources().getColor(R.color.rwb_dialog_btn_text));
            clearIcon.setVisibility(View.VISIBLE);
        }else{
           if(inputLength>0){
               confirmButton.setEnabled(true);
               tip=inputLength+"/20";
               tipView.setTextColor(context.getResources().getColor(R.color.rwb_rwb_text_color_666666));
               confirmButton.setTextColor(context.getResources().getColor(R.color.rwb_dialog_btn_text));
               clearIcon.setVisibility(View.VISIBLE);
           }else{
               confirmButton.setEnabled(false);
               confirmButton.setTextColor(context.getResources().getColor(R.color.rwb_text_color_999999));
               clearIcon.setVisibility(View.GONE);
           }
        }
        tipView.setText(tip);
    }

    /**
     * The text is returned as typed. A field of only spaces still counted as non-empty and enabled
     * confirm.
     */
    public String getInputText(){
        return inputEdit.getText().toString();
    }

    /**
     * 设置取消按钮点击事件和文字
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        // A null or empty text keeps the layout's label, and a null listener keeps any listener
        // set earlier.
        if (text != null && !text.equals("")) {
            cancelButton.setText(text);
        }
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置确定按钮点击事件和文字
     */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        if (text != null && !text.equals("")) {
            confirmButton.setText(text);
        }
        if (listener != null) {
           confirmButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setInputText(String text){
        // This goes through the text watcher, so it also updates the counter and hides any
        // warning. Call setWarning after it, not before.
        inputEdit.setText(text);
    }
    public void setWarning(String warning){
        // The warning stays visible only until the next edit, when afterTextChanged hides it.
        warningView.setText(warning);
        warningView.setVisibility(View.VISIBLE);
    }
}
