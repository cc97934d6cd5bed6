package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of the basic user info request.
 */
public class GetUserBasicInfoResponse extends BasicResponce<GetUserBasicInfoResponseData> {
}
