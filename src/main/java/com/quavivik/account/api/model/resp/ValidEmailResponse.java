package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of an email check.
 */
public class ValidEmailResponse extends BasicResponce<Object> {
}
