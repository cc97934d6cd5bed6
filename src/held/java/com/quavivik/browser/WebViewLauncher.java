package com.quavivik.browser;

import android.content.Context;

import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.util.WebOptionConverter;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.common.util.Logger;

/**
 * Opens urls in either the system WebView kernel or the X5 kernel, fixed per instance by
 * forKernel. With any kernel value other than SYSTEM_KERNEL or X5_KERNEL, every open method here
 * does nothing.
 */
public class WebViewLauncher{
	/**
	 * 使用系统内核
	 */
	public static final int SYSTEM_KERNEL = 0;

	/**
	 * 使用X5内核
	 */
	public static final int X5_KERNEL = 1;

	private int kernel;

	private WebViewLauncher(int kernel){
		this.kernel = kernel;
	}

	/**
	 * Each call returns a new launcher. The kernel is its only state.
	 */
	public static WebViewLauncher forKernel(int kernel){
		return new WebViewLauncher(kernel);
	}

	/**
	 * Open the specified url without any param
	 *
	 * @param context the context to open url
	 * @param url     the url to be opened
	 */
	public void open(final Context context, String url){
		// This is the shortest entry point. It ends in openInternal with cookie update on, history
		// kept, the loading bar shown and no finish listener.
		openWithoutEvent(context, url, true);
	}

	/**
	 * Open the specified url with options
	 * <p>The options are converted to match the kernel chosen with {@link WebViewLauncher#forKernel}</p>
	 *
	 * @param context the context to open the url
	 * @param url     the url to be opened
	 * @param options the {@link BrowserOption} used for opening the url
	 */
	public void openWithOptions(final Context context, final String url, BrowserOption options){
		// Options of the other kernel's type are converted rather than rejected, so callers may
		// pass either kind.
		if(kernel == SYSTEM_KERNEL){
			WebViewOptions internalOptions;
			if(!(options instanceof WebViewOptions)){
				Logger.warn("kkkkkkkk", "指定了系统内核，Options类型错误，强制转换");
				internalOptions = WebOptionConverter.toWebOption((BrowserOptions)options);
			}else{
				internalOptions = (WebViewOptions)options;
			}
			// This path always opens with a new DefaultWebActivity as its event.
			BrowserManager.getInstance().openWithOptionsAndTag(context, url, internalOptions);
		}else if(kernel == X5_KERNEL){
			BrowserOptions internalOptions;
			if(!(options instanceof BrowserOptions)){
				Logger.warn("kkkkkkkk", "指定了X5内核，Options类型错误，强制转换");
				internalOptions = WebOptionConverter.buildWebConfig((WebViewOptions)options);
			}else{
				internalOptions = (BrowserOptions)options;
			}
			WebBrowserManager.getInstance().openWebWithOptions(context, url, internalOptions);
		}

	}


	/**
	 * Open the specified url with a javascript event
	 *
	 * @param context the context to open the url
	 * @param url     the url to be opened
	 * @param jsEvent the {@link com.quavivik.js.JsBridge}
	 */
	public <T extends com.quavivik.js.JsBridge> void openWithEvent(Context context, String url, T jsEvent){
		openWithEventCookie(context, url, jsEvent, true);
	}

	/**
	 * Open the specified url with a listener that notifies the caller when the page finishes
	 *
	 * @param context the context to open the url
	 * @param url     the url to be opened
	 * @param jsEvent the {@link com.quavivik.js.JsBridge}
	 * @param listener the {@link FinishListener}
	 * @param <T> The type of  the Js Event
	 */
	public <T extends com.quavivik.js.JsBridge> void openWithEventAndListener(Context context, String url, T jsEvent, FinishListener listener) {
		// Uses the same flags as open, but passes the listener through to the activity.
		openInternal(context, url, jsEvent, true, false, true, listener);
	}

