/*
 * Loads pages into an Android WebView with app request headers and an app-tagged user agent, and
 * tears WebViews down. getUserAgent builds the tagged user agent that loadUrlWithHeaders applies.
 * loadUrlWithCallback applies the same tag inline and lets the caller act just before loading.
 * Both load methods take the Referer from X5WebViewUtils.getCurrentPath, which the X5 loader also
 * reads. destroyWebView detaches and destroys a view, then clears a static BrowserFrame callback
 * by reflection.
 */
package com.quavivik.browser.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.base.BrowserConfig;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.tracetsdk.TracetUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * WebView 设置 webSetting common 结构
 */
public class WebViewUtils
{
	
	/**
	 * Header names used by both load methods. userAgentKey carries the configured app user agent
	 * as its own header, separate from the user agent set on the WebView settings.
	 */
	public static final String userAgentKey = "HJUserAgent";
	public static final String accessTokenKey = "access_token";
	public static final String userDomainKey = "X-USER-DOMAIN";
	public static final String refererKey  = "Referer";
	
	/**
	 * Returns the WebView's own user agent with "/HJApp 1.0/<package>" appended once. For example,
	 * UA "X" in package "p" gives "X/HJApp 1.0/p", and passing that back in returns it unchanged
	 * because of the contains check. Without a WebView or settings it returns the AppConfig user
	 * agent. A null settings user agent returns null.
	 */
	public static String getUserAgent(Context mContext,WebView mWebView){
		String UA_old = null;
		if(mWebView != null && mWebView.getSettings() != null){
			UA_old = mWebView.getSettings().getUserAgentString();
		}else{
			return AppConfig.getInstance().getUserAgent();
		}
		
		String hjAppInfo = "/HJApp 1.0/" + mContext.getPackageName();
		String UA_new = UA_old;
		boolean isNeedSetNewUA = UA_old != null && !UA_old.contains(hjAppInfo);
		if (isNeedSetNewUA) {
			UA_new = UA_old + hjAppInfo;
		}
		return UA_new;
	}

    /**
     * 带 token、UA 等 http 头加载页面，url 为空时重新加载当前页面
     */
    public static void loadUrlWithHeaders(Context mContext,WebView mWebView,String url) {
        try{
            if(null == mContext || null == mWebView){
                return;
            }
            // A fresh map is built per call, and values such as the token are put even when null.
            HashMap<String,String> headMap = new HashMap<String,String>();
            
            headMap.put(accessTokenKey, AccountManager.getInstance().getToken());
            headMap.put(userAgentKey,  AppConfig.getInstance().getUserAgent());
            headMap.put(userDomainKey,BrowserConfig.getUserDomain());
           
            headMap.put("TracetNo", TracetUtils.getTracetNo(mContext));
            // Referer is added only when a current path is recorded.
            if(!TextUtils.isEmpty(X5WebViewUtils.getCurrentPath())) {
                headMap.put(refererKey, X5WebViewUtils.getCurrentPath());
                LogUtils.info("hj_custom_referer", X5WebViewUtils.getCurrentPath());
            }
            if(mWebView != null && mWebView.getSettings() != null) {
            	// Set before loadUrl so that the tagged user agent applies to this request.
            	mWebView.getSettings().setUserAgentString(getUserAgent(mContext, mWebView));
            }

            // An empty or null url reloads the WebView's current URL with the new headers.
            mWebView.loadUrl(TextUtils.isEmpty(url) ? mWebView.getUrl() : url,headMap);

            if(mWebView.getSettings() != null){
                String newUA = mWebView.getSettings().getUserAgentString();
                LogUtils.debug("new_userAgent: " + newUA);
            }
        }catch (Exception e){
            // Any exception, including one from the singletons, is logged and swallowed, and
            // callers get no signal that loading failed.
            e.printStackTrace();
        }
    }

