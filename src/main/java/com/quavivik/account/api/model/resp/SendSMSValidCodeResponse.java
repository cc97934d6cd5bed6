package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of sending an SMS code.
 */
public class SendSMSValidCodeResponse extends BasicResponce<Object> {
}
