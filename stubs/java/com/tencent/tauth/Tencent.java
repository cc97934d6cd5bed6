/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.open), which no registry serves:
 * the members that the account and share code call. QQ is not on this machine, so login, shares and API
 * requests report an error to the listener; handleLoginData hands on a result an Intent carries.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Extra of the login result Intent that holds the result JSON. */
    public static final String KEY_RESPONSE = "key_response";
    /** Error code reported when QQ cannot be reached. */
    public static final int ERROR_QQ_UNAVAILABLE = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    /** No login was ever made here, so there is no session. */
    public boolean isSessionValid() {
        return false;
    }

    /** As the SDK does, the outcome reaches the listener later, on the main thread. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, "QQ is not available", null)));
        }
        return ERROR_QQ_UNAVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        login(activity, null, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        login(activity, null, listener);
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener) {
        if (listener != null) {
            listener.onUnknowException(new Exception("QQ is not available"));
        }
    }

    /** Hands the login result that data carries to the listener; with none it is a cancel. */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (listener == null) {
            return false;
        }
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
            return true;
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
            return false;
        }
    }
}
