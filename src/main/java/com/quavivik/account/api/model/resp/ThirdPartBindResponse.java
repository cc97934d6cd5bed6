package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of binding a third-party account.
 */
public class ThirdPartBindResponse extends BasicResponce<Object> {
}
