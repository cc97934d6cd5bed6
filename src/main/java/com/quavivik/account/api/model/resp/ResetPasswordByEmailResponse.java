package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a password reset by email.
 */
public class ResetPasswordByEmailResponse extends BasicResponce<Object> {
}
