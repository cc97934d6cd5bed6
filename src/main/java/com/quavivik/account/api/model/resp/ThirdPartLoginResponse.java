package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a third-party login: the user.
 */
public class ThirdPartLoginResponse extends BasicResponce<CreateAnonymousUserResponseData> {
}
