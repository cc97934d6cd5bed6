package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.R;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfo;

import o.UserManager;
import o.UsernameValidator;
import o.ThemeResources;
import o.RequestCallback;
import o.UserApi;
import o.NetworkUtils;
import o.ClearEditText;
import o.TipDialog;
import o.ToastUtils;

/**
 * Sets the username after an availability check and a confirmation dialog warning that it cannot
 * be changed later. On success the local user info is updated.
 */
public class ModifyHJUserNameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String EXTRA_USER_NAME = "extra_user_name";

    private Button mModifyOKButton;
    private ClearEditText mUsernameClearEditText;

    private String mOriginalUserName;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setTitle(R.string.modify_username_title);
        // The action bar item is hidden, because this screen uses its own OK button.
        setActionEnable(false);
        // Sends the launch intent through onNewIntent so the first start and a redelivered intent
        // fill the field the same way. The field already exists here because super.onCreate ran
        // onInitView.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra gives null, which leaves the field empty.
            mOriginalUserName = intent.getStringExtra(EXTRA_USER_NAME);
        }
        // Setting the text fires the watcher. Text equal to the original leaves the OK button
        // disabled.
        mUsernameClearEditText.setText(mOriginalUserName);
    }

    public static void start(Context context, String userName) {
        context.startActivity(new Intent(context, ModifyHJUserNameActivity.class).putExtra(EXTRA_USER_NAME, userName));
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_modify_username;
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
        mUsernameClearEditText.setTextColor(ThemeResources.editTextColor);
        mUsernameClearEditText.setHintTextColor(ThemeResources.editHintTextColor);
        mModifyOKButton.setBackgroundResource(ThemeResources.buttonBackgroundResId);
    }

    @Override
    protected void onInitView() {
        mUsernameClearEditText = (ClearEditText) findViewById(R.id.user_name_edit);
        mModifyOKButton = (Button) findViewById(R.id.button_ok);
        mModifyOKButton.setOnClickListener(this);
        mUsernameClearEditText.addTextChangedListener(this);
    }

    /**
     * 检测并修改用户名
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.button_ok) {
            return;
        }

        final String userName = mUsernameClearEditText.getEditableText().toString().trim();

        //判断用户名是否有效
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(this, getResources().getString(R.string.username_empty));
            mUsernameClearEditText.requestFocus();
            return;
        }

        //检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
            return;
        }

        //检查用户名
        if (UsernameValidator.isValid(this, userName)) {
            UserApi.checkUserName(userName, new RequestCallback<CheckResult>(this) {
                @Override
                public void onRequestFail(CheckResult result, int requestId) {
                    handleCheckFailure(result, requestId);
                }

                @Override
                public void onRequestSuccess(CheckResult data, int requestId) {
                    handleCheckResult(data, requestId);
                }

                public void handleCheckResult(CheckResult result, int requestCode) {
                    if (result.isValid()) {
                        showModifyTipDialog();
                    } else {
                        ToastUtils.show(ModifyHJUserNameActivity.this, getResources().getString(R.string.can_not_modify_username));
                    }
                }

                public void handleCheckFailure(CheckResult result, int requestCode) {
                    String msg = result.getMessage();
                    // A toast is shown only when the server returned no message. With a message,
                    // nothing is shown here.
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_invalid_username));
                    }
                }
            });
        }
    }

    private void showModifyTipDialog() {
        final TipDialog dialog = new TipDialog(this);
        // The title shows the untrimmed field text, while modifyUsername sends the trimmed text.
        dialog.setTitleText(getString(R.string.your_user_name) + mUsernameClearEditText.getEditableText().toString());
        dialog.setMessageText(getString(R.string.can_not_modify_after_ok));
        dialog.setCancelText(getString(R.string.think_again));
        dialog.setConfirmButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyUsername();
            }
        });
        dialog.show();
    }

    private void modifyUsername() {
        final String userName = mUsernameClearEditText.getEditableText().toString().trim();
        // The network is checked again because the user may wait in the dialog for a while.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
            return;
        }

        //调用修改用户信息的API接口。
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        UserApi.updateUserName(userName, userInfo.getEmail(), userInfo.getAccessToken(), new RequestCallback<UpdateUserInfoResult>(this) {
            @Override
            public void onRequestFail(UpdateUserInfoResult data, int requestId) {
                handleUpdateFailure(data, requestId);
            }

            @Override
            public void onRequestSuccess(UpdateUserInfoResult data, int requestId) {
                handleUpdateSuccess(data, requestId);
            }

            public void handleUpdateSuccess(UpdateUserInfoResult result, int requestCode) {
                if (result.isUpdateUserNameSuccess()) {
                    // The local copy changes only after the server confirms the change. It is then
                    // saved, and the screen closes.
                    userInfo.setUserName(userName);
                    UserManager.getInstance().saveUserInfo(userInfo);
                    ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_success));
                    finish();
                } else {
                    ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
                }
            }

            public void handleUpdateFailure(UpdateUserInfoResult result, int requestCode) {
                ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This sees the text before the edit. onTextChanged runs right after and sets the final
        // state.
        mModifyOKButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString(), mOriginalUserName));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This decides the final state: enabled whenever the new text differs from the original,
        // even when empty. onClick rejects empty names.
        mModifyOKButton.setEnabled(!TextUtils.equals(s.toString(), mOriginalUserName));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
