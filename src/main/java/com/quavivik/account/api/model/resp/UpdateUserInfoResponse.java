package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a profile update.
 */
public class UpdateUserInfoResponse extends BasicResponce<UpdateUserInfoResponseData> {
}