    /**
     * 带 http 头加载页面，加载前回调 onBeforeLoad
     */
    public static void loadUrlWithCallback(Context mContext,WebView mWebView,String url,PreLoadCallback callback) {
    	try{
    		if(null == mContext || null == mWebView){
    			return;
    		}
    		HashMap<String,String> headMap = new HashMap<String,String>();
    		
    		
    		headMap.put(accessTokenKey,AccountManager.getInstance().getToken());
    		headMap.put(userAgentKey,  AppConfig.getInstance().getUserAgent());
    		headMap.put(userDomainKey, BrowserConfig.getUserDomain());
    		
    		
    		headMap.put("TracetNo", TracetUtils.getTracetNo(mContext));
    		if(!TextUtils.isEmpty(X5WebViewUtils.getCurrentPath())) {
    			headMap.put(refererKey, X5WebViewUtils.getCurrentPath());
    			LogUtils.info("hj_custom_referer", X5WebViewUtils.getCurrentPath());
    		}
    		// Same tagging as getUserAgent, but set only when the tag is missing, so an already
    		// tagged or null user agent is left as it is.
    		if(mWebView != null && mWebView.getSettings() != null){
    			String UA_old = mWebView.getSettings().getUserAgentString();
    			LogUtils.debug("old_userAgent: " + UA_old);
				String hjAppInfo = "/HJApp 1.0/" + mContext.getPackageName();
				boolean isNeedSetNewUA = UA_old != null && !UA_old.contains(hjAppInfo);
				if (isNeedSetNewUA) {
					String newUA = UA_old + hjAppInfo;
					mWebView.getSettings().setUserAgentString(newUA);
				}
    		}
    		// Runs after the headers and user agent are ready but before loadUrl, so the callback
    		// can still adjust the WebView for this load. It is skipped when context or WebView is
    		// null, because of the early return.
    		if(null != callback) {
    			callback.onBeforeLoad();
    		}
    		
    		mWebView.loadUrl(TextUtils.isEmpty(url) ? mWebView.getUrl() : url,headMap);
    		
    		if(mWebView.getSettings() != null){
    			String newUA = mWebView.getSettings().getUserAgentString();
    			LogUtils.debug("new_userAgent: " + newUA);
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }

	/**
	 * Hook that loadUrlWithCallback invokes right before the page load starts.
	 */
	public interface PreLoadCallback {

		public void onBeforeLoad();
	}

    /***
     * 通过反射清除 BrowserFrame 的静态 sConfigCallback 引用
     */
    @SuppressLint({ "NewApi", "SecretDeveloperApi" })
    public static void clearConfigCallback(){
        // Before Jelly Bean, BrowserFrame is reached through the types of WebView's mWebViewCore
        // and mBrowserFrame fields; later versions look the class up by name. Either way the
        // static sConfigCallback is set to null. A missing class or field is ignored, so the call
        // then does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Class<?> clazz = WebView.class.getDeclaredField("mWebViewCore").getType();
                clazz = clazz.getDeclaredField("mBrowserFrame").getType();
                Field sConfigCallback = clazz.getDeclaredField("sConfigCallback");
                sConfigCallback.setAccessible(true);
                sConfigCallback.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {

            try {
                Class<?> clazz_BrowserFrame = Class.forName("android.webkit.BrowserFrame");
                Field field_sConfigCallback = clazz_BrowserFrame.getDeclaredField("sConfigCallback");
                if (field_sConfigCallback != null){
                    field_sConfigCallback.setAccessible(true);
                    field_sConfigCallback.set(null, null);
                }
            }
            catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            }
            catch (IllegalAccessException e) {
            }

        }
    }

    /**
     * 销毁 WebView
     */
    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            // The view is removed from its parent first. Child views are cleared only when a
            // parent existed, and then the view is destroyed.
            ViewGroup parent = (ViewGroup)webView.getParent();
            if(parent != null){
                parent.removeView(webView);
                webView.removeAllViews();
            }
            webView.destroy();
        }
        // Runs even when webView is null, so destroyWebView(null) still clears the static
        // callback.
        clearConfigCallback();

    }

    /**
     * 使用反射方式，调用WebView无参数方法
     */
    public static void invokeNoArgMethod(WebView webView,String methodName){

        if(null != webView) {
            try {
                // getMethod finds only public methods, inherited ones included. A missing or
                // failing method is logged, and exceptions thrown by the method itself arrive
                // wrapped in InvocationTargetException.
                Method method =  webView.getClass().getMethod(methodName);
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }
}
