/*
 * Copies fields from two server response types into the UserInfo model, one static method per
 * source type. Each call builds a new UserInfo and fills it by plain getter-to-setter copying,
 * with no checks or changes to the values, so a null argument throws NullPointerException at the
 * first getter.
 */
package com.quavivik.account.api.model.convert;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.resp.CreateAnonymousUserResponseData;
import com.quavivik.account.api.model.resp.GetUserBasicInfoResponseData;

public class ModuleConvert
{

    /**
     * Maps a basic-info response: isAnonymous feeds setGuest, and getUsername feeds setUserName.
     * Access token, expiry, refresh token and union id are not set here, so those UserInfo fields
     * are left untouched.
     */
    public static UserInfo useinfo(GetUserBasicInfoResponseData getUserBasicInfoResponseData)
    {
        UserInfo userInfo = new UserInfo();

        userInfo.setUserId(getUserBasicInfoResponseData.getUserId());
        userInfo.setUserName(getUserBasicInfoResponseData.getUsername());
        userInfo.setAvatar(getUserBasicInfoResponseData.getAvatar());
        userInfo.setEmail(getUserBasicInfoResponseData.getEmail());
        userInfo.setMobile(getUserBasicInfoResponseData.getMobile());
        userInfo.setStatus(getUserBasicInfoResponseData.getStatus());
        userInfo.setHujia(getUserBasicInfoResponseData.isHujia());
        userInfo.setGuest(getUserBasicInfoResponseData.isAnonymous());
        userInfo.setNickName(getUserBasicInfoResponseData.getNickName());
        userInfo.setSignature(getUserBasicInfoResponseData.getSignature());
        userInfo.setGroupId(getUserBasicInfoResponseData.getGroupId());
        userInfo.setAuditing(getUserBasicInfoResponseData.isAuditing());
        return userInfo;
    }


    /**
     * Maps an anonymous-user creation response, which also carries tokens: access token, expiry
     * and refresh token are copied with the identity fields, and getUnionId feeds setUionId.
     * Nickname, signature, hujia and auditing are not set here.
     */
    public static UserInfo userInfo(CreateAnonymousUserResponseData createAnonymousUserResponseData )
    {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccessToken(createAnonymousUserResponseData.getAccessToken());
        userInfo.setExpireIn(createAnonymousUserResponseData.getExpireIn());
        userInfo.setUserId(createAnonymousUserResponseData.getUserId());
        userInfo.setUserName(createAnonymousUserResponseData.getUsername());
        userInfo.setAvatar(createAnonymousUserResponseData.getAvatar());
        userInfo.setEmail(createAnonymousUserResponseData.getEmail());
        userInfo.setMobile(createAnonymousUserResponseData.getMobile());
        userInfo.setStatus(createAnonymousUserResponseData.getStatus());
        userInfo.setRefreshToken(createAnonymousUserResponseData.getRefreshToken());
        userInfo.setUionId(createAnonymousUserResponseData.getUnionId());
        userInfo.setGuest(createAnonymousUserResponseData.isAnonymous());
        userInfo.setGroupId(createAnonymousUserResponseData.getGroupId());
        return userInfo;
    }
}
