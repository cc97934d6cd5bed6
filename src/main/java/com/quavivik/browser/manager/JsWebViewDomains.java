/*
 * Holds the preference keys, cookie names and domain lists shared with the cookie manager, the
 * callback types it reports through, and host matching against stored or default domains.
 * isJsWebViewDomain reads the comma-joined list saved under DOMAINS_KEY and tests the url's host
 * against each entry with hostMatchesDomain.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;

import java.util.Locale;

public class JsWebViewDomains {
    public static final String ACCOUNT_COOKIE_EXPIRE_KEY = "js_web_view_account_cookie_expire_at";
    public static final String ACCOUNT_COOKIE_NAME_KEY = "js_web_view_account_cookie_name";
    public static final String ACCOUNT_COOKIE_VALUE_KEY = "js_web_view_account_cookie_value";
    public static final String DOMAINS_KEY = "js_web_view_domains";
    public static final String DOMAIN_SEPARATOR = ",";
    public static final String EXPIRED_URL_MARKER = "pass.quavivik.com/m/expired.aspx";
    public static final String[] DEFAULT_DOMAINS = {".quavivik.com", ".hjclass.com", ".cctalk.com", ".yeshj.com", ".hjenglish.com"};
    public static final String TOKEN_KEY = "js_web_view_token";
    public static final String USER_AGENT_COOKIE_NAME = "HJUserAgent";

    public interface AccountCookieCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * Lets callers supply only onSuccess; onFailure does nothing.
     */
    public static abstract class AccountCookieCallbackAdapter implements AccountCookieCallback {
        @Override
        public abstract void onSuccess();

        @Override
        public void onFailure() {
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /** Checks whether the url belongs to one of the domains stored with the last account cookie. */
    public static boolean isJsWebViewDomain(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // With nothing saved yet no url matches. The url is trimmed before parsing so that
        // surrounding spaces do not hide the host.
        String domains = PreferenceHelper.getInstance(context).getString(DOMAINS_KEY, "");
        if (!TextUtils.isEmpty(domains)) {
            String host = Uri.parse(url.trim()).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            String[] split = domains.split(DOMAIN_SEPARATOR);
            for (int i = 0; i < split.length; i++) {
                if (hostMatchesDomain(host, split[i])) {
                    Logger.debug("kkkk", url + " match domain:" + split[i]);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Matches case-insensitively after trimming the domain and removing its leading dots: the host
     * must equal the domain or end with "." plus it. Example: ".A.com" becomes "a.com", so
     * "m.a.com" and "a.com" match but "xa.com" does not. A null, empty or all-dot domain matches
     * nothing; host must be non-null.
     */
    protected static boolean hostMatchesDomain(String host, String domain) {
        if (domain == null) {
            return false;
        }
        String d = domain.trim().toLowerCase(Locale.US);
        while (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        return h.equals(d) || h.endsWith("." + d);
    }
}
