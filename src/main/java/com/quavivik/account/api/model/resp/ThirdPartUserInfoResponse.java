package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

import java.util.List;

/**
 * Response listing the user's bound third-party accounts.
 */
public class ThirdPartUserInfoResponse extends BasicResponce<List<ThirdPartUserInfoResponseData>> {
}
