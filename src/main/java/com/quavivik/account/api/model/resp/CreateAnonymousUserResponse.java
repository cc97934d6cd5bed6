package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of /Anonymous: the new guest user.
 */
public class CreateAnonymousUserResponse extends BasicResponce<CreateAnonymousUserResponseData> {
}