	/**
	 * Open the specified url with a javascript event and web options
	 * <p>The event and options are converted to match the kernel chosen with {@link WebViewLauncher#forKernel}<p/>
	 *
	 * @param context the context to open the url
	 * @param url the url who is about to open
	 * @param jsEvent the {@link com.quavivik.js.JsBridge}
	 * @param options the {@link BrowserOption} used for opening the url
	 * @param <T> the {@link com.quavivik.js.JsBridge} or inherits from it
	 * @param <V> the {@link BrowserOption} or inherits from it
	 */
	public <T extends com.quavivik.js.JsBridge, V extends BrowserOption> void openWithEventAndOptions(Context context, String url, T jsEvent, V options){
		com.quavivik.js.JsBridge internaleJsEvent;
		// The event must match the kernel: DefaultWebActivity for the system kernel, WebActivity
		// for X5. Anything else, including null, is replaced by a new event that copies only the
		// title and bar-action flags.
		if(kernel == SYSTEM_KERNEL){
			if(!(jsEvent instanceof DefaultWebActivity)){
				Logger.warn("kkkkkkkk", "指定了系统内核，jsEvent为空或传了X5的jsevent，强制转换 jsEvent："+jsEvent);
				internaleJsEvent = new DefaultWebActivity();
				if(jsEvent != null){
					((DefaultWebActivity)internaleJsEvent).setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
					((DefaultWebActivity)internaleJsEvent).setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
				}
			}else{
				internaleJsEvent = jsEvent;
			}
			WebViewOptions internalOptions;
			if(!(options instanceof WebViewOptions)){
				Logger.warn("kkkkkkkk", "指定了系统内核，Options类型错误，强制转换");
				internalOptions = WebOptionConverter.toWebOption((BrowserOptions)options);
			}else{
				internalOptions = (WebViewOptions)options;
			}
			// This starts the activity directly rather than going through BrowserManager, so
			// BrowserManager's last options are not updated.
			HJWebViewActivity.startWebViewWithJsInterface(context, url, internaleJsEvent, internalOptions);
		}else if(kernel == X5_KERNEL){
			if(!(jsEvent instanceof WebActivity)){
				Logger.warn("kkkkkkkk", "指定了X5内核，jsEvent为空或传了系统的jsevent，强制转换 jsEvent："+jsEvent);
				internaleJsEvent = new WebActivity();
				if(jsEvent != null){
					((WebActivity)internaleJsEvent).setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
					((WebActivity)internaleJsEvent).setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
				}
			}else{
				internaleJsEvent = jsEvent;
			}
			BrowserOptions internalOptions;
			if(!(options instanceof BrowserOptions)){
				Logger.warn("kkkkkkkk", "指定了X5内核，Options类型错误，强制转换");
				internalOptions = WebOptionConverter.buildWebConfig((WebViewOptions)options);
			}else{
				internalOptions = (BrowserOptions)options;
			}
			X5HJWebViewActivity.startWebViewWithJsInterface(context, url, internaleJsEvent, internalOptions);
		}
	}

	/**
	 * Open the specified url with a javascript event and control cookie update or not
	 *
	 * @param context      the context to open the url
	 * @param url          the url who is about to open
	 * @param jsEvent      the {@link com.quavivik.js.JsBridge}
	 * @param shouldUpdate whether or not the invoker want to update the cookie in this request
	 * @param <T>          the class that inherits from {@link com.quavivik.js.JsBridge}
	 */
	public <T extends com.quavivik.js.JsBridge> void openWithEventCookie(Context context, String url, T jsEvent, boolean shouldUpdate){
		// History is kept here, because clearHistory is false.
		openWithEventFlags(context, url, jsEvent, shouldUpdate, false);
	}

	/**
	 * Open the specified url with a javascript event, cookie and history flags
	 *
	 * @param context       the context to open the url
	 * @param url           the url who is about to open
	 * @param jsEvent       the {@link com.quavivik.js.JsBridge}
	 * @param shouldUpdate  whether or not the invoker want to update the cookie in this request
	 * @param clearHistory  whether or not the webview should clear its history in this request
	 * @param <T>           the class that inherits from {@link com.quavivik.js.JsBridge}
	 */
	public <T extends com.quavivik.js.JsBridge> void openWithEventFlags(Context context, String url, T jsEvent, boolean shouldUpdate, boolean clearHistory){
		// The default loading bar is shown.
		openWithAllFlags(context, url, jsEvent, shouldUpdate, clearHistory, true);
	}

