/*
 * Confirmation dialog with its own layout: an optional title, a main message, an optional extra
 * message and two buttons that report to a ConfirmListener. setTitle and setMessage store their
 * text in fields, and onCreate applies it through updateContent, so these work before show().
 * setButtonTexts and setContentMsg write to views found in onCreate, so they only work after
 * show() has created the dialog. Either button calls the listener and then dismisses.
 */
package com.quavivik.dict.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView mainMsgView;
    private TextView contentMsgView;
    private LinearLayout titleLayout;
    private Button leftBtn;
    private Button rightBtn;
    private View dividerLine;

    private String title;
    private String message;
    public ConfirmListener listener;
    private boolean showButtons;

    public ConfirmDialog(Context context) {
        super(context);

    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);

    }

    private void findViews(){
        titleLayout = (LinearLayout) findViewById(R.id.custom_dialog_title_layout);
        titleView = (TextView) findViewById(R.id.custom_dialog_title);
        mainMsgView = (TextView) findViewById(R.id.custom_dialog_main_content_msg);
        contentMsgView = (TextView) findViewById(R.id.custom_dialog_content_msg);
        leftBtn = (Button) findViewById(R.id.custom_dialog_left_btn);
        rightBtn = (Button) findViewById(R.id.custom_dialog_right_btn);
        dividerLine = findViewById(R.id.custom_dialog_onclick_line);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * An empty title hides the whole title row. Without showButtons, only the left button and the
     * divider are hidden, so the right button always stays. A null message shows as empty text.
     */
    private void updateContent() {
        String emptyText = "";
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
            titleView.setText("");
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (showButtons) {
            leftBtn.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            leftBtn.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        mainMsgView.setText((message != null) ? message : emptyText);
        // Runs inside onCreate, so any setCancelable(true) made before show() is overridden.
        setCancelable(false);
    }

    public boolean getShowButtons() {
        return showButtons;
    }

    /**
     * A null or empty text keeps the layout's default for that button.
     */
    public void setButtonTexts(String leftText, String rightText) {
        if (!TextUtils.isEmpty(leftText)) {
            leftBtn.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightBtn.setText(rightText);
        }
    }

    public void setContentMsg(String msg){
        if(!TextUtils.isEmpty(msg)){
            contentMsgView.setVisibility(View.VISIBLE);
            contentMsgView.setText(msg);
        }else {
            contentMsgView.setVisibility(View.GONE);
        }
    }

    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The listener runs before dismiss(). A click on any other view returns without dismissing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_dialog_left_btn:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.custom_dialog_right_btn:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_custom_dialog_show_layout);
        findViews();
        updateContent();
    }

    /**
     * The message must be non-null, since toString() is called on it.
     */
    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        this.message = message.toString();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.title = title.toString();
    }

    public interface ConfirmListener {

        void onConfirm();

        void onCancel();
    }



}
