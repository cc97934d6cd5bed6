package com.quavivik.browser.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.browser.view.X5HJWebViewLayout;

import common.JSInterface;
import common.Nullable;
import common.X5JSEventRegistry;
import common.X5WebViewErrorHelper;
import common.X5WebViewOptions;
import common.X5WebViewOptionsManager;

/**
 * jsbridge webview fragment
 *
 */
@Deprecated
public class X5JSWebViewFragment extends X5HJWebViewFragment {
    /**
     * create a new fragment to show web content defaultly
     * @param url target web url
     * @param iJSInterface js bridge implementation
     * @return web view fragment
     */
    public static <T extends JSInterface> X5JSWebViewFragment newInstance(String url, T iJSInterface) {
        // Uses the default X5 options by passing a null option.
        return newInstance(url, iJSInterface, null);
    }

    /**
     * create a new fragment to show web content
     * @param url target web url
     * @param option config params
     * @param iJSInterface js bridge implementation
     * @return web view fragment
     */
    public static <T extends JSInterface> X5JSWebViewFragment newInstance(String url, T iJSInterface, X5WebViewOptions option) {
        if (null == option) {
            option = X5WebViewOptionsManager.getInstance().getDefaultOptions();
        }
        // The key is the current time in milliseconds, bumped past the last key if needed. Options and the
        // interface go into X5JSEventRegistry under it, and the fragment gets it back through the
        // "web_view_js_event_key_of_time" argument. Each call gets a distinct key.
        String userAgent = String.valueOf(nextEventKey());
        jsInterface = iJSInterface;
        X5JSEventRegistry.getInstance().putOptions(userAgent, option);
        X5JSEventRegistry.getInstance().putJSInterface(userAgent, iJSInterface);
        X5JSWebViewFragment fragment = new X5JSWebViewFragment();
        Bundle data = new Bundle();
        data.putString("web_view_url", url);
        data.putString("web_view_js_event_key_of_time", userAgent);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * This is static, so the interface from the latest newInstance call is shared by all
     * instances.
     */
    protected static JSInterface jsInterface = null;

    private static long lastEventKey = 0;

    private static synchronized long nextEventKey() {
        lastEventKey = Math.max(System.currentTimeMillis(), lastEventKey + 1);
        return lastEventKey;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTouchListener();
    }

    /**
     * Each touch is passed to every registered listener, whose return values are ignored. Only the
     * interceptor's answer decides consumption. Without one, the X5 view handles the event itself.
     */
    private void setupTouchListener() {
        if (null == getWebViewLayout().getWebView()) {
            return;
        }
        getWebViewLayout().getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The count is taken once, and the list is fetched again on each iteration.
                long count = getWebViewLayout().getWebView().getTouchListeners().size();
                for (int i=0; i<count; ++i) {
                    getWebViewLayout().getWebView().getTouchListeners().get(i).onTouch(v, event);
                }

                if (null != touchInterceptor) {
                    return touchInterceptor.onInterceptTouch(v, event);
                }
                return false;
            }
        });
    }

    /**
     * On recovery, the error flag on the web view layout is reset.
     */
    private X5WebViewErrorHelper.ErrorCallback errorCallback = new X5WebViewErrorHelper.ErrorCallback() {
        @Override
        public void onRecover() {
            getWebViewLayout().setIsWebViewError(false);
        }
    };

    /**
     * This is a no-op without a web view or an attached activity. It uses webViewUrl from the base
     * fragment.
     */
    public void attachErrorHandler() {
        if (null == getWebViewLayout().getWebView() || null == getActivity()) {
            return;
        }
        X5WebViewErrorHelper.attach(getActivity(), getWebViewLayout().getWebView(), webViewUrl, errorCallback);
    }

    private X5TouchInterceptor touchInterceptor;

    public interface X5TouchInterceptor {
        boolean onInterceptTouch(View view, MotionEvent event);
    }

    public void setTouchInterceptor(X5TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    public void clearTouchListeners() {
        if (null == getWebViewLayout()) {
            return;
        }

        // Only the layout callback is cleared; the touch listener set in setupTouchListener stays
        // attached.
        getWebViewLayout().setCallback((X5HJWebViewLayout.Callback)null);
    }

    /**
     * 获取当前X5HJWebView实例，没有时返回null
     */
    public X5HJWebView getWebView3() {
        // Returns null when the layout is absent, and the layout's web view otherwise, which may
        // itself be null.
        if (null == getWebViewLayout()) {
            return null;
        }
        return getWebViewLayout().getWebView();
    }

    @Override
    public void onDestroy() {
        // The web view is released after the base teardown, and only when both the layout and its
        // view exist.
        super.onDestroy();
        if (null != getWebViewLayout() && null != getWebViewLayout().getWebView()) {
            getWebViewLayout().getWebView().release();
        }
    }
}
