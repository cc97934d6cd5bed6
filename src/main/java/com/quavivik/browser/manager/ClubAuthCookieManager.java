/*
 * Keeps the WebView cookie store in step with the account login. When logged in, it asks
 * AccountManager for an account cookie through a callback and writes it, along with a user-agent
 * cookie and any provider headers, to each domain the account returns. When logged out, it writes
 * only the user-agent and header cookies to DEFAULT_DOMAINS. writeAccountCookies saves the cookie
 * name, value, domain list, expiry and user id in preferences, so syncAccountCookies can replay
 * them for the same user while ClubAuthManager reports them valid, and removeAccountCookies can
 * blank them later. handleExpiredRedirect reacts to the expired-session page by reloading the
 * WebView once the account state changes.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.account.AccountApi;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ClubAuthCookieManager extends JsWebViewDomains {
    /**
     * Copies each header pair whose key and value are both non-empty into the cookie store for
     * this url as key=value, so a header X-A: 1 becomes the cookie X-A=1. An empty url, a missing
     * provider or an empty header map writes nothing.
     */
    private static void applyCookiesFromProvider(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BaseBrowser.HeaderProvider provider = BrowserManager.getInstance().getHeaderProvider();
        if (provider == null) {
            return;
        }
        HashMap<String, String> headers = provider.getHeaders();
        if (headers == null || headers.size() == 0) {
            return;
        }
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                CookieManager.getInstance().setCookie(url, key + "=" + value);
            }
        }
    }

    /**
     * Writes the account cookie and the user-agent cookie to each domain in order, then syncs and
     * reports success. The domain list is saved joined by DOMAIN_SEPARATOR, e.g. [.a.com, .b.com]
     * is stored as ".a.com,.b.com", which syncAccountCookies and removeAccountCookies split back.
     * A null context returns without calling the callback; domains must be non-null.
     */
    private static void writeAccountCookies(Context context, String cookieName, String cookieValue, List<String> domains, long expireAt, AccountCookieCallback callback) {
        if (context == null) {
            return;
        }
        Logger.log("KKK -> clubauth cookie: " + cookieName + ": " + domains + ": " + expireAt);
        // createInstance must run before CookieSyncManager.getInstance is used for the sync below.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        String domainList = "";
        for (int i = 0; i < domains.size(); i++) {
            CookieManager.getInstance().setCookie(domains.get(i), cookieName + "=" + cookieValue);
            CookieManager.getInstance().setCookie(domains.get(i), "HJUserAgent=" + AppConfig.getInstance().getUserAgent());
            applyCookiesFromProvider(domains.get(i));
            domainList = domainList + domains.get(i);
            // The separator goes only between entries, so the stored list has no trailing comma.
            if (i < domains.size() - 1) {
                domainList = domainList + DOMAIN_SEPARATOR;
            }
        }
        CookieSyncManager.getInstance().sync();
        if (callback != null) {
            callback.onSuccess();
        }
        // This runs after callback.onSuccess, so the callback still sees the previous expiry and
        // stored values.
        ClubAuthManager.getInstance().setCookieExpiry(expireAt);
        // remember what was written so it can be restored or cleared later
        PreferenceHelper.getInstance(context).putString("js_web_view_token", AccountManager.getInstance().getUserId());
        PreferenceHelper.getInstance(context).putString("js_web_view_domains", domainList);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_name", cookieName);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_value", cookieValue);
        PreferenceHelper.getInstance(context).putLong("js_web_view_account_cookie_expire_at", expireAt);
    }

    /**
     * Only when the current login state equals the status reported by a failed account request
     * does it wait for a state change. A later login retries ensureAccountCookies with the same
     * callback. A logout shows a toast, resets the account and blanks the stored cookies. For any
     * other status the callback gets onSuccess at once, so callers go on without an account
     * cookie.
     */
    public static void refreshAccountIfTokenMatches(final Context context, int accountStatus, final AccountCookieCallback accountCookieCallback) {
        if (AccountManager.getInstance().getLoginState() == accountStatus) {
            AccountManager.getInstance().setStateListener(new AccountApi.AccountStateListener() {
                @Override
                public void onLogin() {
                    ClubAuthCookieManager.ensureAccountCookies(context, accountCookieCallback);
                }

                @Override
                public void onLogout() {
                    if (context == null) {
                        return;
                    }
                    ToastUtils.show(context, context.getString(R.string.vaild_token_to_login));
                    AccountManager.getInstance().logout();
                    AccountManager.getInstance().init(context);
                    ClubAuthCookieManager.removeAccountCookies(context);
                }
            });
        } else if (accountCookieCallback != null) {
            accountCookieCallback.onSuccess();
        }
    }

    private static String extractReturnUrl(String raw) {
        int end = raw.indexOf('&');
        String value = end >= 0 ? raw.substring(0, end) : raw;
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
        return isAllowedReturnUrl(value) ? value : "";
    }

    /**
     * Accepts only http or https urls whose host equals, or is a subdomain of, one of
     * DEFAULT_DOMAINS. Anything else is rejected, including relative urls that have no host.
     */
    private static boolean isAllowedReturnUrl(String value) {
        Uri uri = Uri.parse(value);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        for (String domain : JsWebViewDomains.DEFAULT_DOMAINS) {
            if (hostMatchesDomain(host, domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless url is the expired-session page. The return target comes from the text
     * after the first "returnurl=" and is checked before any state change. On login,
     * completeListener fires, cookies are re-ensured, and the WebView loads the return url, or
     * fallbackUrl when the return url was absent or rejected. On logout, the user is told, the
     * account is reset, cookies are re-ensured and then blanked, and completeListener fires
     * without any load.
     */
    public static void handleExpiredRedirect(final Context context, final WebView webView, final String url, final String fallbackUrl, final OnCompleteListener completeListener, final AccountCookieCallbackAdapter callback) {
        if (context == null || webView == null || url == null || !url.contains(EXPIRED_URL_MARKER)) {
            return;
        }
        // The split is case-sensitive, so with "ReturnUrl=" nothing is found and missingUrl stays
        // empty.
        String[] split = url.split("returnurl=");
        final String missingUrl = split.length > 1 ? extractReturnUrl(split[1]) : "";
        AccountManager.getInstance().setStateListener(new AccountApi.AccountStateListener() {
            @Override
            public void onLogin() {
                OnCompleteListener onCompleteListener = completeListener;
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
                ClubAuthCookieManager.ensureAccountCookies(context, callback);
                if (TextUtils.isEmpty(missingUrl)) {
                    WebViewUtils.loadUrlWithHeaders(context, webView, fallbackUrl);
                } else {
                    WebViewUtils.loadUrlWithHeaders(context, webView, missingUrl);
                }
            }

            @Override
            public void onLogout() {
                ToastUtils.show(context, context.getString(com.quavivik.browser.R.string.vaild_token_to_login));
                AccountManager.getInstance().logout();
                AccountManager.getInstance().init(context);
                ClubAuthCookieManager.ensureAccountCookies(context, callback);
                ClubAuthCookieManager.removeAccountCookies(context);
                OnCompleteListener onCompleteListener = completeListener;
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        });
    }

    /**
     * When logged in, registers an account callback: success writes the returned cookie, and an
     * error goes to refreshAccountIfTokenMatches. When logged out, it writes only the default
     * cookies and calls onSuccess straight away, provided the context is non-null.
     */
    public static void ensureAccountCookies(final Context context, final AccountCookieCallback callback) {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().setAccountCallback(new AccountApi.AccountCallback() {
                @Override
                public void onError(int status) {
                    ClubAuthCookieManager.refreshAccountIfTokenMatches(context, status, callback);
                }

                @Override
                public void onSuccess(String cookieName, String cookieValue, List<String> domains, long expiresAt) {
                    ClubAuthCookieManager.writeAccountCookies(context, cookieName, cookieValue, domains, expiresAt, callback);
                }
            });
        } else {
            writeCookies(context, callback);
        }
    }

    /**
     * Refreshes only for a logged-in user whose auth ClubAuthManager reports invalid for the given
     * tag; the callback only logs on success.
     */
    public static void refreshAccountIfInvalid(Context context, String tag) {
        if (AccountManager.getInstance().isLogin() && !ClubAuthManager.getInstance().isAuthValid(tag)) {
            Logger.log("KKK clubauth invalid");
            refreshAccountCookies(context, new AccountCookieCallbackAdapter() {
                @Override
                public void onSuccess() {
                    Logger.log("KKK refresh clubAuth when needed finish");
                }
            });
        }
    }

    /**
     * Clears session cookies first, then overwrites the saved account cookie with an empty value
     * (name=) on each saved domain. The preferences themselves are left in place, so
     * syncAccountCookies can still read them afterwards. If nothing was saved, only the session
     * cookies are cleared.
     */
    public static void removeAccountCookies(Context context) {
        if (context == null) {
            return;
        }
        Logger.log("KKK removeAccountCookie");
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().setAcceptCookie(true);
        String previousDomain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
        String previousCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
        if (!TextUtils.isEmpty(previousDomain)) {
            String[] domains = previousDomain.split(DOMAIN_SEPARATOR);
            for (int i = 0; i < domains.length; i++) {
                CookieManager.getInstance().setCookie(domains[i], previousCookieName + "=");
            }
        }
    }

    /**
     * Uses the same callback wiring as the logged-in branch of ensureAccountCookies, but without
     * checking the login state first.
     */
    private static void refreshAccountCookies(final Context context, final AccountCookieCallbackAdapter callback) {
        AccountManager.getInstance().setAccountCallback(new AccountApi.AccountCallback() {
            @Override
            public void onError(int status) {
                ClubAuthCookieManager.refreshAccountIfTokenMatches(context, status, callback);
            }

            @Override
            public void onSuccess(String cookieName, String cookieValue, List<String> domains, long expiresAt) {
                ClubAuthCookieManager.writeAccountCookies(context, cookieName, cookieValue, domains, expiresAt, callback);
            }
        });
    }

    /**
     * Always clears first. A logged-in user then gets the saved cookie replayed or a new one
     * requested; a logged-out user gets only the default cookies. Replay needs the auth to be
     * valid for the "check_in_load_url" tag and the saved user id to equal the current one, so
     * after an account switch the ids differ and a fresh cookie is requested.
     */
    public static void syncAccountCookies(final Context context, final AccountCookieCallbackAdapter callback) {
        Logger.log("KKK -> syncAccount ");
        removeAccountCookies(context);
        if (AccountManager.getInstance().isLogin()) {
            final String previousDomain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
            String previousCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
            String previousToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
            String previousCookieValue = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_value", "");
            long previousExpireAt = PreferenceHelper.getInstance(context).getLong("js_web_view_account_cookie_expire_at", 0L);
            Logger.log("KKK previousDomain: " + previousDomain + " previousCookieName: " + previousCookieName);
            // An empty saved list splits into one empty string, which is passed on as a single
            // domain.
            String[] domains = previousDomain.split(DOMAIN_SEPARATOR);
            List<String> lists = new ArrayList<>();
            Collections.addAll(lists, domains);
            // reuse the stored cookie while it is still valid for the same user
            if (ClubAuthManager.getInstance().isAuthValid("check_in_load_url") && TextUtils.equals(previousToken, AccountManager.getInstance().getUserId())) {
                writeAccountCookies(context, previousCookieName, previousCookieValue, lists, previousExpireAt, callback);
                return;
            } else {
                refreshAccountCookies(context, callback);
                return;
            }
        }
        writeCookies(context, callback);
    }

    /**
     * Used when no account cookie applies: each of DEFAULT_DOMAINS gets the user-agent and header
     * cookies, followed by one sync and onSuccess.
     */
    private static void writeCookies(Context context, AccountCookieCallback callback) {
        if (context == null) {
            return;
        }
        Logger.log("writeCookie");
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        for (String domain : JsWebViewDomains.DEFAULT_DOMAINS) {
            CookieManager.getInstance().setCookie(domain, "HJUserAgent=" + AppConfig.getInstance().getUserAgent());
            applyCookiesFromProvider(domain);
        }
        CookieSyncManager.getInstance().sync();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Posts the expired-redirect handling to the context's main looper, so this may be called from
     * any thread. context must be non-null, since getMainLooper is called before the post.
     */
    public void loadUrlWithCookies(final Context context, final WebView webView, final String url, final String fallbackUrl, final OnCompleteListener completeListener, final AccountCookieCallbackAdapter callback) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClubAuthCookieManager.handleExpiredRedirect(context, webView, url, fallbackUrl, completeListener, callback);
            }
        });
    }
}
