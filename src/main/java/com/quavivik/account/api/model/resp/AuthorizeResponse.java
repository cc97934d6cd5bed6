package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of /authorize.
 */
public class AuthorizeResponse extends BasicResponce<Object> {
}
