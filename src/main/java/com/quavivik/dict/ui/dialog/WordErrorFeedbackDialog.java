/*
 * Shows a modal form where the user ticks one or more error categories for a word and, for the
 * last category, types a description. The submit button is enabled while any of the first four
 * boxes is ticked, or while the other-error box is ticked and its text is non-empty. The
 * constructor inflates the layout, binds the views and then attaches the listeners. On submit,
 * collectSelection turns the ticks into type codes, which are joined and sent with the word's
 * identifiers. The dialog dismisses right away, and the later callback shows a toast and reports
 * the outcome through reportResult.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单词纠错 dialog
 */
public class WordErrorFeedbackDialog extends Dialog {
    /**
     * Numeric type codes sent to the server as a comma-separated string; TYPE_TELL_US has no
     * checkbox here and is used by WordTellUsDialog.
     */
    public static int TYPE_PRONUNCIATION = 1;
    public static int TYPE_SPELLING = 2;
    public static int TYPE_DEFINITION = 3;
    public static int TYPE_SENTENCE = 4;
    public static int TYPE_TELL_US = 5;
    public static int TYPE_OTHER_ERROR = 6;

    /**
     * Request parameters passed unchanged to submitErrorCorrection; language and dictCode also
     * choose the "language" analytics value in reportResult.
     */
    protected String dictCode;
    protected String language;
    protected String word;
    protected String wordSource;
    private Context context;

    private InputMethodManager inputMethodManager;
    private View dialogView;
    /**
     * Self-reference set in the constructor and used by the button handlers to dismiss the dialog.
     */
    private WordErrorFeedbackDialog dialogInstance;

    private ScrollView scrollView;

    private RelativeLayout pronLayout;
    private RelativeLayout spellingLayout;
    private RelativeLayout definitionLayout;
    private RelativeLayout sentenceLayout;
    protected RelativeLayout otherErrorLayout;

    private CheckBox pronCheckBox;
    private CheckBox spellingCheckBox;
    private CheckBox definitionCheckBox;
    private CheckBox sentenceCheckBox;
    private CheckBox otherErrorCheckBox;

    private RelativeLayout inputLayout;
    protected EditText detailEditText;
    private TextView cancelButton;
    private TextView submitButton;
    protected TextView otherErrorTips;

    /**
     * Rebuilt by collectSelection at submit time, in the fixed order pronunciation, spelling,
     * definition, sentence, other.
     */
    protected List<Integer> selectedTypes;
    /**
     * Assigned only by collectSelection when the other-error box is ticked; on other submits it
     * keeps whatever value it had, which is null until the first assignment.
     */
    protected String detailText;

