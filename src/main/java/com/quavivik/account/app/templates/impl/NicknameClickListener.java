/*
 * Nickname submit handler. On the OK button it logs a tracking event, rejects blank input and
 * checks the name with AccountValidator. It then sends an UpdateUserInfoRequest with the stored
 * access token. On success, the nickname status decides between finishing with RESULT_OK and
 * showing the server's status message as a toast.
 */
package com.quavivik.account.app.templates.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.model.req.UpdateUserInfoRequest;
import com.quavivik.account.api.model.resp.UpdateUserInfoResponse;
import com.quavivik.account.app.templates.ClickListenerFactory;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.utils.AccountValidator;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;

public class NicknameClickListener extends ClickListenerFactory.ClickListenerBase {

	public NicknameClickListener(EditTextUpdateActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_ok) {
			BiTracker.getInstance().init(activity, "nickname_show").send();

			// The text is trimmed, so input of only spaces counts as empty: the handler shows a
			// toast, puts focus back on the field and returns.
			String nickname = activity.getEditText().getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.username_empty));
				activity.getEditText().requestFocus();
				return;
			}
			// When the validator rejects the name, no request is sent.
			if (AccountValidator.isUserNameValid(activity, nickname)) {
				UpdateUserInfoRequest request = new UpdateUserInfoRequest.Builder().setAccessToken(AppConfig.getInstance().getAccessToken())
						.setNickName(nickname).build();
				AccountApi.getInstance().updateUserInfo(activity, request, new BaseResponseCallback<UpdateUserInfoResponse>() {
					@Override
					public boolean doFailed(int code, UpdateUserInfoResponse response) {
						BiTracker.getInstance().init(activity, "nickname_change_fail").send();
						// Shows a local toast and returns false only when the failure carries no
						// message. With a message it returns true.
						if ( TextUtils.isEmpty(response.getMessage()) ) {
							ToastUtils.show(activity, "更名失败");
							return false;
						}
						return true;
					}

					@Override
					public void doSuccess(UpdateUserInfoResponse response) {
						if (response.getData().getNickNameStatus().isSuccess()) {
							ToastUtils.show(activity, activity.getString(R.string.msg_modify_nickname_success));
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						} else {
							// A NullPointerException while showing the status message is printed
							// rather than thrown.
							try {
								ToastUtils.show(activity, response.getData().getNickNameStatus().getMessage());
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}

}
