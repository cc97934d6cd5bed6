package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of binding a mobile number.
 */
public class BindMobilePhoneResponse extends BasicResponce<Object> {
}
