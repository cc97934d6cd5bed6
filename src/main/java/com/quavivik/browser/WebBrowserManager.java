/*
 * Holds app-wide browser settings in a process-wide singleton and opens web pages with them. init
 * stores the default options and prepares image loading, the preload service, optional Sonic and
 * the text source. openWeb, openWebWithOptions and openWebActivity then take or build
 * BrowserOptions and start X5JSWebViewActivity. Pages are found again through WebViewRegistry by
 * key: loadUrl and the fireEvent methods look up views there, and the option getters read the
 * registry's current or keyed option. Call init before opening pages so that defaultOptions and
 * toolbarConfig hold the caller's values.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.service.PreLoadX5Service;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.intruder.DelegatingTextSource;
import com.quavivik.js.intruder.TextSource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.HashSet;
import java.util.Locale;

public class WebBrowserManager extends BaseBrowser {

	/**
	 * Volatile, so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile WebBrowserManager instance = null;

	private BrowserOptions lastOptions;
	private UrlFilter urlFilter = new UrlFilter() {
		@Override
		public boolean accept(WebView webView) {
			return false;
		}
	};

	private UrlInterceptor urlInterceptor = null;
	/**
	 * Built when the manager is constructed, from the values the fields hold at that moment. Later
	 * setUrlFilter or setUrlInterceptor calls do not change it, and init replaces the whole object
	 * when it is given non-null options.
	 */
	private BrowserOptions defaultOptions = new BrowserOptions.Builder().setShareHandler(urlInterceptor)
			.setLoginHandler(urlFilter)
			.setTitle("")
			.setAllowFileAccess(false)
			.setEnableJs(true)
			.setEnableDomStorage(true)
			.setShowTopBar(true)
			.setToolbarOption(toolbarConfig)
			.setTitleBarColor(-1)
			.setShareListener(shareAction)
			.setJsShareHandler(jsShareHandler)
			.setShareAction(shareListener)
			.build();

	public interface UrlFilter {

	    boolean accept( WebView webView);

	}

	public interface UrlInterceptor {

	    boolean shouldOverride( WebView webView,  String url);
	}

	/**
	 * The outer check skips the lock once the instance exists. The second check inside the lock
	 * stops two threads that both saw null from each creating a manager.
	 */
	public static WebBrowserManager getInstance() {
		if (instance == null) {
			synchronized (WebBrowserManager.class) {
				if (instance == null) {
					instance = new WebBrowserManager();
				}
			}
		}

		return instance;
	}

    public BrowserOptions getOptions(String key){
        return (BrowserOptions)WebViewRegistry.getInstance().getOption(key);
    }

    public BrowserOptions getCurrentOptions(){
        return (BrowserOptions)WebViewRegistry.getInstance().getCurrentOption();
    }

	public Locale getLocale() {
		return locale;
	}

	public JsShareHandler getJsShareHandler() {
		return jsShareHandler;
	}

	public ShareListener getShareListener() {
		return shareAction;
	}

	public BrowserOptions getDefaultOptions() {
		return defaultOptions;
	}

	public BrowserOptions findOptions(String key) {
		return (BrowserOptions) WebViewRegistry.getInstance().getOption(key);
	}

	public UrlInterceptor getUrlInterceptor() {
		return urlInterceptor;
	}

	/**
	 * Non-null defaultOptions replace both the built-in defaults and lastOptions, while null keeps
	 * the built-in defaults. The image loader is set up only if it is not yet initialized, so
	 * calling init again does not set it up a second time.
	 */
	public void init(Context context, BrowserOptions defaultOptions) {
		if(!ImageLoader.getInstance().isInited()) {
			HJImageLoader.init(context);
		}
		if (defaultOptions != null) {
			this.defaultOptions = defaultOptions;
			this.lastOptions = defaultOptions;
		}

		// Any failure to start the preload service is printed, and init goes on with the rest of
		// its setup.
		try {
			context.startService(new Intent(context, PreLoadX5Service.class));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (isSonicEnabled()) {
			initSonic(context);
		}

		// Read after the options swap above, so the toolbar config follows the caller's options
		// whenever they were given.
		toolbarConfig = this.defaultOptions.getToolbarOption();

		initAppName();

		// The delegate asks AccountManager for the user id on every getPrimary call, so it
		// reflects later logins rather than the id present at init time.
		DelegatingTextSource.getInstance().setDelegate(new TextSource() {
			@Override
			public String getPrimary() {
				return AccountManager.getInstance().getUserId();
			}

			@Override
			public String getSecondary() {
				return "YOUR_APP_KEY";
			}
		});

	}

	public void useSystemWebView() {
        QbSdk.forceSysWebView();
	}

	public void setUrlFilter(UrlFilter filter) {
		urlFilter = filter;
	}

	public void setUrlInterceptor(UrlInterceptor interceptor) {
		urlInterceptor = interceptor;
	}

	/**
	 * Passes a new WebActivity and null options, so openWebActivity builds the options from
	 * defaultOptions.
	 */
	public void openWeb(Context context, String url) {
		openWebActivity(context, url, new WebActivity(), null);
	}

	public <T extends WebActivity> void openWebActivity(Context context, String url, T webActivity, BrowserOptions options) {
		// Null options are built from defaultOptions values plus the given url, while options that
		// are passed in are used as they are.
		if (options == null) {
			options = new BrowserOptions.Builder().setCacheConfig(defaultOptions.getCacheConfig())
					.setTitle(defaultOptions.getTitle())
					.setAllowFileAccess(defaultOptions.isAllowFileAccess())
					.setEnableJs(defaultOptions.isEnableJs())
                    .setEnableDomStorage(defaultOptions.isEnableDomStorage())
					.setToolbarOption(defaultOptions.getToolbarOption())
					.setShowTopBar(defaultOptions.isShowTopBar())
					.setNavBarOption(defaultOptions.getNavBarOption())
					.setTitleBarColor(defaultOptions.getTitleBarColor())
					.setShowTitle(defaultOptions.isShowTitle())
					.setTitleColor(defaultOptions.getTitleColor())
					.setEnableZoom(defaultOptions.isEnableZoom())
                    .setFullScreen(defaultOptions.isFullScreen())
					.setShareText(defaultOptions.getShareText())
					.setRetryTextColorRes(defaultOptions.getRetryTextColorRes())
					.setRefreshText(defaultOptions.getRefreshText())
					.setLoadingText(defaultOptions.getLoadingText())
					.setRetryBackground(defaultOptions.getRetryBackground())
					.setLoadingIconRes(defaultOptions.getLoadingIconRes())
					.setFailText(defaultOptions.getFailText())
					.setIconRes(defaultOptions.getIconRes())
					.setLoadingTextColor(defaultOptions.getLoadingTextColor())
					.setRetryTextSize(defaultOptions.getRetryTextSize())
					.setProgressTextColor(defaultOptions.getProgressTextColor())
					.setProgressTextSize(defaultOptions.getProgressTextSize())
					.setFontSize(defaultOptions.getFontSize())
                    .setUrl(url)
                    .setHideLoading(defaultOptions.isHideLoading())
                    .setHideNavigation(defaultOptions.isHideNavigation())
                    .setAllowRedirect(defaultOptions.isAllowRedirect())
					.build();
		}

		// Remembers the options of the most recently opened page, whether they were passed in or
		// built above.
		lastOptions = options;
		X5JSWebViewActivity.startWebViewWithJsInterface(context, url, webActivity, options);
	}

	public void openWebWithOptions(Context context, String url, BrowserOptions options) {
		openWebActivity(context, url, new WebActivity(), options);
	}

	public void preload(Context context, String url) {
	}

    /**
     * Returns the view registered under this name, or returns null and loads nothing when no view
     * has that name.
     */
    public WebView loadUrl(String key, String url) {
        WebView view = WebViewRegistry.getInstance().getNamedView(key);
        if (view != null) {
            view.loadUrl(url);
        }
        return view;
    }

    /** The page opened with this key (its "web_view_js_event_key_of_time" extra) takes its JS events from this bridge. */
    public void registerJsEvent(String key, JsBridge jsEvent) {
        WebViewRegistry.getInstance().putJsEvent(key, jsEvent);
    }

    public void unregisterJsEvent(String key) {
        WebViewRegistry.getInstance().removeJsEvent(key);
    }

    public void fireEvent(String key, String funcName) {
		fireEventWithData(key, funcName, "");
	}

	/**
	 * TextUtils.isEmpty is true for a null key as well as an empty one, so both throw. A key with
	 * no named view, or a view that is not a JSEventCallback, is skipped without error.
	 */
	public void fireEventWithData(String key, String funcName, String data) {
		if (TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("tag can not be null or empty.");
		}
		WebView view = WebViewRegistry.getInstance().getNamedView(key);
		if (view != null) {
			if (view instanceof JSEventCallback) {
				JsBridge.callJSFireEvent((JSEventCallback) view, funcName, data);
			}
		}
	}

	public void fireEventToAll(String funcName) {
		fireEventToAllWithData(funcName, "");
	}

	/**
	 * Walks the registry's live set of active views and sends the event to each one that is a
	 * JSEventCallback. Null entries and other views are skipped.
	 */
	public void fireEventToAllWithData(String funcName, String data) {
		HashSet<WebView> views = WebViewRegistry.getInstance().getActiveViews();
		for (WebView webView : views) {
			if (webView != null) {
				if (webView instanceof JSEventCallback) {
					JsBridge.callJSFireEvent((JSEventCallback) webView, funcName, data);
				}
			}
		}
	}

    public ViewMargins getConfig(){
        return toolbarConfig;
    }

    public UrlFilter getUrlFilter(){
        return urlFilter;
    }

    /**
     * Falls back to defaultOptions when the registry holds no current option.
     */
    public BrowserOptions getCurrentOptionsOrDefault(){
        BrowserOptions current = (BrowserOptions)WebViewRegistry.getInstance().getCurrentOption();
        return current != null ? current : defaultOptions;
    }
}
