package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a token refresh: the new tokens and their lifetime.
 */
public class RefreshTokenResponse extends BasicResponce<AccessTokenResponseData> {
}
