/*
 * Wraps the JVerification SDK for one-tap phone-number login. initJVerification starts the SDK and
 * caches whether verification is usable. preLoginOneKey prefetches the number unless a non-guest
 * user is logged in. login checks availability, installs a custom auth page from buildAuthUiConfig
 * and opens it, then turns the SDK result code into a success, cancel or failure call on an
 * OnSocialLoginListener. Pre-login and login both check isInitSuccess and give up without it, and
 * failures are sent to BiTracker with the SDK code or message.
 */
package com.quavivik.account;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.social.OnSocialLoginListener;
import com.quavivik.account.utils.AppEnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneKeyLogin {
    public static final String TAG = "onekey";
    /**
     * Stays false until the init callback runs, and is written only there; read it through
     * isVerifyEnabled.
     */
    private static boolean verifyEnabled = false;
    /**
     * 关闭一键登录授权页
     */
    public static void dismissAuth() {
        // Called both after a successful login and when the user taps the other-login text.
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * Assembles the auth page from three parts: a horizontally centered other-login text 380dp
     * from the top that runs onOther when tapped, a centered toast from tips_privacy passed to
     * enableHintToast, and the privacy link list.
     */
    private static JVerifyUIConfig buildAuthUiConfig(Context application, JVerifyUIClickCallback onOther) {
        TextView textView = new TextView(application);
        textView.setText("其他方式登录");
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#989CA3"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, AppEnvironmentUtils.dpToPx(application, 380), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams);

        Toast toast = Toast.makeText(application, R.string.tips_privacy, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // List order is display order: platform agreement first, then the app-specific user
        // privacy link, then the children's policy only when this package has one; the second
        // entry's third argument adds a line break.
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        privacyBeans.add(new PrivacyBean(application.getString(R.string.quavivik_user_privacy),
                "https://passport.example/m/agreement?page=1&notitle=1", "，"));
        privacyBeans.add(new PrivacyBean(application.getString(R.string.user_privacy),
                getUserPrivacyUrl(application), "，\n"));
        // An empty result from getChildrenPrivacyUrl, for a null context or any package other than
        // its three, leaves the children's entry out.
        if (!TextUtils.isEmpty(getChildrenPrivacyUrl(application))) {
            privacyBeans.add(new PrivacyBean(application.getString(R.string.children_privacy),
                    getChildrenPrivacyUrl(application), "，"));
        }


        // setPrivacyState(false) opens the page with the privacy checkbox unchecked.
        return new JVerifyUIConfig.Builder()
                .setPrivacyNameAndUrlBeanList(privacyBeans)
                .setNavHidden(true)
                .setLogoHeight(76)
                .setLogoWidth(76)
                .setLogoOffsetY(80)
                .setNumberColor(Color.parseColor("#1D2431"))
                .setNumberSize(22)
                .setNumFieldOffsetY(175)
                .setNumberFieldHeight(30)
                .setSloganTextColor(Color.parseColor("#989CA3"))
                .setSloganTextSize(14)
                .setSloganOffsetY(210)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(18)
                .setLogBtnHeight(72)
                .setLogBtnWidth(280)
                .enableHintToast(true, toast)
                .setLogBtnImgPath("iword_account_onekey_login_btn_bg")
                .setLogBtnOffsetY(247)
                .setPrivacyState(false)
                .setPrivacyCheckboxSize(14)
                .setCheckedImgPath("account_onekey_login_checked")
                .setUncheckedImgPath("account_onekey_login_unchecked")
                .setPrivacyTopOffsetY(330)
                .setAppPrivacyColor(Color.parseColor("#A4A9AF"), Color.parseColor("#367EF4"))
                .setPrivacyTextCenterGravity(true)
                .setPrivacyTextSize(12)
                .setPrivacyNavColor(Color.parseColor("#429BDF"))
                .setPrivacyNavTitleTextColor(Color.parseColor("#ffffff"))
                .addCustomView(textView, false, onOther)
                .build();
    }

    /**
     * Only three packages get a children's policy link; everything else returns an empty string,
     * which buildAuthUiConfig treats as no entry.
     */
    private static String getChildrenPrivacyUrl(Context application) {
        if (application == null) {
            return "";
        }
        String packageName = application.getPackageName();
        if ("com.quavivik.dict".equals(packageName)) {
            return "https://passport.example/m/agreement?page=7&notitle=1";
        } else if ("com.hjwordgames".equals(packageName)) {
            return "https://passport.example/m/agreement?page=11&notitle=1";
        } else if ("com.quavivik.hjclass".equals(packageName)) {
            return "https://passport.example/m/agreement?page=9&notitle=1";
        }
        return "";
    }

    /**
     * Unlike the children's link, every non-null context gets a link here: two packages have their
     * own page and all other packages fall back to a shared default.
     */
    private static String getUserPrivacyUrl(Context application) {
        if (application == null) {
            return "";
        }
        String packageName = application.getPackageName();
        if ("com.quavivik.dict".equals(packageName)) {
            return "https://passport.example/m/agreement?page=6&notitle=1";
        } else if ("com.hjwordgames".equals(packageName)) {
            return "https://passport.example/m/agreement?page=10&notitle=1";
        }
        return "https://passport.example/m/agreement?page=4&notitle=1";
    }

    /**
     * 初始化
     */
    public static void initJVerification(Application application) {
        Log.e(TAG, "JVerificationInterface init");
        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                // 8000 is the only code treated as success here; any other code is logged and sent
                // to BiTracker with the SDK message.
                if (code == 8000) {
                    Log.e(TAG, "JVerificationInterface init succ");
                } else {
                    Log.e(TAG, "JVerificationInterface init fail, code=" + code + ", msg=" + msg);
                    BiTracker.getInstance().init(application,"onekey_init_fail")
                            .addParam("code",String.valueOf(code))
                            .addParam("msg",msg)
                            .send();
                }
                // Runs after both branches, so verifyEnabled reflects checkVerifyEnable even after
                // a failed init.
                verifyEnabled = JVerificationInterface.checkVerifyEnable(application);
            }
        });
    }

    /**
     * The checks run in order: non-null context, a fresh checkVerifyEnable rather than the cached
     * verifyEnabled, then isInitSuccess. Only the first failing check is tracked, so a device
     * failing both reports only checkVerifyEnable.
     */
    public static boolean isOneKeyLoginAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (!JVerificationInterface.checkVerifyEnable(context)) {
            Log.e(TAG, "isCanOnekeyLogin->> network can not available");
            BiTracker.getInstance().init(context,"onekey_can_login").addParam("msg","checkVerifyEnable fail").send();
            return false;
        }
        if (!JVerificationInterface.isInitSuccess()) {
            Log.e(TAG, "isCanOnekeyLogin->> JVerificationInterface init fail");
            BiTracker.getInstance().init(context,"onekey_can_login").addParam("msg","JVerificationInterface init fail").send();
            return false;
        }
        return true;
    }

    public static boolean isVerifyEnabled(){
        return verifyEnabled;
    }

    /**
     * 一键登录
     */
    public static boolean login(Context caller, OnSocialLoginListener listener, int platform) {
        // Returns true on every path, so callers learn the outcome only through the listener. When
        // one-tap login is unavailable, onFail receives the fixed string "1000000" and no auth
        // page opens.
        if (!isOneKeyLoginAvailable(caller)) {
            listener.onFail("1000000");
            return true;
        }

        // Tapping the custom text records a click event and closes the page without calling the
        // listener.
        JVerifyUIClickCallback onOther = new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                BiTracker.getInstance().init(context,"onekey_other_login_btn_click").send();
                OneKeyLogin.dismissAuth();
            }
        };
        VerifyListener verifyListener = new VerifyListener() {
            @Override
            public void onResult(int code, final String content, final String operator, JSONObject response) {
                // 6000 is treated as success: content becomes the access token, and the operator
                // and the platform passed to login are copied into the info.
                if (code == 6000) {
                    SocialLoginInfo info = new SocialLoginInfo();
                    info.accessToken = content;
                    info.operator = operator;
                    // Any exception while reading the JPUSH_APPKEY meta-data, including absent
                    // meta-data, is swallowed, leaving bundle as SocialLoginInfo set it.
                    try {
                        ApplicationInfo appInfo = caller.getPackageManager()
                                .getApplicationInfo(caller.getPackageName(), PackageManager.GET_META_DATA);
                        info.bundle = appInfo.metaData.getString("JPUSH_APPKEY", "");
                    }catch (Exception e){
                    }
                    info.platformValue = platform;
                    if (listener != null) {
                        Log.e(TAG, "info => received, operator=" + info.operator);
                        listener.onSuccess(info);
                    }
                    // The pre-login cache is cleared and the page closed only on success; on
                    // cancel or failure the page is left open.
                    JVerificationInterface.clearPreLoginCache();
                    OneKeyLogin.dismissAuth();
                } else if (code == 6002) {
                    listener.onCancel();
                } else {
                    listener.onFail("一键登录出错(" + code + ").");
                }

                // A cancel also lands here, so 6002 is tracked as onekey_login_fail too.
                if(code != 6000){
                    BiTracker.getInstance().init(caller,"onekey_login_fail").addParam("code",String.valueOf(code)).send();
                }


            }
        };
        AuthPageEventListener eventListener = new AuthPageEventListener() {
            @Override
            public void onEvent(int code, String message) {
                // Only event code 8 is tracked, and it uses the application from AccountSdk rather
                // than the caller context.
                if(code == 8){
                    BiTracker.getInstance().init(AccountSdk.getInstance().getApplication(),"onekey_login_btn_click").send();
                }
            }
        };
        // The config is installed before loginAuth so that this call's page uses it, and it is
        // rebuilt on every login.
        JVerificationInterface.setCustomUIWithConfig(buildAuthUiConfig(caller, onOther));
        JVerificationInterface.loginAuth(caller, false, verifyListener,eventListener);
        return true;
    }

    /**
     * 预取号
     */
    public static void preLoginOneKey(final Context context) {
        // Pre-login is skipped for a null context, before init succeeds, or while a non-guest user
        // is logged in; a guest session still prefetches.
        if(context == null){
            return;
        }

        if (!JVerificationInterface.isInitSuccess()) {
            Log.e(TAG, "prelogin JVerificationInterface init fail");
            return;
        }
        if(AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()){
            Log.e(TAG, "prelogin is login");
            return;
        }

        // 5000 is passed as the SDK's timeout argument. Nothing is reported back to the caller:
        // 7000 is only logged as success, and other codes go to BiTracker.
        JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message, JSONObject jsonObject) {
                if (code == 7000) {
                    Log.e(TAG, "prelogin succ");
                } else {
                    Log.e(TAG, "prelogin fail, msg: " + message);
                    BiTracker.getInstance().init(context,"onekey_pre_login_fail").addParam("code",String.valueOf(code)).addParam("msg",message).send();
                }
            }
        });
    }
}
