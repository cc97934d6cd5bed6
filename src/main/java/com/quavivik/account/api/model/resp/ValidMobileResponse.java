package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a mobile number check.
 */
public class ValidMobileResponse extends BasicResponce<Object> {
}
