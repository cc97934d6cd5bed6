package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of an account deactivation.
 */
public class UserDeactivateResponse extends BasicResponce<Object> {
}
