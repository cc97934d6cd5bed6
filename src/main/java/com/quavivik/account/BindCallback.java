package com.quavivik.account;

/**
 * 绑定/解绑回调
 */
public interface BindCallback {

    /**
     * 绑定失败
     */
    void onBindFail(int thirdType);

    /**
     * 绑定成功
     */
    void onBindSuccess(int thirdType);

    /**
     * 解绑失败
     */
    void onUnbindFail(int thirdType);

    /**
     * 解绑成功
     */
    void onUnbindSuccess(int thirdType);

}
