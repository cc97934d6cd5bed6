/*
 * Stand-in for the JVerification SDK (cn.jiguang.verifysdk), which no registry serves: the members
 * that account/OneKeyLogin calls. There is no carrier gateway here, so one-key login and pre-login
 * report the SDK's failure codes, as the SDK does later on the main thread; a cellular network only
 * makes verification look possible.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** Entry point of the one-key login SDK. */
public class JVerificationInterface {

    /** init succeeded. */
    public static final int CODE_INIT_SUCCESS = 8000;
    /** loginAuth could not get a token from the carrier. */
    public static final int CODE_LOGIN_FAILED = 6001;
    /** preLogin could not get the number from the carrier. */
    public static final int CODE_PRE_LOGIN_FAILED = 7001;

    private static boolean initSuccess;
    private static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        initSuccess = context != null;
        if (callback != null) {
            callback.onResult(initSuccess ? CODE_INIT_SUCCESS : -1, initSuccess ? "init success" : "no context");
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Verification goes through the carrier, so it needs a connected cellular network. */
    public static boolean checkVerifyEnable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onResult(CODE_PRE_LOGIN_FAILED, "no carrier gateway", new JSONObject()));
        }
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onResult(CODE_LOGIN_FAILED, "no carrier gateway", null, new JSONObject()));
        }
    }

    public static void clearPreLoginCache() {
    }

    public static void dismissLoginAuthActivity() {
    }
}
