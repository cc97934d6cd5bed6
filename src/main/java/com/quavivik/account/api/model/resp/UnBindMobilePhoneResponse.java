package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of unbinding the mobile number.
 */
public class UnBindMobilePhoneResponse extends BasicResponce<Object> {
}
