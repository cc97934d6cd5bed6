/*
 * Loads a URL into a WebView, fans each touch out to the WebView's listener list and an optional
 * TouchListener, and destroys the WebView along with the fragment. The factories store the options
 * and JsBridge in WebViewManager under a generated key and put only the URL and that key into the
 * arguments. onViewCreated installs the touch forwarding, and attachWebViewCallbacks loads the
 * inherited url once a WebView and an activity both exist.
 */
package com.quavivik.browser.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewManager;
import com.quavivik.browser.WebViewOptions;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.BrowserFragment;
import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridge;

/**
 * 网页容器<br/>
 */
@Deprecated
public class DebugWebFragment extends BrowserFragment {

    /**
     * JS与Native交互事件
     */
    protected static JsBridge jsEvent;

    /**
     * 网页加载回调
     */
    private WebViewUtils.PreLoadCallback errorCallback = new WebViewUtils.PreLoadCallback() {

        @Override
        public void onBeforeLoad() {
            // Clears the layout's error flag as the load begins, so an error from an earlier load
            // is not still shown.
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
                // The size is read once per event, but the list is fetched again on each pass, and
                // each listener's return value is ignored.
                final long size = getWebViewLayout().getWebView().getWebViewOnTouchListenerList().size();
                Logger.debug("tester --> onTouch");

                // X and Y are joined with no separator, so 12.0 and 34.5 are logged as
                // KKKkk-touch12.034.5.
                Logger.info("KKKkk-touch" + event.getX() + event.getY());

                for (int i = 0; i < size; i++) {
                    getWebViewLayout().getWebView().getWebViewOnTouchListenerList().get(i).onTouch(v, event);
                }
                // Only the TouchListener decides whether the touch is consumed; with none set this
                // returns false, so the WebView still handles the touch itself.
                return DebugWebFragment.this.touchListener != null ? DebugWebFragment.this.touchListener.onTouch(v, event) : false;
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
    public static <T extends JsBridge> DebugWebFragment newInstance(String url,
                                                                    T jsEvent) {
        // The null options are replaced with the defaults in newInstanceWithSettings.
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
    public static <T extends JsBridge> DebugWebFragment newInstanceWithSettings(
            String url, T jsEvent, WebViewOptions browserOptions) {

        // 跟随默认配置
        if (browserOptions == null) {
            browserOptions = BrowserManager.getInstance().getDefaultOptions();
        }

        // The current time in milliseconds, moved forward when needed so that each call gets its
        // own value, is the key that ties the saved options and JsBridge to this fragment. Only
        // the key goes into the arguments.
        String timeKey = WebRegistry.nextKey();
        // This field is static, so each factory call replaces the bridge seen by every instance;
        // the bridge stored under timeKey belongs to this fragment alone.
        DebugWebFragment.jsEvent = jsEvent;

        // 保存WebView settings
        WebViewManager.getInstance().putOption(timeKey, browserOptions);

        // 保存JS与Native的交互事件
        WebViewManager.getInstance().putJsEvent(timeKey, jsEvent);

        DebugWebFragment fragment = new DebugWebFragment();

        Bundle bundle = new Bundle();
        // The URL and key are stored under these argument names, so code that reads them must use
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
    public WebView getCurrentWebView() {

        if (getWebViewLayout() == null) {
            return null;
        }

        return getWebViewLayout().getWebView();
    }

    /**
     * 清理WebView状态
     */
    public void clearWebViewState() {
        if (getWebViewLayout() == null) {
            return;
        }

        // Done by calling goBack(null) on the layout; nothing happens while there is no layout.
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

        // url is inherited, not set here; nothing loads if the WebView or the activity is missing.
        WebViewUtils.loadUrlWithCallback(getActivity(), getWebViewLayout().getWebView(), url, errorCallback);
    }

    /**
     * Touch事件监听接口
     */
    public interface TouchListener {
        /**
         * The returned value becomes the result of the WebView's touch listener.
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

        // super.onDestroy runs first, and the WebView is destroyed only if the layout and the
        // WebView both still exist.
        if ((getWebViewLayout() == null) || (getWebViewLayout().getWebView() == null)) {
            return;
        }

        getWebViewLayout().getWebView().destroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Touch forwarding is installed only after super.onViewCreated has run; if no WebView
        // exists then, no listener is set.
        super.onViewCreated(view, savedInstanceState);

        // 设置touch事件监听
        setupTouchListener();
    }
}
