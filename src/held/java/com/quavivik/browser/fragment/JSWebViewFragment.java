/*
 * Builds a web-view fragment tied to a JavaScript bridge, adding touch forwarding, error recovery
 * and teardown to HJWebViewFragment. newInstance fills in default options, stores the options and
 * bridge in JSEventRegistry under a fresh key, and passes the URL and that key to the fragment as
 * arguments. onViewCreated installs one touch listener on the inner web view. onDestroy releases
 * that web view after the superclass has torn down.
 */
package com.quavivik.browser.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.quavivik.browser.view.HJWebViewFragment;

import common.JSEventRegistry;
import common.JSInterface;
import common.Logger;
import common.Nullable;
import common.WebViewErrorHelper;
import common.WebViewLayout;
import common.WebViewOptions;
import common.WebViewOptionsManager;

/**
 * jsbridge fragment
 *
 */
@Deprecated
public class JSWebViewFragment extends HJWebViewFragment {
    /**
     * create a new fragment to show web content defaultly
     * @param url target web url
     * @param iJSInterface js bridge implementation
     * @return web view fragment
     */
    public static <T extends JSInterface> JSWebViewFragment newInstance(String url, T iJSInterface) {
        return newInstance(url, iJSInterface, null);
    }

    /**
     * create a new fragment to show web content
     * @param url target web url
     * @param option config params
     * @param iJSInterface js bridge implementation
     * @return web view fragment
     */
    public static <T extends JSInterface> JSWebViewFragment newInstance(String url, T iJSInterface, WebViewOptions option) {
        if (null == option) {
            option = WebViewOptionsManager.getInstance().getDefaultOptions();
        }
        // The key links this fragment's registry entries to its arguments; each call gets a
        // distinct one from nextEventKey.
        String userAgent = nextEventKey();
        // This static field is shared by all instances and keeps only the bridge from the most
        // recent call.
        jsInterface = iJSInterface;
        JSEventRegistry.getInstance().putOptions(userAgent, option);
        JSEventRegistry.getInstance().putJSInterface(userAgent, iJSInterface);
        JSWebViewFragment fragment = new JSWebViewFragment();
        Bundle data = new Bundle();
        data.putString("web_view_url", url);
        data.putString("web_view_js_event_key_of_time", userAgent);
        fragment.setArguments(data);
        return fragment;
    }

    private static long sLastEventKey = 0;

    private static synchronized String nextEventKey() {
        // Uses the current time in milliseconds but never less than one above the previous key, so
        // keys strictly increase even within one millisecond or if the clock steps back: two calls
        // at time 1000 yield 1000, then 1001. Synchronization keeps concurrent callers from
        // getting the same key.
        sLastEventKey = Math.max(System.currentTimeMillis(), sLastEventKey + 1);
        return String.valueOf(sLastEventKey);
    }

    protected static JSInterface jsInterface = null;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTouchListener();
    }

    private void setupTouchListener() {
        // With no inner web view, no listener is installed, so an interceptor set later has no
        // effect.
        if (null == getWebView().getWebView2()) {
            return;
        }
        getWebView().getWebView2().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener list is read again on every event, so listeners added after setup
                // are still called; their return values are ignored.
                long count = getWebView().getWebView2().getTouchListeners().size();
                Logger.info("dev --> onTouch");
                Logger.debug("KKKkk-touch"+event.getX()+event.getY());
                for (int i=0; i<count; ++i) {
                    getWebView().getWebView2().getTouchListeners().get(i).onTouch(v, event);
                }

                // Only the interceptor decides whether the event is consumed; with none set,
                // returning false lets the web view handle it.
                if (null != touchInterceptor) {
                    return touchInterceptor.onInterceptTouch(v, event);
                }
                return false;
            }
        });
    }

    private WebViewErrorHelper.ErrorCallback errorCallback = new WebViewErrorHelper.ErrorCallback() {
        @Override
        public void onRecover() {
            getWebView().setIsWebViewError(false);
        }
    };

    public void attachErrorHandler() {
        // Needs both the inner web view and an attached activity; otherwise nothing is attached.
        if (null == getWebView().getWebView2() || null == getActivity()) {
            return;
        }
        WebViewErrorHelper.attach(getActivity(), getWebView().getWebView2(), url, errorCallback);
    }

    private JSTouchInterceptor touchInterceptor;

    public interface JSTouchInterceptor {
        boolean onInterceptTouch(View view, MotionEvent event);
    }

    public void setTouchInterceptor(JSTouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    public void clearTouchListeners() {
        if (null == getWebView()) {
            return;
        }

        // Clears only the layout's callback; the listener installed in setupTouchListener stays.
        getWebView().setCallback((WebViewLayout.Callback)null);
    }

    /**
     * 获取当前WebView实例，没有时返回null
     */
    public WebView getWebView2() {
        if (null == getWebView()) {
            return null;
        }
        return getWebView().getWebView2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != getWebView() && null != getWebView().getWebView2()) {
            // Releases the inner web view only while both the layout and the web view still exist.
            getWebView().getWebView2().release();
        }
    }
}
