package com.quavivik.account;

import android.content.Context;

/**
 * Implemented by AccountSdk, whose getOption prefers the option saved in AccountManager.
 */
public interface AccountService {

    /* config */

    /**
     * get configuration.
     */
    @q5.d_2 AccountOption getOption();

    /* debug mode */

    void setDebugMode(boolean debugMode);

    void openSecureSettings(@q5.d_2 Context context, boolean needPayPassword, boolean needRealname);

}
