/*
 * Username change handler that makes two server calls. onClick trims and checks the input, checks
 * the network and runs AccountValidator, then asks the server whether the name is allowed. Only a
 * true answer opens a confirm dialog. Confirming calls submitUsername, which sends a
 * ModifyAccountRequest with the stored access token, the current user's email and the new name. It
 * finishes the activity with RESULT_OK when the response reports the username as updated.
 */
package com.quavivik.account.app.templates.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.req.ModifyAccountRequest;
import com.quavivik.account.api.model.req.ValidUserNameRequest;
import com.quavivik.account.api.model.resp.ModifyAccountResponse;
import com.quavivik.account.api.model.resp.ValidUserNameResponse;
import com.quavivik.account.app.templates.ClickListenerFactory;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.utils.AccountValidator;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;

public class UsernameClickListener extends ClickListenerFactory.ClickListenerBase {

	public UsernameClickListener(EditTextUpdateActivity activity) {
		super(activity);
	}

	/**
	 * Re-reads and trims the field at submit time instead of reusing the value checked in onClick.
	 * It checks the network again because time may pass while the dialog is open.
	 */
	private void submitUsername() {
		String username = activity.getEditText().getEditableText().toString().trim();
		if (NetworkUtil.isNetworkAvailable(activity)) {
			UserInfo userInfo = AccountManager.getInstance().getUserInfo();
			// The email from AccountManager's current user info is sent alongside the new
			// username.
			ModifyAccountRequest request = new ModifyAccountRequest.Builder(AppConfig.getInstance().getAccessToken()).setEmail(userInfo.getEmail())
					.setUsername(username).build();

			AccountApi.getInstance().modifyAccount(activity, request, new BaseResponseCallback<ModifyAccountResponse>() {

				@Override
				public boolean doFailed(int code, ModifyAccountResponse response) {
					ToastUtils.show(activity, activity.getString(R.string.msg_modify_username_fail));
					return false;
				}

				@Override
				public void doSuccess(ModifyAccountResponse response) {
					// A successful call can still report that the username was not updated. The
					// activity then stays open and shows the fail toast.
					if (response.getData().isUsernameUpdateStatus()) {
						ToastUtils.show(activity, activity.getString(R.string.msg_modify_username_success));
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					} else {
						ToastUtils.show(activity, activity.getString(R.string.msg_modify_username_fail));
					}
				}
			});

		} else {
			ToastUtils.show(activity, activity.getResources().getString(R.string.networkIsUnavailable));
		}
	}

	private void showConfirmDialog() {
		CommonAlertDialog dialog = new CommonAlertDialog(activity);
		// The title uses the untrimmed text, so "bob " is shown as "bob " while submitUsername
		// sends "bob".
		dialog.setTitleText(activity.getString(R.string.your_user_name) + activity.getEditText().getEditableText().toString());
		dialog.setFirstDescriptionText(activity.getString(R.string.can_not_modify_after_ok));
		dialog.setLeftButtonLabel(activity.getString(R.string.think_again));
		dialog.setRightButtonText(activity.getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request is sent.
				dialog.dismiss();
				submitUsername();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_ok) {
			String username = activity.getEditText().getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.username_empty));
				activity.getEditText().requestFocus();
				return;
			}

			if (NetworkUtil.isNetworkAvailable(activity)) {
				if (AccountValidator.isUserNameValid(activity, username)) {
					ValidUserNameRequest validUserNameRequest = new ValidUserNameRequest.Builder(username).build();
					AccountApi.getInstance().validateUserName(activity, validUserNameRequest, new BaseResponseCallback<ValidUserNameResponse>() {

						@Override
						public void doSuccess(ValidUserNameResponse t) {
							// getData() carries the server's yes or no for the name. A no shows
							// the can_not_modify_username toast, and nothing is submitted.
							if (t.getData()) {
								showConfirmDialog();
							} else {
								ToastUtils.show(activity, activity.getResources().getString(R.string.can_not_modify_username));
							}
						}

						@Override
						public boolean doFailed(int errorCode, ValidUserNameResponse response) {
							// Same rule as the nickname handler: it shows a local toast and
							// returns false only when the response has no message.
							if ( TextUtils.isEmpty(response.getMessage()) ) {
								ToastUtils.show(activity, activity.getString(R.string.msg_invalid_username));
								return false;
							}
							return true;
						}
					});
				}
			} else {
				ToastUtils.show(activity, activity.getResources().getString(R.string.networkIsUnavailable));
			}
		}
	}

}
