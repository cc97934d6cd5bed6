package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of a user name or email change.
 */
public class ModifyAccountResponse extends BasicResponce<ModifyAccountResponseData> {
}
