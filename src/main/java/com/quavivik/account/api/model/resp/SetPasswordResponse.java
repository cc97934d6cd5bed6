package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a quick password set: the new tokens.
 */
public class SetPasswordResponse extends BasicResponce<AccessTokenResponseData> {
}
