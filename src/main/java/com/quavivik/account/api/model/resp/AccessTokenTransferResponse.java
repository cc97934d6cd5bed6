package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of /access_token/transfer/.
 */
public class AccessTokenTransferResponse extends BasicResponce<AccessTokenResponseData> {
}
