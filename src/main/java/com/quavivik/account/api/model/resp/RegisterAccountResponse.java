package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a registration: the new user.
 */
public class RegisterAccountResponse extends BasicResponce<CreateAnonymousUserResponseData> {
}
