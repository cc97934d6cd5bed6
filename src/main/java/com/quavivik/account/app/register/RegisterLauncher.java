/*
 * Starts the inherited entry launch with the "register" type. Before the launch call, it either
 * clears the option held by the AccountManager singleton or replaces it with the given one.
 */
package com.quavivik.account.app.register;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.app.LoginLauncher;

@Deprecated
public class RegisterLauncher extends LoginLauncher {

    public static final String TYPE = "register";
    
    @Deprecated
    public static void clearOptionAndLaunch(Context context) {
    	AccountManager.getInstance().clearAccountOption();
    	launchWithEntry(context, TYPE);
    }

    public static void launchWithOption(Context context, AccountOption option) {
    	AccountManager.getInstance().setAccountOption(option);
    	launchWithEntry(context, TYPE);
    }

}
