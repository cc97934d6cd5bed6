/*
 * Keeps the web view cookie store in step with the account state. A logged-in user gets the
 * account cookie, a user-agent cookie and the header-provider cookies on each domain the account
 * service returns. A logged-out user gets only the last two, on DEFAULT_DOMAINS. Each account
 * write also saves the cookie name, value, comma-joined domains, expiry and user id under
 * js_web_view_* preference keys, which clearAccountCookies and syncAccount read back to blank or
 * reuse the cookie. To get a fresh token, an AccountManager account callback is registered:
 * success writes the cookies, and an error goes to checkAccountAndSync.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.account.AccountApi;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AccountCookieManager extends JsWebViewDomains {
    /**
     * 设置以 map 方式传输过来的 cookies
     *
     * @param link cookie 作用的 url
     */
    private static void setCookiesFromMap(String link) {
        // Without a target URL there is nowhere to attach the cookies, so nothing is written.
        if (TextUtils.isEmpty(link)) {
            return;
        }

        // The header provider comes from the WebBrowserManager singleton; when none is set, or it
        // returns no headers, no extra cookies are added.
        BaseBrowser.HeaderProvider headerProvider = WebBrowserManager.getInstance().getHeaderProvider();
        if (headerProvider == null) {
            return;
        }
        HashMap<String, String> cookies = headerProvider.getHeaders();
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        // Each header becomes its own "name=value" cookie on link, and entries with an empty name
        // or value are skipped, so a map {a=1, b=""} writes only "a=1".
        for (String name : cookies.keySet()) {
            String value = cookies.get(name);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                CookieManager.getInstance().setCookie(link, name + "=" + value);
            }
        }
    }

    /**
     * 写入账户相关的 cookies
     *
     * @param cookieValue 用户令牌
     * @param domains     Cookie 作用范围
     * @param expiredTime 过期时间
     */
    private static void writeAccountCookies(final Context context, final String cookieName,
                                            final String cookieValue, final List<String> domains,
                                            final long expiredTime,
                                            final AccountCookieCallback accountCookieCallback) {
        // A null context drops the whole write, and the callback is then never called.
        if (context == null) {
            return;
        }
        Logger.debug("KKK -> clubauth cookie: " + cookieName
                + ": " + domains + ": " + expiredTime);
        // CookieSyncManager must be created before its getInstance().sync() call further down.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);

        String resultDomain = "";
        // Domains are joined with commas as they are written, e.g. ["a.com", "b.com"] gives
        // "a.com,b.com", the form that clearAccountCookies and syncAccount later split back on
        // ",".
        for (int i = 0; i < domains.size(); i++) {
            CookieManager.getInstance().setCookie(domains.get(i), cookieName + "=" + cookieValue);
            CookieManager.getInstance().setCookie(domains.get(i), "HJUserAgent=" + AppConfig.getInstance().getUserAgent());
            // Header-provider cookies are layered on each domain after the account and user-agent
            // cookies.
            setCookiesFromMap(domains.get(i));
            resultDomain += domains.get(i);
            if (i < domains.size() - 1) {
                resultDomain += ",";
            }
        }

        // The flush happens before onSuccess, so a page loaded from the callback runs after the
        // cookies were synced.
        CookieSyncManager.getInstance().sync();

        if (null != accountCookieCallback) {
            accountCookieCallback.onSuccess();
        }

        // The callback has already fired before the expiry and the preference values below are
        // stored, so code inside onSuccess still reads the previously saved cookie data.
        ClubAuthManager.getInstance().setCookieExpiry(expiredTime);

        // The current user id is stored under the token key, and syncAccount compares it with the
        // current user id to decide whether the saved cookie may be reused.
        PreferenceHelper.getInstance(context).putString("js_web_view_token", AccountManager.getInstance().getUserId());
        PreferenceHelper.getInstance(context).putString("js_web_view_domains", resultDomain);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_name", cookieName);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_value", cookieValue);
        PreferenceHelper.getInstance(context).putLong("js_web_view_account_cookie_expire_at", expiredTime);
    }

    /**
     * 当前账号的登录状态与 loginState 一致时刷新账号状态，否则直接回调
     */
    public static void checkAccountAndSync(final Context context,
                                           int loginState,
                                           final AccountCookieCallback accountCookieCallback) {
        // The state listener is registered only when the reported state equals the current one. In
        // that case accountCookieCallback is reached only through a later login resync, and never
        // on logout. Otherwise the callback fires at once with no cookie work.
        if (AccountManager.getInstance().getLoginState() == loginState) {
            // 注册账号状态监听
            AccountManager.getInstance().setStateListener(new AccountApi.AccountStateListener() {
                @Override
                public void onLogin() {
                    // A successful login starts a full resync, which registers an account callback
                    // that ends in writeAccountCookies.
                    syncAccountCookies(context, accountCookieCallback);
                }

                @Override
                public void onLogout() {
                    // A null context stops here before the toast, so the logout, re-init and
                    // cookie clearing are skipped as well.
                    if (null == context) {
                        return;
                    }
                    // 提示令牌已失效，请重新登录
                    ToastUtils.show(context, context.getString(R.string.vaild_token_to_login));
                    // 退出登录状态
                    AccountManager.getInstance().logout();
                    // 初始化账户接口
                    AccountManager.getInstance().init(context);
                    // 使用户账号 cookies 失效
                    clearAccountCookies(context);
                }
            });
            return;
        }
        // 不需要重新执行相关账户同步流程代码，直接回调给外部
        if (null != accountCookieCallback) {
            accountCookieCallback.onSuccess();
        }
    }

    /**
     * 当前页面为账号过期页面时，刷新账号状态并重新加载页面
     */
    private static void syncCookiesOnExpired(final Context context,
                                             final X5HJWebView webView,
                                             final String url,
                                             final String originUrl,
                                             final OnCompleteListener onCompleteListener,
                                             final AccountCookieCallbackAdapter accountCookieCallback) {
        final String currentUrl = url;
        // Only the expired-account page is handled; any other URL, or a missing context or web
        // view, returns without registering a listener.
        if (context == null || webView == null || TextUtils.isEmpty(url)
                || !url.contains("pass.example/m/expired.aspx")) {
            return;
        }
        // currentUrl 为过期页面，根据规则将其 returnurl 参数作为 returnUrl 使用即可
        String returnUrlArray[] = currentUrl.split("returnurl=");
        final String returnUrl = returnUrlArray.length > 1 ? returnUrlArray[1] : "";

        AccountManager.getInstance().setStateListener(new AccountApi.AccountStateListener() {
            @Override
            public void onLogin() {
                // The completion listener is told before the resync and the reload start.
                if (null != onCompleteListener) {
                    onCompleteListener.onComplete();
                }

                // When logged in, syncAccountCookies only registers an account callback, so the
                // reload below is not ordered after the cookie write.
                syncAccountCookies(context, accountCookieCallback);
                // 登录后，刷新页面
                X5WebViewUtils.loadUrl(context, webView, TextUtils.isEmpty(returnUrl) ? originUrl : returnUrl);
            }

            @Override
            public void onLogout() {
                // 提示令牌已失效，请重新登录
                ToastUtils.show(context, context.getString(com.quavivik.browser.R.string.vaild_token_to_login));
                // 刷新用户令牌失败，退出登录状态
                AccountManager.getInstance().logout();
                // 初始化账户接口
                AccountManager.getInstance().init(context);
                syncAccountCookies(context, accountCookieCallback);
                // 使用户账号 cookies 失效
                clearAccountCookies(context);
                // 加载失败回调
                if (null != onCompleteListener) {
                    onCompleteListener.onComplete();
                }
            }
        });
    }

    /**
     * 同步登录账号信息
     */
    public static void syncAccountCookies(final Context context,
                                          final AccountCookieCallback accountCookieCallback) {
        // A logged-in user needs the account service to supply cookie name, value, domains and
        // expiry through the callback, while a logged-out user is served straight away with
        // anonymous cookies.
        if (AccountManager.getInstance().isLogin()) {
            // 注册账号回调
            AccountManager.getInstance().setAccountCallback(new AccountApi.AccountCallback() {
                @Override
                public void onError(int loginState) {
                    // The error carries a login state, which checkAccountAndSync compares with the
                    // current one.
                    checkAccountAndSync(context, loginState, accountCookieCallback);
                }

                @Override
                public void onSuccess(String cookieName,
                                      String cookieValue, List<String> domains, long expiredTime) {
                    writeAccountCookies(context, cookieName, cookieValue, domains, expiredTime,
                            accountCookieCallback);
                }
            });
        } else {
            writeAnonymousCookies(context, accountCookieCallback);
        }
    }

    public static void refreshClubAuthIfNeeded(Context context, String url) {
        // 刷新 ClubAuth
        Logger.debug("KKK refreshClubAuthForNeed");

        // Nothing happens for a logged-out user, or while ClubAuthManager still reports the auth
        // valid for url; the resync callback only logs.
        if (AccountManager.getInstance().isLogin()) {
            if (!ClubAuthManager.getInstance().isAuthValid(url)) {
                Logger.debug("KKK clubauth invalid");
                syncAccountWithListener(context, new AccountCookieCallbackAdapter() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("KKK refresh clubAuth when needed finish");
                    }
                });
            }
        }
    }

    /**
     * 清除用户 Cookie
     */
    public static void clearAccountCookies(final Context context) {
        if (context == null) {
            return;
        }
        Logger.debug("KKK removeAccountCookie");
        // Only session cookies are removed and flushed here; the saved account cookie is then
        // overwritten separately on each saved domain below.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().setAcceptCookie(true);

        String previousDomain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
        String previousCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");

        // With no saved domains in preferences, only the session-cookie removal applies.
        if (TextUtils.isEmpty(previousDomain)) {
            return;
        }
        String[] domains = previousDomain.split(",");
        for (int i = 0; i < domains.length; i++) {
            // Writing "name=" leaves the account cookie with an empty value rather than deleting
            // it, and the preference values themselves are left untouched.
            CookieManager.getInstance().setCookie(domains[i], previousCookieName + "=");
        }
    }

    /**
     * 注册账号监听器
     */
    private static void syncAccountWithListener(final Context context,
                                                final AccountCookieCallbackAdapter accountCookieCallback) {
        // This is the same callback that syncAccountCookies registers, but without its login
        // check, so the caller decides beforehand that an account fetch is wanted.
        AccountManager.getInstance().setAccountCallback(new AccountApi.AccountCallback() {
            @Override
            public void onError(int loginState) {
                checkAccountAndSync(context, loginState, accountCookieCallback);
            }

            @Override
            public void onSuccess(String cookieName,
                                  String cookieValue, List<String> domains, long expiredTime) {
                writeAccountCookies(context, cookieName, cookieValue, domains, expiredTime,
                        accountCookieCallback);
            }
        });
    }

    /**
     * 同步登录账号的 cookies 到浏览器
     *
     * @param context               上下文对象
     * @param accountCookieCallback 回调
     */
    public static void syncAccount(final Context context,
                                   final AccountCookieCallbackAdapter accountCookieCallback) {
        Logger.debug("KKK -> syncAccount ");
        // Existing cookies are cleared first, so both the reused and the fresh account cookie
        // start from a blanked store.
        clearAccountCookies(context);
        if (AccountManager.getInstance().isLogin()) {
            // 获取本地保存的用户信息
            String previousDomain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
            String previousCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
            String previousToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
            String previousCookieValue = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_value", "");
            long previousExpiredTime = PreferenceHelper.getInstance(context).getLong("js_web_view_account_cookie_expire_at", 0);

            Logger.debug("KKK previousDomain: " + previousDomain + " previousCookieName: " + previousCookieName);

            // An empty saved domain string splits into [""], so the list then holds one empty
            // domain.
            String[] strings = previousDomain.split(",");
            List<String> domains = new ArrayList<>();
            Collections.addAll(domains, strings);

            // 根据保存信息的情况，决定是否重新获取令牌和刷新用户 Cookies
            if (ClubAuthManager.getInstance().isAuthValid("check_in_load_url")
                    && TextUtils.equals(previousToken, AccountManager.getInstance().getUserId())) {
                // 该种情况下，后续操作无需刷新令牌
                writeAccountCookies(context, previousCookieName, previousCookieValue, domains, previousExpiredTime,
                        accountCookieCallback);
            } else {
                syncAccountWithListener(context, accountCookieCallback);
            }
        } else {
            // Logged-out users get only anonymous cookies, and nothing is read from preferences.
            writeAnonymousCookies(context, accountCookieCallback);
        }
    }

    /**
     * 写入匿名设备相关的 cookies
     */
    private static void writeAnonymousCookies(final Context context, final AccountCookieCallback accountCookieCallback) {
        if (context == null) {
            return;
        }
        Logger.debug("writeCookie");
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        // DEFAULT_DOMAINS is inherited from JsWebViewDomains. Each of these domains gets the
        // user-agent cookie and the header-provider cookies, but no account cookie.
        for (String domain : DEFAULT_DOMAINS) {
            CookieManager.getInstance().setCookie(domain, "HJUserAgent=" + AppConfig.getInstance().getUserAgent());
            setCookiesFromMap(domain);
        }

        CookieSyncManager.getInstance().sync();

        if (null != accountCookieCallback) {
            accountCookieCallback.onSuccess();
        }
    }

    /**
     * 在主线程中处理账号过期页面的 cookies 同步
     */
    public void syncCookiesAsync(final Context context, final X5HJWebView webView, String currentUrl,
                                 final String originUrl, final OnCompleteListener onCompleteListener,
                                 final AccountCookieCallbackAdapter accountCookieCallback) {
        final String url = currentUrl;
        // context.getMainLooper() runs before any null check, so context must be non-null. The
        // expired-page handling is always posted to the main thread, even when called from it, and
        // runs after the current message.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                syncCookiesOnExpired(context, webView, url, originUrl, onCompleteListener, accountCookieCallback);
            }
        });
    }
}
