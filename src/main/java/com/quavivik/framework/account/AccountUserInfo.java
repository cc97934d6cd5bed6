/*
 * Abstract user record; AccountManager.login copies its id and token into AppConfig.
 */
package com.quavivik.framework.account;

public abstract class AccountUserInfo
{
    /**
     * 获取当前登录用户的唯一id，服务器的用户id或者唯一表示用户的id标记
     * @return
     */
    public abstract long getUserId();
    
    /**
     * 获取当前用户登录账号token
     * @return
     */
    public abstract String getToken();
}
