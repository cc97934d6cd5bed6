package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of /account/canmodifyusername: whether the user name may still be changed.
 */
public class CanModifyUserNameResponse extends BasicResponce<Boolean> {
}
