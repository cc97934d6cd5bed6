/*
 * A process-wide singleton that forwards every AccountApi call to a replaceable delegate. It
 * starts with AccountApi.EMPTY, so calls made before setDelegate() return null, false or 0, and do
 * nothing else. The holder class creates the instance on the first getInstance() call, and the
 * JVM's class initialisation makes that creation happen once across threads.
 */
package com.quavivik.browser.account;

import android.content.Context;

public class AccountManager implements AccountApi {

    private static class InstanceHolder {

        private final static AccountManager instance = new AccountManager();
    }

    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Never null: it starts as EMPTY and setDelegate() refuses null.
     */
    private AccountApi delegate = AccountApi.EMPTY;

    private AccountManager() {
    }

    @Override
    public String getUserId() {
        return delegate.getUserId();
    }

    @Override
    public void init(Context applicationContext) {
        delegate.init(applicationContext);
    }

    @Override
    public String getToken() {
        return delegate.getToken();
    }

    @Override
    public void setAccountCallback(AccountCallback callback) {
        delegate.setAccountCallback(callback);
    }

    @Override
    public void setLegacyCallback(LegacyAccountCallback callback) {
        delegate.setLegacyCallback(callback);
    }

    @Override
    public void setStateListener(AccountStateListener listener) {
        delegate.setStateListener(listener);
    }

    @Override
    public boolean isLogin() {
        return delegate.isLogin();
    }

    @Override
    public void logout() {
        delegate.logout();
    }

    @Override
    public int getLoginState() {
        return delegate.getLoginState();
    }

    @Override
    public void login(Context context) {
        delegate.login(context);
    }

    /**
     * A null argument is ignored and keeps the current delegate; any other value replaces it for
     * all later calls, with no call to init() on the new delegate.
     */
    public void setDelegate(AccountApi delegate) {
        if (delegate != null) {
            this.delegate = delegate;
        }
    }
}
