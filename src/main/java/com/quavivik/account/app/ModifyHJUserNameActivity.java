/*
 * Lets the user replace their username. The current name arrives as an extra and fills the edit
 * field, and the OK button is enabled only while the text differs from it. On OK the trimmed text
 * is checked for emptiness, network access and the local AccountValidator rule, then checked by
 * the server through validateUserName; a positive answer opens a dialog warning that the name
 * cannot be changed later. Confirming sends modifyAccount with the stored access token and email,
 * and only when the server reports the username updated is the cached UserInfo updated through
 * AccountManager and the screen closed.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.req.ModifyAccountRequest;
import com.quavivik.account.api.model.req.ValidUserNameRequest;
import com.quavivik.account.api.model.resp.ModifyAccountResponse;
import com.quavivik.account.api.model.resp.ValidUserNameResponse;
import com.quavivik.account.utils.AccountValidator;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;

public class ModifyHJUserNameActivity extends AccountBaseActivity implements View.OnClickListener, TextWatcher {

    private static final String EXTRA_USER_NAME = "extra_user_name";

    private Button mModifyOKButton;
    private ClearEditText mUsernameClearEditText;

    /**
     * The name the field is compared with to decide whether OK is enabled; it keeps its old value
     * when a null intent arrives.
     */
    private String mOriginalUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.modify_username_title);
        setActionItemVisible(false);
        // Sends the launch intent through onNewIntent so the first start and a redelivered intent
        // fill the field the same way. The field already exists here because super.onCreate ran
        // initViews.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent keeps the previous name, and the field is still reset to it below.
        if (intent != null) {
            mOriginalUserName = intent.getStringExtra(EXTRA_USER_NAME);
        }
        // setText fires the TextWatcher, so with an extra of "alice" the field shows "alice",
        // onTextChanged sees equal strings, and OK starts disabled.
        mUsernameClearEditText.setText(mOriginalUserName);
    }

    public static void start(Context context, String userName) {
        context.startActivity(new Intent(context, ModifyHJUserNameActivity.class).putExtra(EXTRA_USER_NAME, userName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_username;
    }

    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        mUsernameClearEditText.setTextColor(AccountTheme.mainNormalColor);
        mUsernameClearEditText.setHintTextColor(AccountTheme.mainThinColor);
        mModifyOKButton.setBackgroundResource(AccountTheme.buttonBackground);
    }

    @Override
    protected void initViews() {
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

        // Trimmed here but not in the watcher, so " alice" enables OK yet is checked and sent as
        // "alice".
        final String userName = mUsernameClearEditText.getEditableText().toString().trim();

        //判断用户名是否有效
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(this, getResources().getString(R.string.username_empty));
            mUsernameClearEditText.requestFocus();
            return;
        }

        //检查网络
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
            return;
        }

        //检查用户名
        if (AccountValidator.isUserNameValid(this, userName)) {
            AccountApi.getInstance().validateUserName(this, new ValidUserNameRequest.Builder(userName).build(), new BaseResponseCallback<ValidUserNameResponse>() {
                @Override
                public boolean doFailed(int requestId, ValidUserNameResponse result) {
                    handleCheckFailure(result, requestId);
                    return false;
                }

                @Override
                public void doSuccess(ValidUserNameResponse data) {
                    handleCheckResult(data, 0);
                }

                public void handleCheckResult(ValidUserNameResponse result, int requestCode) {
                    // A true data value means the server accepts the name, which leads to the
                    // confirmation dialog rather than straight to the update.
                    if (result.getData()) {
                        showModifyTipDialog();
                    } else {
                        ToastUtils.show(ModifyHJUserNameActivity.this, getResources().getString(R.string.can_not_modify_username));
                    }
                }

                public void handleCheckFailure(ValidUserNameResponse result, int requestCode) {
                    // A toast appears only when the server message is empty; a non-empty message
                    // is not shown here.
                    String msg = result.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_invalid_username));
                    }
                }
            });
        }
    }

    private void showModifyTipDialog() {
        final CommonAlertDialog dialog = new CommonAlertDialog(this);
        // The dialog title shows the untrimmed field text, while modifyUsername re-reads the field
        // and trims it.
        dialog.setTitleText(getString(R.string.your_user_name) + mUsernameClearEditText.getEditableText().toString());
        dialog.setFirstDescriptionText(getString(R.string.can_not_modify_after_ok));
        dialog.setLeftButtonLabel(getString(R.string.think_again));
        dialog.setRightButtonText(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyUsername();
            }
        });
        dialog.show();
    }

    private void modifyUsername() {
        // Reads the field again at confirm time, so this is the name actually sent.
        final String userName = mUsernameClearEditText.getEditableText().toString().trim();
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
            return;
        }

        //调用修改用户信息的API接口。
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        ModifyAccountRequest request = new ModifyAccountRequest.Builder(userInfo.getAccessToken()).setEmail(userInfo.getEmail())
                .setUsername(userName).build();
        AccountApi.getInstance().modifyAccount(this, request, new BaseResponseCallback<ModifyAccountResponse>() {
            @Override
            public boolean doFailed(int requestId, ModifyAccountResponse data) {
                handleUpdateFailure(data, requestId);
                return false;
            }

            @Override
            public void doSuccess(ModifyAccountResponse data) {
                handleUpdateSuccess(data, 0);
            }

            public void handleUpdateSuccess(ModifyAccountResponse result, int requestCode) {
                if (result.getData().isUsernameUpdateStatus()) {
                    // The local copy changes only after the server confirms the update, so a
                    // failed request leaves the stored name unchanged.
                    userInfo.setUserName(userName);
                    AccountManager.getInstance().updateUserInfo(userInfo);
                    ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_success));
                    finish();
                } else {
                    ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
                }
            }

            public void handleUpdateFailure(ModifyAccountResponse result, int requestCode) {
                ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // beforeTextChanged gets the old text, so this state is short-lived; onTextChanged runs
        // next with the new text and sets the final state.
        mModifyOKButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString(), mOriginalUserName));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No empty check here, so clearing the field enables OK whenever the original name is
        // non-empty; onClick then catches the empty text with a toast.
        mModifyOKButton.setEnabled(!TextUtils.equals(s.toString(), mOriginalUserName));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
