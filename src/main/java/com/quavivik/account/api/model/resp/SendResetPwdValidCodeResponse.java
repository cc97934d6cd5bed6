package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of sending a password reset code.
 */
public class SendResetPwdValidCodeResponse extends BasicResponce<Object> {
}
