/*
 * Provides the shared frame for the account screens: subclasses supply a layout id and their own
 * view setup, and onCreate runs a fixed sequence of reading SDK color options, inflating the
 * layout, wiring the action bar, tinting the system bars, notifying the browser login handler,
 * calling initViews and applying theme colors. The action bar views are looked up by fixed ids,
 * and the visibility and text helpers do nothing when their view is absent. Result code 100
 * unwinds a stack of these screens, because a child finishing with it makes each parent finish
 * with it in turn. Pauses and resumes are reported to BiTracker.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.util.StatusBarUtil;

/**
 * 帐号的基础图层。
 */
public abstract class AccountBaseActivity extends Activity {

    /**
     * action bar 控件
     */
    private View actionBarView;
    /**
     * Looked up by id in initActionBar; stays null when the layout has no view with that id.
     */
    private ImageButton backButton;
    private TextView titleView;
    private Button actionItemButton;
    /**
     * SDK-wide option object, fetched in onCreate just before readOptions, which dereferences it.
     */
    private AccountOption option;
    /**
     * 子页面以此结果码返回时，当前页面也一并结束
     */
    private int defaultResultCode = 100;
    /**
     * Default used when the option leaves the status bar color at 0; readOptions overwrites a
     * color and its dark-mode flag together.
     */
    private int statusBarColor = Color.parseColor("#F6F6F6");
    /**
     * With 0 here and no navigation color in the option, applyNavigationBarColor leaves the
     * navigation bar untouched.
     */
    private int navigationBarColor = 0;
    private boolean navigationBarDarkMode = true;
    private boolean statusBarDarkMode = true;

