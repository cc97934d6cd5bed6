package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a password change: the new tokens.
 */
public class ChangePasswordResponse extends BasicResponce<AccessTokenResponseData> {
}
