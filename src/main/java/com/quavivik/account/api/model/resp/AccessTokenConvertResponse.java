package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of /access_token/convert/: the web cookie turned into an access token.
 */
public class AccessTokenConvertResponse extends BasicResponce<AccessTokenResponseData> {
}
