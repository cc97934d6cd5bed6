package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a user name check: whether it is free.
 */
public class ValidUserNameResponse extends BasicResponce<Boolean> {
}
