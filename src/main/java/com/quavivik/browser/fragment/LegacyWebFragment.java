/*
 * Hosts an X5HJWebView that loads a URL, passes touches on to the WebView's listener list and an
 * optional TouchListener, and destroys the WebView with the fragment. newInstanceWithSettings
 * saves the options and JsBridge in WebViewRegistry under a generated key, and the arguments carry
 * only the URL and that key. The bridge is also put in a static field shared by all instances.
 * Touch forwarding is set up in onViewCreated, and attachWebViewCallbacks loads the inherited url
 * through X5WebViewUtils.
 */
package com.quavivik.browser.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewRegistry;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.WebBrowserFragment;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.js.JsBridge;

/**
 * 网页容器<br/>
 */
@Deprecated
public class LegacyWebFragment extends WebBrowserFragment {

    /**
     * JS与Native交互事件
     */
    protected static JsBridge jsEvent;

    /**
     * 网页加载回调
     */
    private X5WebViewUtils.X5PreLoadCallback errorCallback = new X5WebViewUtils.X5PreLoadCallback() {

        @Override
        public void onBeforeLoad() {
            // Resets the layout's error flag when a load starts, so an error from an earlier load
            // does not remain set.
            getWebViewLayout().setIsWebViewError(false);
        }

    };

    /**
     * 设置touch事件监听
     */
    private void setupTouchListener() {

        if (getWebViewLayout().getWebView() == null) {
            return;
        }

        getWebViewLayout().getWebView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The count is taken once per event; each listener gets the same event, and its
                // return value is discarded.
                final long size = getWebViewLayout().getWebView().getWebViewOnTouchListenerList().size();
                for (int i = 0; i < size; i++) {
                    getWebViewLayout().getWebView().getWebViewOnTouchListenerList().get(i).onTouch(v, event);
                }
                // Only the TouchListener decides whether the event is consumed; without one this
                // returns false and the WebView handles the touch as usual.
                return LegacyWebFragment.this.touchListener != null ? LegacyWebFragment.this.touchListener
                        .onTouch(v, event) : false;
            }
        });
    }

    /**
     * 根据URL构造一个BrowserFragment
     *
     * @param url     链接地址
     * @param jsEvent JsBridge事件
     * @return BrowserFragment实例
     */
    public static <T extends JsBridge> LegacyWebFragment newInstance(String url,
                                                                    T jsEvent) {
        // Passing null options makes newInstanceWithSettings fall back to WebBrowserManager's
        // defaults.
        return newInstanceWithSettings(url, jsEvent, null);
    }

    /**
     * 根据URL构造一个BrowserFragment
     *
     * @param url            链接地址
     * @param jsEvent        JsBridge事件
     * @param browserOptions WebView配置项
     * @return BrowserFragment实例
     */
    public static <T extends JsBridge> LegacyWebFragment newInstanceWithSettings(
            String url, T jsEvent, BrowserOptions browserOptions) {

        // 跟随默认配置
        if (browserOptions == null) {
            browserOptions = WebBrowserManager.getInstance().getDefaultOptions();
        }

        // A unique millisecond-based value is the key linking the options and JsBridge saved in
        // WebViewRegistry to this fragment. The bundle holds only that key.
        String timeKey = WebRegistry.nextKey();
        // Being static, this is overwritten by every factory call for all existing instances; the
        // bridge kept under timeKey stays tied to this fragment.
        LegacyWebFragment.jsEvent = jsEvent;

        // 保存WebView settings
        WebViewRegistry.getInstance().putOption(timeKey, browserOptions);

        // 保存JS与Native的交互事件
        WebViewRegistry.getInstance().putJsEvent(timeKey, jsEvent);

        LegacyWebFragment fragment = new LegacyWebFragment();

        Bundle bundle = new Bundle();
        // The URL and key are saved under these argument names, so code that reads them must use
        // the same strings.
        bundle.putString("web_view_url", url);
        bundle.putString("web_view_js_event_key_of_time", timeKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取WebView实例
     *
     * @return WebView实例
     */
    public X5HJWebView getCurrentWebView() {

        if (getWebViewLayout() == null) {
            return null;
        }

        // Returns null when there is no layout, and also when the layout holds no WebView.
        return getWebViewLayout().getWebView();
    }

    /**
     * 清理WebView状态
     */
    public void clearWebViewState() {
        if (getWebViewLayout() == null) {
            return;
        }

        // Implemented as goBack(null) on the layout; does nothing before the layout exists.
        getWebViewLayout().goBack(null);
    }

    /**
     * 附加WebView回调
     */
    public void attachWebViewCallbacks() {

        if (getWebViewLayout().getWebView() == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // url comes from the superclass; both the WebView and the activity must exist, or nothing
        // is loaded.
        X5WebViewUtils.loadUrlWithCallback(getActivity(), getWebViewLayout().getWebView(), url,
                errorCallback);
    }

    /**
     * Touch事件监听接口
     */
    public interface TouchListener {
        /**
         * The value returned becomes the result of the WebView's own touch listener.
         */
        public boolean onTouch(View v, MotionEvent event);
    }

    /**
     * Touch事件监听实例
     */
    private TouchListener touchListener;

    /**
     * 设置Touch事件监听
     *
     * @param touchListener 监听实例
     */
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // super.onDestroy runs first; the WebView is destroyed only when the layout and the
        // WebView are both present.
        if ((getWebViewLayout() == null) || (getWebViewLayout().getWebView() == null)) {
            return;
        }

        getWebViewLayout().getWebView().destroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Forwarding is attached after super.onViewCreated; if there is still no WebView then, no
        // listener is installed.
        super.onViewCreated(view, savedInstanceState);

        // 设置touch事件监听
        setupTouchListener();
    }
}
