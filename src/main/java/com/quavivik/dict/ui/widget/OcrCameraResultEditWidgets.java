/*
 * Edit panel for one OCR result. showEdit loads a text with its index and raises the keyboard, and
 * the confirm button is enabled only while the input holds non-blank text. Confirming hands text
 * and index to OnOcrResultSuccListener, then hides the panel. Cancel hides the panel and the
 * keyboard without calling the listener. Both hide paths cast the context to Activity, so the view
 * must be built with an Activity context.
 */
package com.quavivik.dict.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.KeyboardUtils;

/**
 * OCR识单词text，输入框view的wrapper类
 */
public class OcrCameraResultEditWidgets extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    public OnOcrResultSuccListener mResultListener;
    /**
     * Index passed back with the confirmed text; -1 until showEdit accepts a text.
     */
    private int mEditIndex = -1;

    private View mRootView;
    private EditText mInputEdit;
    private TextView mCancelView, mConfirmView;

    public OcrCameraResultEditWidgets(Context context) {
        this(context, null);
    }

    public OcrCameraResultEditWidgets(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrCameraResultEditWidgets(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initViews();
        initListeners();
    }

    private void initViews() {
        // init base view
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_ocr_result_edit_layout, this, false);
        mInputEdit = (EditText) mRootView.findViewById(R.id.ocr_result_edit_input);
        mCancelView = (TextView) mRootView.findViewById(R.id.ocr_result_edit_cancel);
        mConfirmView = (TextView) mRootView.findViewById(R.id.ocr_result_edit_succ);
        addView(mRootView);
    }

    private void initListeners() {
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);

        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so the confirm button stays disabled for
                // blank input.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    mConfirmView.setEnabled(false);
                } else {
                    mConfirmView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void showEdit(String text, int index) {
        // Null or empty text is ignored: the input, the index and the keyboard stay as they were.
        if (!TextUtils.isEmpty(text)) {
            mInputEdit.setText(text);
            mInputEdit.setSelection(text.length());
            mEditIndex = index;
            KeyboardUtils.showKeyboard(mContext, mInputEdit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ocr_result_edit_cancel:
                setVisibility(GONE);
                KeyboardUtils.hideKeyboard((Activity) mContext);
                break;
            case  R.id.ocr_result_edit_succ:
                // Without a listener, or with empty input, the click does nothing and the panel
                // stays visible.
                if (mResultListener != null) {
                    if (!TextUtils.isEmpty(mInputEdit.getText())) {
                        KeyboardUtils.hideKeyboard((Activity) mContext);
                        mResultListener.onResultConfirmed(mInputEdit.getText().toString(), mEditIndex);
                        setVisibility(GONE);
                    }
                }
                break;
        }
    }

    public void setOnOcrResultSuccListener(OnOcrResultSuccListener listener) {
        mResultListener = listener;
    }

    public interface OnOcrResultSuccListener {
        void onResultConfirmed(String result, int index);
    }
}
