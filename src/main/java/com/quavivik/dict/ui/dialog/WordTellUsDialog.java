/*
 * Shows a single free-text feedback form for a word and sends it as the TYPE_TELL_US code defined
 * in WordErrorFeedbackDialog. The submit button is enabled only while the text field is non-empty.
 * The constructor inflates the layout, binds the views and attaches the listeners in that order.
 * On submit the text is sent asynchronously and the dialog dismisses at once. The later callback
 * shows a toast and records the outcome through reportResult, the same result event the category
 * dialog uses.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.TimeoutError;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.ErrorCorrectionRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 单词纠错 dialog
 * </p>
 */
public class WordTellUsDialog extends Dialog {

    /**
     * Request parameters passed unchanged to submitErrorCorrection; language and dictCode also
     * shape the analytics value in reportResult.
     */
    private String dictCode;
    private String language;
    private String word;
    private String wordSource;

    private InputMethodManager inputMethodManager;
    private View dialogView;
    /**
     * Self-reference set in the constructor and used by both buttons to dismiss the dialog.
     */
    private WordTellUsDialog dialogInstance;

    private EditText detailEditText;
    private TextView cancelButton;
    private TextView submitButton;

    private List<Integer> selectedTypes;

    public WordTellUsDialog(Context context, String dictCode, String language, String word, String wordSource) {
        super(context, R.style.AlertDialogStyle);
        this.dictCode = dictCode;
        this.language = language;
        this.word = word;
        this.wordSource = wordSource;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialogInstance = this;
        dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_word_tell_us, null);
        // Fixes the width at 270 dp converted to pixels, with the height wrapping content.
        setContentView(dialogView, new ViewGroup.LayoutParams(DictAppUtils.dpToPx(context, 270), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Outside taps do not close the dialog; dispatchTouchEvent only hides the keyboard.
        setCanceledOnTouchOutside(false);
        // bindViews must run before setListeners, which attaches listeners to the fields it sets.
        bindViews();
        setListeners();
    }

    /**
     * 上报结果
     */
    private void reportResult(boolean success, int returnCode) {
        HashMap<String, String> buriedMap = new HashMap<>();
        // Uses dictCode for "cn", the fixed value "cj" for "jp", and the language itself
        // otherwise.
        buriedMap.put("language", "cn".equals(language) ? dictCode : "jp".equals(language) ? "cj" : language);
        if (success) {
            buriedMap.put("result", "发送成功");
        } else {
            buriedMap.put("result", "发送失败");
            // The return code is added only for failures and is the status code the callback
            // received.
            buriedMap.put("returncode", String.valueOf(returnCode));
        }
        BuriedPointReporter.reportEvent(AppApplication.appContext, BuriedPointType.WORD_ERROR_RESULT, buriedMap);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard using the field's window token and clears focus from the field.
        inputMethodManager.hideSoftInputFromWindow(detailEditText.getWindowToken(), 0);
        detailEditText.clearFocus();
    }

    /**
     * view绑定
     */
    private void bindViews() {
        cancelButton = (TextView) dialogView.findViewById(R.id.btn_cancel);
        submitButton = (TextView) dialogView.findViewById(R.id.btn_submit);
        // Disabled until the field holds text; updateSubmitState is what enables it.
        submitButton.setEnabled(false);

        // Found through the dialog's findViewById, which searches the content view set in the
        // constructor.
        detailEditText = (EditText) findViewById(R.id.et_other_error_detail);
    }

    /**
     * True only when the touch lies beyond the decor view's edges by more than the window touch
     * slop; with slop 16 and height 600, y = 610 is inside and y = 620 is outside.
     */
    private boolean isTouchOutside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 根据当前的条件，更新提交按钮的状态
     */
    private void updateSubmitState() {
        // TextUtils.isEmpty checks only length, so text made of spaces still enables submit.
        boolean enabled = !TextUtils.isEmpty(detailEditText.getText().toString());
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void setListeners() {
        detailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Refreshes the submit state after every edit, so deleting all text disables it
                // again.
                updateSubmitState();
            }
        });
        detailEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter's down and up events both hide the keyboard, and returning true keeps
                // Enter from inserting a line break.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection a toast is shown, nothing is sent, and the dialog stays
                // open.
                if (!NetworkUtil.isNetworkConnected(AppApplication.appContext)) {
                    ToastUtils.showToastText(AppApplication.appContext,
                            getContext().getResources().getString(R.string.error_correction_noNetwork));
                    return;
                }
                // An empty field yields "" rather than null.
                String detailText = TextUtils.isEmpty(detailEditText.getText()) ? "" : detailEditText.getText().toString();

                // Sends a single type code, the decimal string of TYPE_TELL_US, with the typed
                // text as the detail.
                DictApiRequests.submitErrorCorrection(dictCode, language, word, wordSource, String.valueOf(WordErrorFeedbackDialog.TYPE_TELL_US), detailText,
                        new RestVolleyCallback<ErrorCorrectionRspModel>() {
                            @Override
                            public void onSuccess(int statusCode, ErrorCorrectionRspModel model, Map<String, String> headers, boolean isCache, long datelineInMills, String jsonArray) {
                                try {
                                    // Success needs the model, its data and result() all present
                                    // and true; any other response is reported as a failure.
                                    if (model != null && model.getData() != null && model.getData().result()) {
                                        ToastUtils.showToast(AppApplication.appContext, R.string.error_correction_success);
                                        reportResult(true, statusCode);
                                    } else {
                                        reportResult(false, statusCode);
                                        ToastUtils.showToast(AppApplication.appContext, R.string.error_correction_netError);
                                    }
                                } catch (Exception e) {
                                    LogUtils2.logErrorWithStack("ErrorFeedbackDialog", "onSuccess: submit failed", e);
                                    ToastUtils.showToast(AppApplication.appContext, R.string.error_correction_netError);
                                    reportResult(false, statusCode);
                                }
                            }

                            @Override
                            public void onFail(int statusCode, ErrorCorrectionRspModel errorResponse, Map<String, String> headers, boolean isCache, long datelineInMills, String jsonArray) {
                                // Reports the failure, logs the callback's exception, then shows a
                                // no-network or general error toast depending on current
                                // connectivity.
                                reportResult(false, statusCode);
                                LogUtils2.logErrorWithStack("ErrorFeedbackDialog", "onFail: " + statusCode + ", message: " + jsonArray, this.getException());
                                boolean isNetworkError = this.getException() instanceof TimeoutError;
                                if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext)) {
                                    ToastUtils.showToast(AppApplication.appContext, R.string.error_correction_noNetwork);
                                } else {
                                    ToastUtils.showToast(AppApplication.appContext, R.string.error_correction_netError);
                                }
                            }
                        });
                // Dismisses right after issuing the request, so the callbacks use the application
                // context for toasts.
                if (dialogInstance != null) {
                    hideKeyboard();
                    dialogInstance.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogInstance != null) {
                    // Cancelling sends a WORD_ERROR_CANCEL event with no parameters before
                    // closing.
                    BuriedPointReporter.reportEvent(AppApplication.appContext, BuriedPointType.WORD_ERROR_CANCEL, null);
                    hideKeyboard();
                    dialogInstance.dismiss();
                }
            }
        });
    }

    /**
     * Only ACTION_DOWN is tested for an outside touch, and every event still goes to the default
     * handling.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(ev)) {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
