/*
 * Base activity for web-view screens: it handles window flags, titles and bar colours, and it
 * listens to ActionDispatcher while alive. onCreate applies the full-screen flags before
 * super.onCreate and the layout, then registers the listener. onDestroy closes the loading dialog,
 * stops shared audio, resets shared share state and unregisters. A title set by the app always
 * wins, and a title from JS shows only while no app title exists. Share, mini-program share and
 * navigator actions do nothing here and are left for subclasses to override.
 */
package com.quavivik.browser.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.acionbar.DefaultActionBarActivity;
import com.quavivik.browser.ShareManager;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.util.StatusBarUtil;
import com.quavivik.browser.R;
import com.quavivik.common.util.Logger;
import com.quavivik.js.ActionDispatcher;
import com.quavivik.js.LoadingDialogManager;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.util.media.AudioPlayer;
import com.quavivik.share.ShareHelper;

public abstract class WebViewBaseActivity extends DefaultActionBarActivity implements
        ActionDispatcher.ActionListener, ShareManager.ShareListener, ShareManager.MiniProgramShareListener {
    /**
     * Intent extra keys; KEY_FULL_SCREEN is read by applyFullScreenFlags.
     */
    public static final String KEY_TRANSPARENT_BACKGROUND = "js_web_view_is_transparent_background";

    public static final String KEY_FULL_SCREEN = "js_web_view_is_full_screen";

    public static final String FRAGMENT_TAG = "hj_web_view_fragment";

    public static final String ON_PAUSE_ACTION = "onPause";

    public static final String ON_RESUME_ACTION = "onResume";

    public static final int NO_BACK_ICON_RES = 0;

    public static final int NO_TITLE_RES = 0;

    protected static final int DEFAULT_FLAG = 1;

    protected String pageUrl;

    protected String shareUrl;

    protected String appTitle;

    protected String jsTitle;

    protected String defaultTitle;

    protected String customMenuTitle;

    protected boolean isLightStatusBar;

    /**
     * Filled in onDestroy from the developer option that destroys each activity once it is left;
     * it is 0 when the option is off or the API level is below 17.
     */
    protected int alwaysFinishActivities;

    protected boolean isFirstLoad = false;

    public String getAppTitle() {
        return appTitle;
    }

    public String getJsTitle() {
        return jsTitle;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }


    /**
     * The noBack value also goes to setFinishOnBack. With noBack the close icon is shown.
     * Otherwise resId 0 (NO_BACK_ICON_RES) picks the default back icon, and any other value is
     * used as given.
     */
    protected void updateNavigationIcon(boolean noBack, int resId) {
        setFinishOnBack(noBack);
        if (noBack) {
            showRightIconResource(R.drawable.web_browser_btn_close);
        } else {
            showRightIconResource(resId == 0 ? R.drawable.common_icon_actionbar_back : resId);
        }
    }

    /**
     * Reads KEY_FULL_SCREEN from the launching intent, defaulting to false. Each branch clears the
     * opposite flag before setting its own, so FULLSCREEN and FORCE_NOT_FULLSCREEN are never set
     * together. Without an intent the window is left unchanged.
     */
    protected void applyFullScreenFlags() {
        if(null != getIntent()) {
            if (getIntent().getBooleanExtra(KEY_FULL_SCREEN, false)) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    /**
     * A colour of 0 leaves the navigation bar as it is.
     */
    public void setActivityColor(Activity act, int color) {
        if (color != 0)
            StatusBarUtil.setNavigationBarColor(act, color);
    }

    @Override
    public void onEvent(String title) {
        jsTitle = title;
        if (TextUtils.isEmpty(appTitle) && !TextUtils.isEmpty(jsTitle)) {
            setTitle(jsTitle);
            Logger.info("set action bar title, js setting title:" + jsTitle);
        }
    }

    /**
     * A null handler is ignored; refreshPage is passed to onLogin unchanged.
     */
    public void runCallback(final Activity act, final BaseBrowser.LoginHandler handler, boolean refreshPage){
        if (handler != null){
            handler.onLogin(act, refreshPage);
        }
    }


    @Override
    public void onShareMiniProgram(Activity act, ShareMiniProgramInfo shareMiniProgramInfo, String wxNativeAppId) {
    }

    @Override
    public void onShare(Activity act, ShareInfo shareInfo, String url) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are applied before super.onCreate and setContentView, so the window is
        // configured before any content is attached.
        applyFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hj_web_view);
        // Starts with an empty title, so nothing shows until applyTitle or onEvent sets one.
        setTitle("");
        ActionDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loading dialog is shared, so it is closed here to avoid leaving it open after this
        // screen is gone.
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().close();
        }

        // Settings.Global exists only from API 17; older devices record 0, as if the option were
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysFinishActivities = Settings.Global.getInt(this.getContentResolver(), "always_finish_activities", 0);
        } else {
            alwaysFinishActivities = 0;
        }

        // Unregisters what onCreate registered, so a destroyed activity no longer receives
        // dispatched actions.
        ActionDispatcher.getInstance().removeListener(this);

        AudioPlayer.getInstance(this).stop();

        ShareHelper.getInstance(this).reset();
    }

    /**
     * A colour of 0 skips the call, so darkMode has no effect in that case.
     */
    public void applyStatusBarStyle(Activity activity, int color, boolean darkMode) {
        if (color != 0)
            StatusBarUtil.setStatusBarColor(activity, color, darkMode);
    }

    /**
     * defaultTitle is loaded here but not shown; only a non-empty appTitle changes the action bar.
     */
    protected void applyTitle() {
        defaultTitle = getString(R.string.web_browser_default_title_name);
        if (!TextUtils.isEmpty(appTitle)) {
            setTitle(appTitle);
            Logger.info("set action bar title, app setting title:" + appTitle);
        }
    }

    @Override
    public void onAction(NavigatorActionData actionData) {

    }

    /**
     * From API 21, both bars are made transparent, content is laid out behind them and dark bar
     * icons are requested. The light navigation bar flag only takes effect from API 26.
     */
    protected void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("kkkkkkkk", "switchLightStatusBar");
            Window window = getWindow();
            // The system-bar-backgrounds flag has to be added and the translucent-status flag
            // cleared for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
