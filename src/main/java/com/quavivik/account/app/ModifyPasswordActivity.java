/*
 * Screen for setting a first password or changing an existing one; onCreate picks the mode once
 * from SecurityStatus. In change mode the old-password field is shown and changePassword sends
 * both passwords. Otherwise only the new password is asked for, and setPassword sends it. onClick
 * validates the new password before either request. Both success paths store the returned access
 * and refresh tokens, mark the password as set and finish.
 */
package com.quavivik.account.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.model.req.ChangePasswordRequest;
import com.quavivik.account.api.model.req.SetPasswordRequest;
import com.quavivik.account.api.model.resp.ChangePasswordResponse;
import com.quavivik.account.api.model.resp.SetPasswordResponse;
import com.quavivik.account.app.register.SecurityStatus;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.utils.AccountValidator;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.framework.app.AppConfig;

public class ModifyPasswordActivity extends AccountBaseActivity implements View.OnClickListener, PasswordEditText.PasswordListener {

	private PasswordEditText passwordEditText;

	private NewPasswordEditText newPasswordEditText;

	private Button confirmButton;

	private String oldPassword;

	private String newPassword;

	/**
	 * True when a password is already set. It is assigned only in onCreate and read by setupViews,
	 * onClick and the success toasts.
	 */
	private boolean isModifyMode;
	/**
	 * In set mode, hides the old-password field and its divider and switches the new-password
	 * hint. Only the old-password field gets this activity as its PasswordListener.
	 */
	private void setupViews() {
		passwordEditText = (PasswordEditText) findViewById(R.id.modify_password_password);
		passwordEditText.setHint(getString(R.string.old_password));
		passwordEditText.setVisibility(isModifyMode ? View.VISIBLE : View.GONE);
		findViewById(R.id.edit_divider).setVisibility(isModifyMode ? View.VISIBLE : View.GONE);
		newPasswordEditText = (NewPasswordEditText) findViewById(R.id.modify_password_new_password);
		newPasswordEditText.setHint(isModifyMode ? R.string.setting_new_pwd : R.string.setting_login_pwd);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		passwordEditText.setListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Reached only in modify mode, so its success toast is always modify_password_success.
	 */
	private void changePassword() {
		ChangePasswordRequest request = new ChangePasswordRequest.Builder(AppConfig.getInstance().getAccessToken(), oldPassword, newPassword)
				.build();
		AccountApi.getInstance().changePassword(this, request, new BaseResponseCallback<ChangePasswordResponse>() {
			@Override
			public boolean doFailed(int code, ChangePasswordResponse bodyObject) {
				BiTracker.getInstance().init(ModifyPasswordActivity.this, "account_password_modify").addParam("result", "fail")
						.addParam("return_code", String.valueOf(bodyObject.getCode())).send();
				// Returns true, whereas setPassword's failure handler returns super.doFailed.
				return true;
			}

			@Override
			public void doSuccess(ChangePasswordResponse respObj) {
				// The response carries new tokens; both are stored before the screen finishes.
				AccountManager.getInstance().updateAccessToken(respObj.getData().getAccessToken());
				AccountManager.getInstance().setRefreshToken(respObj.getData().getRefreshToken());
				int tip = isModifyMode ? R.string.modify_password_success : R.string.set_password_success;
				Toast.makeText(ModifyPasswordActivity.this, tip, Toast.LENGTH_SHORT).show();
				SecurityStatus.INSTANCE.setPasswordSet(true);
				BiTracker.getInstance().init(ModifyPasswordActivity.this, "account_password_modify").addParam("result", "success").send();
				finish();
			}
		});
	}

	/**
	 * Sends only the new password with the current access token. It is reached only when no
	 * password is set, so its tip is always set_password_success.
	 */
	private void setPassword() {
		SetPasswordRequest request = new SetPasswordRequest.Builder(AppConfig.getInstance().getAccessToken(), newPassword).build();
		AccountApi.getInstance().quickSetPassword(this, request, new BaseResponseCallback<SetPasswordResponse>() {
			@Override
			public boolean doFailed(int code, SetPasswordResponse bodyObject) {
				BiTracker.getInstance().init(ModifyPasswordActivity.this, "account_password_modify").addParam("result", "fail")
						.addParam("return_code", String.valueOf(bodyObject.getCode())).send();
				return super.doFailed(code, bodyObject);
			}

			@Override
			public void doSuccess(SetPasswordResponse respObj) {
				AccountManager.getInstance().updateAccessToken(respObj.getData().getAccessToken());
				AccountManager.getInstance().setRefreshToken(respObj.getData().getRefreshToken());
				int tip = isModifyMode ? R.string.modify_password_success : R.string.set_password_success;
				Toast.makeText(ModifyPasswordActivity.this, tip, Toast.LENGTH_SHORT).show();
				SecurityStatus.INSTANCE.setPasswordSet(true);
				BiTracker.getInstance().init(ModifyPasswordActivity.this, "account_password_modify").addParam("result", "success").send();
				finish();
			}
		});
	}

	/**
	 * Both PasswordListener callbacks are empty.
	 */
	@Override
	public void onPasswordChanged(CharSequence password) {

	}

	@Override
	public void onForgetClick() {

	}

	/**
	 * Reads fields assigned in setupViews, so initViews must have run first.
	 */
	@Override
	protected void applyThemeColors() {
		super.applyThemeColors();

		passwordEditText.getEditText().setTextColor(AccountTheme.mainNormalColor);
		passwordEditText.getEditText().setHintTextColor(AccountTheme.mainThinColor);
		passwordEditText.getForgetView().setTextColor(AccountTheme.mainHighlightColor);
		passwordEditText.setIcons(AccountTheme.showPasswordIcon, AccountTheme.hidePasswordIcon);

		newPasswordEditText.getEditText().setTextColor(AccountTheme.mainNormalColor);
		newPasswordEditText.getEditText().setHintTextColor(AccountTheme.mainThinColor);
		newPasswordEditText.setIcons(AccountTheme.showPasswordIcon, AccountTheme.hidePasswordIcon);

		confirmButton.setBackgroundResource(AccountTheme.buttonBackground);
	}

	@Override
	protected void initViews() {
		setupViews();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_confirm) {
			oldPassword = passwordEditText.getText().toString();
			newPassword = newPasswordEditText.getText().toString();

			// Bounds are inclusive: 8 to 20 characters pass, so 7 or 21 is rejected, and an empty
			// field fails here too. The weak-password check runs only after the length passes.
			if (TextUtils.isEmpty(newPassword) || newPassword.length() < 8 || newPassword.length() > 20) {
				Toast.makeText(this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
				newPasswordEditText.requestFocus();
			} else if (AccountValidator.isWeakPassword(newPassword)) {
				Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
				newPasswordEditText.requestFocus();
			} else {
				if (isModifyMode) {
					changePassword();
				} else {
					setPassword();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that isModifyMode already holds its value during the
		// base class's creation.
		isModifyMode = SecurityStatus.INSTANCE.isPasswordSet();
		super.onCreate(savedInstanceState);
		// The title uses the same mode flag as the layout and toasts.
		setTitle(isModifyMode ? R.string.modify_password : R.string.set_password);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_password;
	}
}
