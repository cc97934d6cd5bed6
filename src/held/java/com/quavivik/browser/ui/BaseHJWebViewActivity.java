/*
 * Hosts a web-view fragment screen: it picks full-screen or not from an intent extra, installs a
 * fixed layout and works out the action-bar title from three sources. onCreate sets the window
 * flags before the superclass creates the activity, then registers with NavigatorCallbackManager.
 * onDestroy unregisters, stops a running session and releases the per-activity holders. A title
 * set by the app in appTitle wins over one pushed from JavaScript through onJsTitleSet.
 * defaultTitle is filled by applyDefaultTitle, and the hosted fragment reads all three titles
 * through the getters. The share and navigator callbacks are empty here.
 */
package com.quavivik.browser.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.R;
import com.quavivik.js.model.NavigatorActionData;

import common.ActionLauncher;
import common.ActionRouter;
import common.ActivityResourceHolder;
import common.ActivityTaskHolder;
import common.Logger;
import common.NavigatorCallbackManager;
import common.SessionManager;
import common.ShareListenerManager;

/**
 * 用于承载HJWebViewFragment的Activity基类
 */
public abstract class BaseHJWebViewActivity extends ActionBarActivity implements ShareListenerManager.OnShareListener, ShareListenerManager.OnMiniProgramShareListener, NavigatorCallbackManager.NavigatorCallback {
    /**
     * Intent extra read by initWindowFlags. True selects full screen; false or absent selects
     * forced non-full-screen.
     */
    public static final String KEY_FULL_SCREEN = "js_web_view_is_full_screen";
    /**
     * 设置WebView是否带透明背景
     */
    public static final String KEY_TRANSPARENT_BACKGROUND = "js_web_view_is_transparent_background";
    public static final String KEY_FRAGMENT = "hj_web_view_fragment";

    /**
     * Zero sentinel: startAction and startActionById skip the launch when they are handed this
     * value.
     */
    public static final int NO_FLAG = 0;
    protected static final int DEFAULT_ICON_RES = 1;
    protected boolean isTitleFixed = false;
    public static final int DEFAULT_FLAG = NO_FLAG;
    protected String webUrl;
    protected String shareTitle;
    protected boolean isReady;
    protected String pendingTitle;
    protected int alwaysFinishActivities;

    public static final String ON_RESUME = "onResume";
    public static final String ON_PAUSE = "onPause";
    /**
     * 由APP设定的Title
     */
    public String appTitle;
    /**
     * Title pushed from JavaScript. It is shown only while appTitle is empty.
     */
    public String jsTitle;
    /**
     * 都没有设定时 默认的标题
     */
    protected String defaultTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window flags are in place before
        // any content is attached.
        initWindowFlags();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hj_web_view);
        setTitle("");

        // Paired with the unregister call in onDestroy.
        NavigatorCallbackManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(SessionManager.getInstance().isRunning()) {
            SessionManager.getInstance().stop();
        }

        alwaysFinishActivities = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Defaults to 0 when the global setting is missing. On older API levels the 0 assigned
            // just above is kept.
            alwaysFinishActivities = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        NavigatorCallbackManager.getInstance().unregister(this);

        ActivityResourceHolder.get(this).release();

        ActivityTaskHolder.get(this).release();
    }

    @Override
    public void onJsTitleSet(String title) {
        jsTitle = title;
        // Example: with appTitle "Help" and a JS title "Page", "Help" stays. With appTitle empty
        // and a JS title "Page", "Page" is shown. An empty JS title is stored but changes nothing.
        if (TextUtils.isEmpty(appTitle) && !TextUtils.isEmpty(jsTitle)) {
            setTitle(jsTitle);
            Logger.i("set action bar title, js setting title:" + title);
        }
    }

    @Override
    public void onNavigatorAction(NavigatorActionData actionData) {

    }

    protected void initWindowFlags() {
        if (getIntent() != null) {
            // Each mode clears the opposite flag before setting its own, so this method never
            // leaves both set. Without an intent the window is left as it is.
            if (getIntent().getBooleanExtra(KEY_FULL_SCREEN, false)) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    protected void updateNavigationIcon(boolean isClosable, int iconRes) {
        setFinishOnBack(isClosable);
        // Closable screens always show the close icon, and iconRes is then not used.
        if (isClosable) {
            setIconResource(R.drawable.web_browser_btn_close);
        } else {
            // 未指定图标时使用默认的返回图标
            setIconResource(iconRes == 0 ? R.drawable.common_icon_actionbar_back :
                    iconRes);
        }
    }

    public void startAction(Activity activity, int animationId, boolean finishOnStartUp) {
        if (animationId != NO_FLAG) {
            ActionLauncher.launch(activity, animationId, finishOnStartUp);
        }
    }

    /**
     * Same NO_FLAG rule as startAction, but uses the default launch without a finish flag.
     */
    public void startActionById(Activity activity, int animationId_finishOnStartUp) {
        if (animationId_finishOnStartUp != NO_FLAG) {
            ActionLauncher.launchDefault(activity, animationId_finishOnStartUp);
        }
    }

    public void invokeActionCallback(Activity activity, ActionRouter.ActionCallback callback, boolean isFullScreen) {
        // A null callback means no action is taken.
        if (callback != null) {
            callback.onAction(activity, isFullScreen);
        }
    }

    @Override
    public void onShare(Activity activity, ShareInfo data, String eventKey) {
    }

    @Override
    public void onShareMiniProgram(Activity activity, ShareMiniProgramInfo data, String eventKey) {

    }

    /**
     * 应用默认标题
     */
    protected void applyDefaultTitle() {
        // Loaded from resources on every call. The field stays null until this method runs, so
        // getDefaultTitle returns null before then.
        defaultTitle = getString(R.string.web_browser_default_title_name);
        if (!TextUtils.isEmpty(appTitle)) {
            setTitle(appTitle);
            Logger.i("set action bar title, app setting title:" + appTitle);
        }
    }

    /**
     * These getters are read by the hosted fragment on each page finish, to decide whether the
     * page's own title may be shown.
     */
    public String getAppTitle() {
        return appTitle;
    }

    public String getJsTitle() {
        return jsTitle;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

}
