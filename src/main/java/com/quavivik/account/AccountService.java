/*
 * Contract that AccountSdk implements for reading the current account option, toggling debug mode
 * and opening secure settings.
 */
package com.quavivik.account;

import android.content.Context;

public interface AccountService {

    /* config */

    /**
     * get configuration.
     */
    @androidx.annotation.NonNull AccountOption getOption();

    /* debug mode */

    void setDebugMode(boolean debugMode);

    void openSecureSettings(@androidx.annotation.NonNull Context context, boolean needPayPassword, boolean needRealname);

}