    /**
     * Routes action bar clicks by view id: back goes through onBackPressed, so subclass overrides
     * of it apply, and the item goes to the overridable onActionItemClick.
     */
    class ActionBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.action_bar_back) {
                onBackPressed();
            } else if (v.getId() == R.id.action_bar_item) {
                onActionItemClick(v);
            }
        }
    }

    /**
     * Both buttons share one listener instance, attached only when the bar and both buttons were
     * found, so a layout missing any of them gets no click handling.
     */
    private void bindClickListeners() {
        if (actionBarView != null &&
                backButton != null &&
                actionItemButton != null) {
            ActionBarClickListener actionBarClickListener = new ActionBarClickListener();
            backButton.setOnClickListener(actionBarClickListener);
            actionItemButton.setOnClickListener(actionBarClickListener);
        }
    }

    /**
     * 初始化默认 action bar 相关的控件
     */
    private void initActionBar() {
        // Must run after setContentView, since the ids are resolved in the inflated layout.
        actionBarView = findViewById(R.id.action_bar);
        backButton = (ImageButton) findViewById(R.id.action_bar_back);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        actionItemButton = (Button) findViewById(R.id.action_bar_item);
        bindClickListeners();
    }

    /**
     * 把layout的id返回出来供上面调用
     *
     * @return 返回布局文件的id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    protected void hideActionBar() {
        if (actionBarView != null) {
            actionBarView.setVisibility(View.GONE);
        }
    }

    protected void setBackVisible(boolean visible) {
        if (backButton != null) {
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (titleView != null) {
            // With the back button hidden, the title gets a left padding from a dimension resource
            // so it does not touch the edge; the other three paddings are reset to 0.
            titleView.setPadding(
                    visible ? 0 : (int) getResources().getDimension(R.dimen.defalut_margin_middle),
                    0, 0, 0);
        }
    }

    @Override
    public void setTitle(@StringRes final int titleId) {
        // Before initActionBar has found a title view, or when the layout has none, the window
        // title is set instead.
        if (titleView == null) {
            super.setTitle(titleId);
            return;
        }
        // Posting defers the update to the view's message queue, so the text appears only once the
        // queued runnable runs on the UI thread.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(titleId);
            }
        });
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (titleView == null) {
            super.setTitle(title);
            return;
        }
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    protected void setActionItemVisible(boolean visible) {
        if (actionItemButton == null) {
            return;
        }
        actionItemButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void hideActionItem() {
        if (actionItemButton != null) {
            actionItemButton.setVisibility(View.GONE);
        }
    }

    protected void setActionItemText(@StringRes int resId) {
        if (actionItemButton != null) {
            actionItemButton.setText(resId);
        }
    }

    protected void setActionItemText(CharSequence text) {
        if (actionItemButton != null) {
            actionItemButton.setText(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored, so any child returning 100 closes this screen too; for example A
        // launches B, B calls finishWithResult, A receives 100 and finishes with 100 for its own
        // caller.
        if (resultCode == defaultResultCode) {
            finishWithResult();
        }
    }

    /**
     * 对StatusBar做的设置，此方法可重写
     *
     * @param activity        Activity 当前界面的Activity
     * @param statusBarColor  int 传入的颜色值，如果是0则默认不做颜色处理
     * @param statusBarIsDark true  令状态栏字体和按钮为暗色，false  令状态栏字体和按钮为亮色
     */
    public void applyStatusBar(Activity activity, int statusBarColor, boolean statusBarIsDark) {
        // 0 means no color was requested, so the status bar is left as it is.
        if (statusBarColor != 0) {
            StatusBarUtil.setStatusBarColor(activity, statusBarColor, statusBarIsDark);
        }
    }

    /**
     * 当有需要跳转到当前的别的Activity，并且期望返回结果时，可以调用此方法
     *
     * @param intent 外部需要启动的Intent
     */
    protected void launchForResult(Intent intent) {
        // Request code 1 is fixed; onActivityResult here only looks at the result code.
        startActivityForResult(intent, 1);
    }

    /**
     * 供内部处理时需要返回给上层值时调用，不需要重写可以调用
     */
    protected void finishWithResult() {
        // Setting the result before finish lets the caller's onActivityResult see 100 and continue
        // the chain.
        setResult(defaultResultCode);
        finish();
    }

    /**
     * 初始化最顶层的Activity参数
     *
     * @param intent Intent
     */
    protected void readOptions(Intent intent) {
        // Only this null check uses the intent; the colors themselves are read from option.
        if (intent == null) {
            return;
        }
        // A color of 0 in the option keeps the default, and its dark-mode flag is then not read
        // either; for example status bar color 0 leaves the default color with dark mode true.
        if (option.getStatusBarColor() != 0) {
            statusBarColor = option.getStatusBarColor();
            this.statusBarDarkMode = option.isSetStatusBarDarkMode();
        }
        if (option.getNavigationBarColor() != 0) {
            navigationBarColor = option.getNavigationBarColor();
            this.navigationBarDarkMode = option.isSetNavigationBarDarkMode();
        }
    }

    /**
     * 设置Activity的主题色的属性，需要重写可以重写此方法
     */
    protected void applyThemeColors() {
        // Unlike the other helpers, this dereferences the three action bar views directly, so it
        // depends on initActionBar having found all of them.
        backButton.setImageResource(AccountTheme.actionBarBackDrawable);
        titleView.setTextColor(AccountTheme.actionBarTitleColor);
        actionItemButton.setTextColor(AccountTheme.actionBarActionColor);
    }

    /**
     * 点击 action bar 上 menu item 的回调，可以重写此方法
     *
     * @param v 点击的Button
     */
    public void onActionItemClick(View v) {
    }

    /**
     * 初始化 Views
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared account option is cleared first, then the SDK option is read; readOptions
        // must come after this assignment because it dereferences option.
        AccountManager.getInstance().clearAccountOption();
        option = AccountSdk.getInstance().getOption();
        readOptions(getIntent());
        setContentView(getLayoutId());
        initActionBar();
        applyStatusBar(this, statusBarColor, statusBarDarkMode);
        applyNavigationBarColor(this, navigationBarColor);
        // navigationBarDarkMode is the value left by readOptions, so an option without a
        // navigation color passes the default true.
        setBrowserCallback(this, BrowserManager.getInstance().getLoginHandler(), navigationBarDarkMode);
        // initViews runs before applyThemeColors, so a subclass override of applyThemeColors can
        // use views created in initViews.
        initViews();
        applyThemeColors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and each resume of any account screen is reported to BiTracker with this
        // activity.
        BiTracker.getInstance().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BiTracker.getInstance().onActivityResume(this);
    }

    /**
     * 设置导航栏颜色，此方法可重写
     *
     * @param activity           Activity  传入当前的activity
     * @param navigationBarColor int     navigation的颜色值，如果是0则不做颜色处理
     */
    public void applyNavigationBarColor(Activity activity, int navigationBarColor) {
        if (navigationBarColor != 0) {
            StatusBarUtil.setNavigationBarColor(activity, navigationBarColor);
        }
    }

    /**
     * 回调对象不为空时交给它处理当前Activity
     *
     * @param activity       Activity  当前Activity
     * @param loginHandler   LoginHandler 回调对象
     * @param navigationIsDarkBar boolean true  令navigation字体和按钮为暗色，false  令navigation 字体和按钮为亮色
     */
    public void setBrowserCallback(Activity activity, BaseBrowser.LoginHandler loginHandler,boolean navigationIsDarkBar) {
        // When no login handler is registered in BrowserManager, nothing happens.
        if (loginHandler != null) {
            loginHandler.onLogin(activity,navigationIsDarkBar);
        }
    }
}
