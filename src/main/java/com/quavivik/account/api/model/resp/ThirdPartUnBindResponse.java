package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of unbinding a third-party account.
 */
public class ThirdPartUnBindResponse extends BasicResponce<Object> {
}
