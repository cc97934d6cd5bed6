package com.quavivik.account.html5;

import com.quavivik.account.social.SocialLoginInfo;

/**
 * <p>
 * 第三方登录（绑定到web容器）回调接口定义
 * </P>
 */
public interface SocialBindCallback {

    /**
     * 第三方绑定登录成功
     * @param loginInfo 登录成功后的基本信息
     */
    void onSocialBindSuccess(SocialLoginInfo loginInfo);

    /**
     * 第三方绑定失败
     * @param json 错误信息
     */
    void onSocialBindFail(String json);

    /**
     * 第三方绑定取消
     */
    void onSocialBindCancel();

}