	/**
	 * Open the specified url with a javascript event, cookie and history flags
	 *
	 * @param context       the context to open the url
	 * @param url           the url who is about to open
	 * @param jsEvent       the {@link com.quavivik.js.JsBridge}
	 * @param shouldUpdate  whether or not the invoker want to update the cookie in this request
	 * @param clearHistory  whether or not the webview should clear its history in this request
	 * @param showLoading   whether or not the webview should show default loading bar
	 * @param <T>           the class that inherits from {@link com.quavivik.js.JsBridge}
	 */
	public <T extends com.quavivik.js.JsBridge> void openWithAllFlags(Context context, String url, T jsEvent, boolean shouldUpdate, boolean clearHistory, boolean showLoading){
		openInternal(context, url, jsEvent, shouldUpdate, clearHistory, showLoading, null);
	}

	/**
	 * Internal implementation of open a url in activity
	 * @param context the context to start activity
	 * @param url the url to be opened
	 * @param jsEvent {@link com.quavivik.js.JsBridge} instance to be bridged
	 * @param shouldUpdate flag that controls update cookie or not
	 * @param clearHistory flag that controls clear history or not
	 * @param showLoading flag that controls show loading bar in view
	 * @param listener {@link FinishListener} instance to listen finish event
	 * @param <T> the type of {@link com.quavivik.js.JsBridge} can be used, should inherits from {@link com.quavivik.js.JsBridge}.
	 */
	public <T extends com.quavivik.js.JsBridge> void openInternal(Context context, String url, T jsEvent, boolean shouldUpdate, boolean clearHistory, boolean showLoading, final FinishListener listener){
		com.quavivik.js.JsBridge internaleJsEvent;
		// A matching event is passed through unchanged. Otherwise the same replacement rule as in
		// openWithEventAndOptions applies.
		if(kernel == SYSTEM_KERNEL){
			if(jsEvent instanceof DefaultWebActivity){
				JSWebViewActivity.launch(context, url, jsEvent, shouldUpdate, clearHistory, showLoading, listener);
			}else{
				DefaultWebActivity event = new DefaultWebActivity();
				internaleJsEvent = event;
				if(jsEvent != null){
					event.setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
					event.setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
				}
				Logger.warn("kkkkkkkk", "指定了系统内核，jsEvent为空或传了X5的jsevent，强制转换 jsEvent："+jsEvent);
				JSWebViewActivity.launch(context, url, internaleJsEvent, shouldUpdate, clearHistory, showLoading, listener);
			}

		}else if(kernel == X5_KERNEL){
			if(jsEvent instanceof WebActivity){
				X5JSWebViewActivity.launch(context, url, jsEvent, shouldUpdate, clearHistory, showLoading, listener);
			}else{
				Logger.warn("kkkkkkkk", "指定了X5内核，jsEvent为空或传了系统的jsevent，强制转换 jsEvent："+jsEvent);
				WebActivity event = new WebActivity();
				internaleJsEvent = event;
				if(jsEvent != null){
					event.setChangeCurrentTitle(jsEvent.isChangeCurrentTitle());
					event.setChangeCurrentBarAction(jsEvent.isChangeCurrentBarAction());
				}
				X5JSWebViewActivity.launch(context, url, internaleJsEvent, shouldUpdate, clearHistory, showLoading, listener);
			}
		}

	}

	/**
	 * Open the specified url with a cookie flag
	 *
	 * @param context       the context to open the url
	 * @param url           the url who is about to open
	 * @param shouldUpdate  whether or not the invoker want to update the cookie in this request
	 */
	public void openWithoutEvent(Context context, String url, boolean shouldUpdate){
		// With no event, openInternal creates the kernel's default event.
		openWithEventCookie(context, url, null, shouldUpdate);
	}
}
