/*
 * Sets up the action bar of a page hosting the X5 WebView. The ViewMargins on the options give the
 * colours (top for the background, right for the title, bottom for icon tint), and
 * ActionBarButtons fills the three icons. With JS enabled, a share button takes over the first
 * icon, and the back icon either finishes the page or calls goBack. goBack hands the press to JS,
 * to the options' login handler, or to the UrlFilter from WebBrowserManager, and otherwise steps
 * back through the X5 history past entries sharing the current URL. bindNavigator rebuilds the
 * icons from JS navigator data through the inherited NavigatorButtonBinder helpers.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.DefaultActionBarActivity;
import com.quavivik.browser.ActionBarButtons;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.util.DrawableTintUtils;
import com.quavivik.browser.util.ShareUtils2;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.quavivik.browser.R;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * Description:X5 WebView 的工具栏管理类
 */
public class X5ToolbarHelper extends NavigatorButtonBinder {
    /**
     * X5 WebView 下标题栏相关处理逻辑
     *
     * @param activity 系统容器页面，{@link X5HJWebViewActivity}
     * @param options  启动配置
     */
    public static void setupNavIcons(final DefaultActionBarActivity activity,
                                     final String url,
                                     final BrowserOption options) {
        // A null toolbar option makes the method return before touching any icon, share button
        // included.
        ViewMargins margins = options.getToolbarOption();// 样式配置
        ActionBarButtons buttons = options.getNavBarOption();// 标题栏按钮配置
        if (margins == null) {
            return;
        }

        int iconTint = margins.getBottom();// 图标颜色

        ImageView iconLeft1 = activity.getActionBarViews().getActionIcon();
        if (buttons != null && buttons.getLeftListener() != null) {
            iconLeft1.setImageResource(buttons.getLeftId());
            iconLeft1.setOnClickListener(buttons.getLeftListener());
            DrawableTintUtils.setTint(iconLeft1, iconTint);
            iconLeft1.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the first icon's slot in the layout, whereas the centre and right
            // icons use GONE and give up their space.
            iconLeft1.setVisibility(View.INVISIBLE);
        }

        ImageView iconLeft2 = activity.getActionBarViews().getActionIcon2();
        if (buttons != null && buttons.getCenterListener() != null) {
            iconLeft2.setImageResource(buttons.getCenterId());
            iconLeft2.setOnClickListener(buttons.getCenterListener());
            DrawableTintUtils.setTint(iconLeft2, iconTint);
            iconLeft2.setVisibility(View.VISIBLE);
        } else {
            iconLeft2.setVisibility(View.GONE);
        }

        ImageView iconRight = activity.getActionBarViews().getActionIcon3();
        if (buttons != null && buttons.getRightListener() != null) {
            iconRight.setImageResource(buttons.getRightId());
            iconRight.setOnClickListener(buttons.getRightListener());
            DrawableTintUtils.setTint(iconRight, iconTint);
            iconRight.setVisibility(View.VISIBLE);
        } else {
            iconRight.setVisibility(View.GONE);
        }

        // The share binding runs last, so with JS enabled it replaces whatever image and listener
        // the left button just received.
        if (options.isEnableJs()) {
            bindShareButton(activity, url, iconTint, iconLeft1);
        }
    }