    public WordErrorFeedbackDialog(Context context, String dictCode, String language, String word, String wordSource) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        this.dictCode = dictCode;
        this.language = language;
        this.word = word;
        this.wordSource = wordSource;
        // Cached for hideKeyboard, which runs from several handlers.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialogInstance = this;
        dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_word_error_feedback, null);
        // Fixes the width at 270 dp converted to pixels and lets the height wrap the content.
        setContentView(dialogView, new ViewGroup.LayoutParams(DictAppUtils.dpToPx(context, 270), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Outside taps do not cancel the dialog; dispatchTouchEvent only hides the keyboard for
        // them.
        setCanceledOnTouchOutside(false);
        // setContentView must run first because bindViews looks views up in the inflated layout,
        // and bindViews must precede setListeners because the listeners are attached to the bound
        // fields.
        bindViews();
        setListeners();
    }

    /**
     * 上报结果
     */
    private void reportResult(boolean success, int returnCode) {
        // Builds the analytics parameters for one submit result and sends them as a
        // WORD_ERROR_RESULT event.
        HashMap<String, String> buriedMap = new HashMap<>();
        // Uses dictCode when language is "cn", the fixed value "cj" when it is "jp", and the
        // language itself otherwise; for example "en" is reported as "en".
        buriedMap.put("language", "cn".equals(language) ? dictCode : "jp".equals(language) ? "cj" : language);
        if (success) {
            buriedMap.put("result", "发送成功");
        } else {
            buriedMap.put("result", "发送失败");
            // The return code is added only on failure and is the status code handed to the
            // callback.
            buriedMap.put("returncode", String.valueOf(returnCode));
        }
        BuriedPointReporter.reportEvent(AppApplication.appContext, BuriedPointType.WORD_ERROR_RESULT, buriedMap);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard through the edit text's window token, then clears focus so the field
        // no longer holds the cursor.
        inputMethodManager.hideSoftInputFromWindow(detailEditText.getWindowToken(), 0);
        detailEditText.clearFocus();
    }

    /**
     * 数据收集
     */
    private void collectSelection() {
        // A new list on each call, so repeated submits do not accumulate earlier selections.
        selectedTypes = new ArrayList<>();
        if (pronCheckBox.isChecked()) {
            selectedTypes.add(TYPE_PRONUNCIATION);
        }
        if (spellingCheckBox.isChecked()) {
            selectedTypes.add(TYPE_SPELLING);
        }
        if (definitionCheckBox.isChecked()) {
            selectedTypes.add(TYPE_DEFINITION);
        }
        if (sentenceCheckBox.isChecked()) {
            selectedTypes.add(TYPE_SENTENCE);
        }
        if (otherErrorCheckBox.isChecked()) {
            selectedTypes.add(TYPE_OTHER_ERROR);
            // An empty field yields "" rather than null.
            detailText = TextUtils.isEmpty(detailEditText.getText()) ? "" : detailEditText.getText().toString();
        }
    }

    /**
     * view绑定
     */
    private void bindViews() {
        scrollView = dialogView.findViewById(R.id.scrollViewLayout);

        pronLayout = (RelativeLayout) dialogView.findViewById(R.id.layout_word_pron);
        spellingLayout = (RelativeLayout) dialogView.findViewById(R.id.layout_word_spelling);
        definitionLayout = (RelativeLayout) dialogView.findViewById(R.id.layout_word_def);
        sentenceLayout = (RelativeLayout) dialogView.findViewById(R.id.layout_word_sentence);
        otherErrorLayout = (RelativeLayout) dialogView.findViewById(R.id.layout_word_other_error);

        pronCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_word_pron);
        spellingCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_word_spell);
        definitionCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_word_def);
        sentenceCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_word_sentence);
        otherErrorCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_other_error);

        otherErrorTips = (TextView) dialogView.findViewById(R.id.tv_other_error_tips);


        cancelButton = (TextView) dialogView.findViewById(R.id.btn_cancel);
        submitButton = (TextView) dialogView.findViewById(R.id.btn_submit);
        // Starts disabled; updateSubmitState is the only code that enables it.
        submitButton.setEnabled(false);

        inputLayout = (RelativeLayout) dialogView.findViewById(R.id.input_layout);
        // The description area stays hidden until the other-error box is ticked.
        inputLayout.setVisibility(View.GONE);
        // Found through the dialog's findViewById, which searches the content view set in the
        // constructor.
        detailEditText = (EditText) findViewById(R.id.et_other_error_detail);
    }

    /**
     * Touch coordinates are relative to the window, so the point counts as outside only beyond the
     * decor view's bounds plus the window touch slop; with slop 16 and width 800, x = 810 is
     * inside and x = 817 is outside. With no window it reports inside.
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
        // && binds tighter than ||, so the text check applies only to the other-error box:
        // pronunciation ticked with empty text enables submit, while only other-error ticked with
        // empty text disables it.
        boolean enabled = definitionCheckBox.isChecked() || pronCheckBox.isChecked() || sentenceCheckBox.isChecked()
                || spellingCheckBox.isChecked()
                || otherErrorCheckBox.isChecked() && !TextUtils.isEmpty(detailEditText.getText().toString());
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void setListeners() {
        // One listener shared by the four plain category boxes, since each only needs the submit
        // state refreshed.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateSubmitState();
            }
        };
        pronCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        definitionCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        spellingCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        sentenceCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        otherErrorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ticking shows the input, hides the tips and shrinks the scroll area to 180 dp to
                // make room for the field.
                if (isChecked) {
                    inputLayout.setVisibility(View.VISIBLE);
                    otherErrorTips.setVisibility(View.GONE);
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(scrollView.getWidth(), DictAppUtils.dpToPx(WordErrorFeedbackDialog.this.context,180)));
                    // The 200 ms delay lets the new layout apply before scrolling to the bottom,
                    // focusing the field and showing the keyboard.
                    inputLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            detailEditText.requestFocus();
                            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(detailEditText, 0);
                        }
                    }, 200);
                } else {
                    // Unticking restores the 225 dp height, hides the input, restores the tips and
                    // closes the keyboard.
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(scrollView.getWidth(), DictAppUtils.dpToPx(WordErrorFeedbackDialog.this.context,225)));
                    inputLayout.setVisibility(View.GONE);
                    otherErrorTips.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
                // Runs in both branches because this box's contribution to the submit state
                // depends on the text.
                updateSubmitState();
            }
        });
        detailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Refreshes the submit state after every edit, so clearing the text disables
                // submit when only other-error is ticked.
                updateSubmitState();
            }
        });
        detailEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // The key action is not checked, so both the down and up events of Enter hide the
                // keyboard; returning true consumes them so no line break is entered.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        // Clicking a whole row forwards to its checkbox; performClick toggles it and so fires the
        // change listener.
        pronLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pronCheckBox.performClick();
            }
        });
        spellingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spellingCheckBox.performClick();
            }
        });
        definitionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                definitionCheckBox.performClick();
            }
        });
        sentenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sentenceCheckBox.performClick();
            }
        });
        otherErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherErrorCheckBox.performClick();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection a toast is shown and nothing is sent, and the dialog stays
                // open.
                if (!NetworkUtil.isNetworkConnected(getContext())) {
                    ToastUtils.showToastText(getContext(),
                            getContext().getResources().getString(R.string.error_correction_noNetwork));
                    return;
                }
                collectSelection();
                // Joins the codes with commas; for example pronunciation and sentence ticked give
                // "1,4".
                String typesStr = "";
                Integer[] filterArray = new Integer[selectedTypes.size()];
                filterArray = selectedTypes.toArray(filterArray);
                for (Integer type : selectedTypes) {
                    if (TextUtils.isEmpty(typesStr)) {
                        typesStr = String.valueOf(type);
                    } else {
                        typesStr = typesStr + "," + type;
                    }
                }
                // The request is asynchronous and the dialog is dismissed just after it is issued,
                // so the callbacks use the application context for toasts.
                DictApiRequests.submitErrorCorrection(dictCode, language, word, wordSource, typesStr, detailText,
                        new RestVolleyCallback<ErrorCorrectionRspModel>() {
                            @Override
                            public void onSuccess(int statusCode, ErrorCorrectionRspModel model, Map<String, String> headers, boolean isCache, long datelineInMills, String jsonArray) {
                                try {
                                    // Counts as success only when the model, its data and result()
                                    // are all present and true; anything else reports failure with
                                    // the received status code.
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
                                // Reports the failure first, then logs the callback's exception
                                // and picks the toast by current connectivity: no network or a
                                // general error.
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
     * Checks only ACTION_DOWN for an outside touch and always passes the event on, so normal touch
     * handling is unchanged.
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
