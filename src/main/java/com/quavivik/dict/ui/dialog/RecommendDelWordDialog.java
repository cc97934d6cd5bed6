/*
 * Asks which of two word sets to delete, each with its own radio button and a message built from a
 * count. An error mode swaps the choice for a single acknowledge button. The views are bound in
 * onCreate, which AlertDialog runs when the dialog is first created or shown. So the message
 * setters and setErrorMode can only be used after show(). The cancel and submit clicks go to the
 * listener and then dismiss the dialog.
 */
package com.quavivik.dict.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivik.dict.R;

public class RecommendDelWordDialog extends AlertDialog implements View.OnClickListener {

    /**
     * getSelectedType returns one of these values, which reach the listener as checkType. -1 means
     * neither radio is checked.
     */
    public static final int TYPE_RECOMMEND_WORD = 0x1001;
    public static final int TYPE_MY_WORD = 0x1002;

    private Context context;
    private TextView cancelBtn, submitBtn;
    private View contentView;
    private TextView repeatNumText;
    private RadioGroup checkGroup;
    private RadioButton myWordRadio, recommendWordRadio;
    private TextView myWordMsgText, recommendWordMsgText;
    private TextView errorText;
    private boolean isErrorMode = false;
    private OnDeleteConfirmListener listener;

    public RecommendDelWordDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RecommendDelWordDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private int getSelectedType() {
        // My-word is tested first, so it would win if both radios were somehow checked.
        if (myWordRadio.isChecked()) {
            return TYPE_MY_WORD;
        }
        if (recommendWordRadio.isChecked()) {
            return TYPE_RECOMMEND_WORD;
        }
        return -1;
    }

    public void setMyWordMessage(int size) {
        // The format string takes the count as its argument, so the size is passed straight into
        // String.format.
        myWordMsgText.setText(String.format(context.getString(R.string.recommend_custom_dialog_msg_1), size));
    }

    public void setListener(OnDeleteConfirmListener listener) {
        this.listener = listener;
    }

    public void setRecommendWordMessage(int size) {
        recommendWordMsgText.setText(String.format(context.getString(R.string.recommend_custom_dialog_msg_2), size));
    }

    public void setRepeatNumber(int sum) {
        repeatNumText.setText(String.format(context.getString(R.string.recommend_custom_dialog_msg_3), sum));
    }

    public void setErrorMode(boolean isErrorMode) {
        // The flag is kept so that onConfirm can report which mode the submit button was pressed
        // in.
        this.isErrorMode = isErrorMode;
        if (isErrorMode) {
            // Error mode hides the radio group and the cancel button, so submit, now labelled with
            // the acknowledge string, is the only way out.
            checkGroup.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            submitBtn.setText(context.getString(R.string.recommend_custom_know));
        } else {
            checkGroup.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            submitBtn.setText(context.getString(R.string.recommend_custom_dialog_msg_5));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids lead on to dismiss(). Any other view returns early and leaves
        // the dialog open.
        switch (v.getId()) {
            case R.id.recommend_del_custom_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.recommend_del_custom_submit:
                if (listener != null) {
                    // The selection is still passed in error mode, when the radios are hidden. The
                    // listener should check the mode flag first.
                    listener.onConfirm(isErrorMode, getSelectedType());
                }
                break;
            default:
                return;
        }
        // The listener runs before dismiss(), so it still sees the dialog as showing.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_recommend_del_word_dialog_layout);
        repeatNumText = (TextView) findViewById(R.id.recommend_del_custom_repeat_number);
        checkGroup = (RadioGroup) findViewById(R.id.recommend_del_custom_check_del_group);
        myWordRadio = (RadioButton) findViewById(R.id.recommend_del_custom_del_my_word);
        myWordMsgText = (TextView) findViewById(R.id.recommend_del_custom_del_my_word_msg);
        recommendWordRadio = (RadioButton) findViewById(R.id.recommend_del_custom_del_recommend_word);
        recommendWordMsgText = (TextView) findViewById(R.id.recommend_del_custom_del_recommend_word_msg);
        errorText = (TextView) findViewById(R.id.recommend_del_custom_error_msg);
        cancelBtn = (TextView) findViewById(R.id.recommend_del_custom_cancel);
        submitBtn = (TextView) findViewById(R.id.recommend_del_custom_submit);
        // The dialog itself handles both clicks and tells them apart by view id in onClick.
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    public interface OnDeleteConfirmListener {
        void onConfirm(boolean isKnowBtnMode, int checkType);

        void onCancel();
    }
}