    /**
     * 绑定分享点击事件
     *
     * @param activity 容器页面
     * @param shareView 标题上显示分享按钮的 {@link ImageView}
     */
    public static void bindFavoriteClick(final Activity activity, final String url, final ImageView shareView) {
        // 避免双击时执行多次分享操作，通过外部变量
        final boolean[] clicked = {false};
        // clicked lives in a one-element array so the inner classes can write it. It turns true
        // only in onPrepare and false again in onComplete, so repeated taps are dropped only while
        // a share is between those callbacks.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked[0]) {
                    // Offline taps show a toast without touching the flag, so a later tap is
                    // handled normally.
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        ToastUtils.show(activity, "没有网络，请检查网络设置");
                        return;
                    }
                    ShareUtils2.shareScreenshot(activity, url, new ShareUtils2.ShareCallback() {
                        @Override
                        public void onPrepare() {
                            clicked[0] = true;
                        }

                        @Override
                        public void onComplete() {
                            clicked[0] = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 绑定分享点击事件
     *
     * @param activity {@link X5HJWebViewActivity}
     * @param shareView 标题上显示分享按钮的 {@link ImageView}
     */
    private static void bindShareButton(
            final DefaultActionBarActivity activity,
            final String url,
            int tintColor,
            final ImageView shareView) {
        // 避免双击时执行多次分享操作，通过外部变量
        final boolean[] clicked = {false};
        // The view is made visible, given the share drawable and tinted here, whatever
        // setupNavIcons set on it before.
        shareView.setVisibility(View.VISIBLE);
        shareView.setImageResource(R.drawable.web_browser_share);
        DrawableTintUtils.setTint(shareView, tintColor);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享时应使用 WebView 的当前 Url
                String shareUrl = url;
                // Only an X5HJWebViewActivity with a live WebView supplies the current page URL at
                // click time; in every other case the url captured when binding is shared.
                if (activity instanceof X5HJWebViewActivity
                        && ((X5HJWebViewActivity)activity).getWebView() != null) {
                    shareUrl = ((X5HJWebViewActivity) activity).getWebView().getUrl();
                }

                if (!clicked[0]) {
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        ToastUtils.show(activity, "没有网络，请检查网络设置");
                        return;
                    }
                    // The share goes through the action-bar screenshot variant rather than the
                    // plain one used by bindFavoriteClick.
                    ShareUtils2.shareScreenshotFromActionBar(activity, shareUrl, new ShareUtils2.ShareCallback() {
                        @Override
                        public void onPrepare() {
                            clicked[0] = true;
                        }

                        @Override
                        public void onComplete() {
                            clicked[0] = false;
                        }
                    });
                }
            }
        });
    }

    public void goBack(final Context context,
                       final WebView webView,
                       final BrowserOptions options) {
        // With JS back handling on, webView is cast to JSEventCallback, so it must implement that
        // interface or a ClassCastException is thrown; no native navigation follows.
        if (null != options && options.isJsHandleBackPress()) {
            // 返回键交给 JS 处理
            JsBridge.callOriginalJSMethod((JSEventCallback) webView, "onBackPressed", "");
        } else {
            // 是否拦截 URL
            boolean canUrlIntercept = true;
            WebBrowserManager.UrlFilter urlFilter;
            // The options' login handler, when present, is used instead of the WebBrowserManager
            // UrlFilter.
            if (null != options && null != options.getLoginHandler()) {
                urlFilter = options.getLoginHandler();
            } else {
                // 读取默认的监听器
                urlFilter = WebBrowserManager.getInstance().getUrlFilter();
            }

            if (null != urlFilter) {
                // 回调给外部，根据外部返回决定是否拦截 URL
                canUrlIntercept = !urlFilter.accept(webView);
            }

            if (canUrlIntercept) {
                // 获取当前 URL
                String currentUrl = webView.getUrl();
                if (webView.canGoBack()) {
                    final WebBackForwardList webviewHistory = webView.copyBackForwardList();
                    // Nothing is walked unless the current history index is greater than 0.
                    if (null != webviewHistory && webviewHistory.getCurrentIndex() > 0) {
                        // 获取返回必须返回的页面的个数，当返回的 URL 与当前页面的 URL 一样时，则必须使用 goBackOrForward 来跳转
                        int backCount = 0;
                        int itemCount = webviewHistory.getSize();
                        // Starting at the current entry, entries are counted while their URL
                        // equals webView.getUrl(); the loop stops at the first entry with another
                        // URL.
                        for (int i = webviewHistory.getCurrentIndex(); i >= 0 && i < itemCount; i--) {
                            String itemUrl = null;
                            WebHistoryItem webHistoryItem = webviewHistory.getItemAtIndex(i);

                            if (null != webHistoryItem) {
                                itemUrl = webHistoryItem.getUrl();
                            }

                            if (TextUtils.equals(itemUrl, currentUrl)) {
                                backCount++;
                            } else {
                                break;
                            }
                        }

                        // Example: entries [A, C, C] at index 2 with URL C give backCount 2, and
                        // goBackOrForward(-2) returns to A. Entries [C, C] at index 1 give
                        // backCount 2, equal to the index plus one, so the activity finishes.
                        // backCount 0 occurs when the current entry's URL differs from getUrl(),
                        // and goBack() is used.
                        if (backCount > 0) {
                            if (backCount == webviewHistory.getCurrentIndex() + 1) {
                                // 历史浏览记录全部为当前页面时，直接关闭当前页
                                if (null != context && context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            } else {
                                // backcount 帧以内的历史浏览记录 URL 等于当前页面的 URL，因此在返回时直接后退 count 帧
                                webView.goBackOrForward(-backCount);
                            }
                        } else {
                            // 未发现历史浏览记录中 URL 与当前页面的 URL 一样，则正常执行 WebView 的 goback
                            webView.goBack();
                        }
                    }
                } else {
                    // When the WebView cannot go back, the page is finished only if context is an
                    // Activity.
                    if (null != context && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        }
    }


    /**
     * 设置标题栏相关内容
     *
     * @param activity    容器页面
     * @param mWebView    内嵌的浏览器视图
     * @param webViewOpts 启动配置
     */
    public void setupToolbar(final DefaultActionBarActivity activity,
                             final WebView mWebView,
                             final BrowserOptions webViewOpts) {
        // 设置默认按钮和样式
        ViewMargins margins = webViewOpts.getToolbarOption();
        if (margins == null) {
            // A missing toolbar option falls back to the ViewMargins from WebBrowserManager's
            // getConfig for the colours, while setupNavIcons still returns early on the options'
            // own null value.
            margins = WebBrowserManager.getInstance().getConfig();
        }

        // Custom titles skip all default icons, colours and the back-icon listener.
        if (!webViewOpts.isUseCustomTitle()) {
            setupNavIcons(activity, mWebView != null ? mWebView.getUrl() : "", webViewOpts);
            activity.getActionBarViews().getTitle().setTextColor(margins.getRight());
            activity.getActionBarViews().getTitle().setVisibility(View.VISIBLE);
            activity.getActionBarViews().getRoot().setBackgroundColor(margins.getTop());
            DrawableTintUtils.setTint(activity.getActionBarViews().getBackIcon(), margins.getBottom());
            activity.getActionBarViews().getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isFinishOnBackClick is set, the back icon finishes the activity without
                    // consulting JS, the filter or the history.
                    if (webViewOpts.isFinishOnBackClick()) {
                        activity.finish();
                    } else {
                        goBack(activity, mWebView, webViewOpts);
                    }
                }
            });
        }
    }

    public void bindNavigator(DefaultActionBarActivity activity,
                              JSEventCallback jsWebView,
                              NavigatorActionData navigatorActions,
                              BrowserOption webViewOpts,
                              String url,
                              View root) {
        if (activity == null) {
            return;
        }
        ViewMargins margins = webViewOpts.getToolbarOption();
        ImageView iconLeft1 = activity.getActionBarViews().getActionIcon();
        ImageView iconLeft2 = activity.getActionBarViews().getActionIcon2();
        ImageView iconRight = activity.getActionBarViews().getActionIcon3();
        TextView iconText = activity.getActionBarViews().getActionText();

        // resetNavigatorViews runs first and the action text is hidden with its listener removed,
        // so every branch below, including the early return, starts from that state.
        resetNavigatorViews(navigatorActions, iconLeft1, iconLeft2, iconRight);
        if (iconText != null) {
            iconText.setVisibility(View.GONE);
            iconText.setOnClickListener(null);
        }

        if (margins == null) {
            margins = WebBrowserManager.getInstance().getConfig();
        }
        int iconTintColor = margins.getBottom();
        // Without navigator data the default icons come back. Share is bound again here because
        // setupNavIcons does nothing when the options lack a toolbar option, whereas this method
        // has a fallback tint.
        if (navigatorActions == null) {
            setupNavIcons(activity, url, webViewOpts);
            if (webViewOpts.isEnableJs()) {
                bindShareButton(activity, url, iconTintColor, iconLeft1);
            }
        } else {
            List<NavigatorInfo> navigatorInfos = navigatorActions.getNavigatorInfoList();
            List<List<NavigatorInfo>> newNavigatorInfos = navigatorActions.getNewActionList();

            // A non-empty grouped action list is used in preference to the flat list.
            if (null != newNavigatorInfos && newNavigatorInfos.size() > 0) {
                bindNavigatorButtons(activity, jsWebView, margins, root,
                        iconTintColor, iconLeft1, iconLeft2, iconRight,
                        newNavigatorInfos);
            } else if (null != navigatorInfos) {
                if (navigatorInfos.size() == 0) {
                    // 没有提供按钮信息时，不影响原来第一个按钮的点击处理，不进行任何处理
                    return;
                } else if (navigatorInfos.size() == 1) {
                    // One action is bound to the first icon together with the action text view.
                    NavigatorInfo navigatorInfo = navigatorInfos.get(0);
                    bindNavigatorButton(activity, jsWebView, navigatorInfo, margins,
                            iconTintColor, iconLeft1, activity.getActionBarViews().getActionText());
                } else if (navigatorInfos.size() > 1) {
                    // Several actions turn the first icon into the trigger for bindMoreButton,
                    // with the action text hidden.
                    iconLeft1.setVisibility(View.VISIBLE);
                    activity.getActionBarViews().getActionText().setVisibility(View.GONE);
                    bindMoreButton(activity, jsWebView, navigatorInfos, root, iconTintColor, iconLeft1);
                }
            }
        }
    }
}
