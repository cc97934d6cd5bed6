package com.quavivik.dict.framework;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.browser.account.AccountApi;
import com.quavivik.dict.utils.PrivacyPolicyHelper;

import java.util.Collections;

/**
 * The browser module's view of the account module's sign-in (handed to
 * com.quavivik.browser.account.AccountManager when the app starts): a guest counts as signed out,
 * as everywhere in the app.
 */
public class BrowserAccountApi implements AccountApi, AccountManager.AccountListener {

    private AccountStateListener stateListener;

    @Override
    public String getUserId() {
        return isLogin() ? String.valueOf(AccountManager.getInstance().getUserId()) : null;
    }

    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public String getToken() {
        return AccountManager.getInstance().getUserInfo().getAccessToken();
    }

    @Override
    public void setAccountCallback(AccountCallback callback) {
        if (isLogin()) {
            callback.onSuccess(getUserId(), getToken(), Collections.<String>emptyList(), 0);
        } else {
            callback.onError(getLoginState());
        }
    }

    @Override
    public void setLegacyCallback(LegacyAccountCallback callback) {
        if (isLogin()) {
            callback.onSuccess(getUserId(), getToken(), Collections.<String>emptyList());
        } else {
            callback.onError(getLoginState());
        }
    }

    @Override
    public void setStateListener(AccountStateListener listener) {
        stateListener = listener;
        AccountManager.getInstance().addListener(this);
    }

    @Override
    public boolean isLogin() {
        return PrivacyPolicyHelper.isLoggedIn();
    }

    @Override
    public void logout() {
        // the browser's own sign-out handlers call this from onLogout: only a signed-in account signs out
        if (isLogin()) {
            AccountManager.getInstance().logout(AppApplication.appContext);
        }
    }

    @Override
    public int getLoginState() {
        return isLogin() ? 1 : 0;
    }

    @Override
    public void login(Context context) {
        PrivacyPolicyHelper.openLogin(context);
    }

    @Override
    public void onLogin(UserInfo user) {
        if (stateListener != null && isLogin()) {
            stateListener.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (stateListener != null) {
            stateListener.onLogout();
        }
    }

    @Override
    public void onModifyAccount(UserInfo user) {
    }
}
