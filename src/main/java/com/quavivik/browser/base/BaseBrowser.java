/*
 * Base class for the browser entry point, holding app-wide settings: app name, locale, Sonic
 * preloading, share and login handlers and a header provider. The JsBridge methods pass straight
 * to the static JsHandlers.registry, so handlers registered through any BaseBrowser are shared by
 * all. initAppName() and initSonic() are protected setup steps for subclasses. preloadSession()
 * needs the Sonic engine that initSonic() creates, and does nothing unless setSonicEnabled(true)
 * was called.
 */
package com.quavivik.browser.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.acionbar.BaseActionBarActivity2;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.JsBridge;
import com.quavivik.browser.JsHandlers;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.sonic.SonicRuntimeImpl;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.JSEventCallback;
import com.quavivik.share.model.ShareModel;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public abstract class BaseBrowser implements JsBridge {
    public static final int MAX_CACHE_SIZE_MB = 32;
    public static final int MIN_CACHE_SIZE_MB = 8;
    protected ShareListener shareAction = null;
    protected JsShareHandler jsShareHandler = null;
    protected ShareHandler shareListener = null;
    protected Locale locale;
    protected ViewMargins toolbarConfig = new ViewMargins.ViewMarginsBuilder()
            .setLeft(48).setBottom(-1).setTop(0xFF4CAF50).setRight(-1).build();
    private static volatile BaseBrowser instance;
    private static String appName;
    /**
     * Starts false, so preloadSession() returns false until setSonicEnabled(true) is called.
     */
    private boolean sonicEnabled = false;
    private LoginHandler loginHandler = null;
    private HeaderProvider headerProvider = null;

    public static final String CCTALK_PACKAGE = "com.quavivik.cctalk";
    public static final String HJCLASS_PACKAGE = "com.quavivik.hjclass";
    public static final String ACCOUNT_KEY_SECRET = "YOUR_ACCOUNT_KEY_SECRET";

    /**
     * A null or empty name falls back to "hj", so callers never receive null or empty here.
     */
    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            return "hj";
        } else {
            return appName;
        }
    }

    /**
     * Delegates to the static registry, so the set reflects registrations from every BaseBrowser,
     * not just this one.
     */
    @Override
    public Set<String> getRegisteredNames() {
        return JsHandlers.registry.getRegisteredNames();
    }

    @Override
    public void registerHandler(String namespace, BaseWebBrowserJSEvent event) {
        JsHandlers.registry.registerHandler(namespace, event);
    }

    @Override
    public void unregisterHandler(String namespace) {
        JsHandlers.registry.unregisterHandler(namespace);
    }

    public static void setAppName(String appName) {
        BaseBrowser.appName = appName;
    }

    /**
     * Runs only while no name is set, so an explicit setAppName() made earlier wins. Only the
     * CCTALK_PACKAGE package maps to "cc"; an empty or any other package name gives "hj".
     */
    protected void initAppName() {
        if (TextUtils.isEmpty(appName)) {
            String packName = AppConfig.getInstance().getApplication().getPackageName();
            if (TextUtils.isEmpty(packName)) {
                setAppName("hj");
                return;
            }

            if (CCTALK_PACKAGE.equals(packName)) {
                BaseBrowser.setAppName("cc");
            } else {
                BaseBrowser.setAppName("hj");
                // For HJCLASS_PACKAGE the name still becomes "hj", and a warning is logged as
                // well.
                if (HJCLASS_PACKAGE.equals(packName)) {
                    Logger.warn("web容器要求定义'X-USER-DOMAIN'参数, 当前的应用默认设置为hj，需要注意！！！");
                }
            }
        }
    }

    protected void initSonic(Context context) {
        // Creates the engine only when none exists yet, so repeated calls keep the first engine
        // and its config.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(context), new SonicConfig.Builder().build());
        }
    }


    /**
     * Looks the key up in the WebRegistry singleton; this object keeps no action bar state itself.
     */
    public BaseActionBarActivity2.ActionBarViews getActionBar(String key) {
        return WebRegistry.getInstance().getActionBarItem(key);
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public boolean isSonicEnabled() {
        return sonicEnabled;
    }

    /**
     * Returns the shareListener field, the one setShareAction() writes.
     */
    public ShareHandler getShareAction() {
        return shareListener;
    }

    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    public String getVersion() {
        return "1.2.10";
    }

    /**
     * Returns false without touching Sonic when preloading is disabled; otherwise it asks the
     * existing Sonic engine to pre-create a session for the url, logs the outcome and returns it.
     */
    public boolean preloadSession(String url) {
        if (!isSonicEnabled()) {
            return false;
        }

        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        // Local server support is turned on for this preloaded session.
        builder.setSupportLocalServer(true);
        boolean result = SonicEngine.getInstance().preCreateSession(url, builder.build());
        Logger.info(result ? "Preload start up success!" : "Preload start up fail!");
        return result;
    }

    public interface JsShareHandler {
        void share(Activity activity, ShareModel model, JSEventCallback callback, String extras);
    }

    public interface ShareHandler {
        /**
         * 分享
         */
        void share(Activity activity, ShareModel model);
    }

    /**
     * The map returned is a HashMap of header names to values.
     */
    public interface HeaderProvider {
        HashMap<String, String> getHeaders();
    }

    /**
     * needLogin is passed through to the implementation along with the activity.
     */
    public interface LoginHandler {

        void onLogin(Activity activity, boolean needLogin);
    }

    /**
     * 分享
     */
    public interface ShareListener {
        void onShare(Activity activity, ShareModel model);
    }

    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    public void setSonicEnabled(boolean sonicEnabled) {
        this.sonicEnabled = sonicEnabled;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Writes the shareListener field, the same one getShareAction() returns.
     */
    public void setShareAction(ShareHandler shareAction) {
        this.shareListener = shareAction;
    }

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    public void setJsShareHandler(JsShareHandler handler) {
        this.jsShareHandler = handler;
    }

    /**
     * Writes the shareAction field, whose type is ShareListener; the two share-related fields use
     * each other's names.
     */
    public void setShareListener(ShareListener listener) {
        this.shareAction = listener;
    }
}
