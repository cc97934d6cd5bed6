/*
 * Declares the account operations the browser relies on: user id, token, login state, login and
 * logout, plus callbacks for results and state changes. EMPTY is a do-nothing implementation:
 * every getter returns null, false or 0 and every other method does nothing.
 */
package com.quavivik.browser.account;

import android.content.Context;

import java.util.List;

public interface AccountApi {

    /**
     * Null object used where no real account implementation is set; callers get null for id and
     * token and false for isLogin() instead of a NullPointerException.
     */
    AccountApi EMPTY = new AccountApi() {
        @Override
        public String getUserId() {
            return null;
        }

        @Override
        public void init(Context applicationContext) {

        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public void setAccountCallback(AccountCallback callback) {

        }

        @Override
        public void setLegacyCallback(LegacyAccountCallback callback) {

        }

        @Override
        public void setStateListener(AccountStateListener listener) {

        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public void logout() {

        }

        @Override
        public int getLoginState() {
            // 0 is the state EMPTY reports; its meaning rests on the implementations, which define
            // the numbering.
            return 0;
        }

        @Override
        public void login(Context context) {

        }
    };

    String getUserId();

    void init(Context applicationContext);

    String getToken();

    void setAccountCallback(AccountCallback callback);

    /**
     * Kept alongside setAccountCallback; it takes the older callback type, whose success call
     * lacks the expiry value.
     */
    @Deprecated
    void setLegacyCallback(LegacyAccountCallback callback);

    void setStateListener(AccountStateListener listener);

    boolean isLogin();

    void logout();

    int getLoginState();

    /**
     * Opens the login of the current implementation (LoginProcessor calls it for a page's service_login).
     */
    void login(Context context);

    /**
     * onSuccess carries the expiry as a long next to the user id, token and domains; onError
     * receives only an int code.
     */
    interface AccountCallback {
        void onSuccess(String userId, String token, List<String> domain, long expiredAt);

        void onError(int code);
    }

    @Deprecated
    interface LegacyAccountCallback {
        void onSuccess(String userId, String token, List<String> domain);

        void onError(int code);
    }

    interface AccountStateListener {
        void onLogin();

        void onLogout();
    }
}
