/*
 * Callback for the outcome of a social sign-in: success with login info, a cancel, or a failure
 * with a message.
 */
package com.quavivik.account.social;

public interface OnSocialLoginListener
{
	void onSuccess(SocialLoginInfo info);

	void onCancel();

	void onFail(String message);
}
