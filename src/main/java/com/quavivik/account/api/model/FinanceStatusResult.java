package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of the legacy /user/finace/status call: the callers read only its code and message.
 */
public class FinanceStatusResult extends BaseAccountModel {
}
