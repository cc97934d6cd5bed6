/*
 * Hosts the app's main screen: a bottom RadioGroup switches among five tab fragments (home
 * dictionary, translate, word book, discovery, settings), shown and hidden inside one
 * FragmentManager transaction per switch. onCreate builds the views and fragments, registers the
 * account listener and broadcast receivers, then posts message 2 to MainHandler, which runs the
 * deferred startup work: update check, word-book sync, message-center receiver and raw-word move.
 * A tab change flows from onCheckedChanged through switchTab to commitTabFragments, and later
 * changes are debounced through handler message 0. Intents that carry a "frag" extra pick the tab
 * in onResume through handleIntentTab. Activity results are routed to whichever fragment owns the
 * request code and the current tab.
 */
package com.quavivik.dict.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.resp.RefreshTokenResponse;
import com.quavivik.common.util.Logger;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.configuration.LanguageServiceIds;
import com.quavivik.dict.eyecare.EyeCareManager;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.ActivityStackManager;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.helper.RawWordMergeHelper;
import com.quavivik.dict.helper.ValueCallback2;
import com.quavivik.dict.ui.discovery.DiscoveryListFragment;
import com.quavivik.dict.ui.dialog.UnicomCouponDialog;
import com.quavivik.dict.ui.fragment.TabFragment5Settings;
import com.quavivik.dict.ui.fragment.WordBookFragment;
import com.quavivik.dict.ui.home.HomeFragment;
import com.quavivik.dict.ui.signin.SignInStateKt;
import com.quavivik.dict.ui.translate.TranslateFragment;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.views.innerpage.AdActionListener;
import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;
import com.quavivik.framework.automaticupdate.AppUpdater;
import com.quavivik.framework.automaticupdate.UpdateConfig;
import com.quavivik.framework.automaticupdate.UpgradeDialogConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.silence.SilenceModeManager;
import com.quavivik.studytool.utils.StudyToolHelper;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.dict.network.OralPracticeApi;
import db.dao.ReaderLogRepository2;
import com.quavivik.dict.broadcast.MonitorSysReceiver;
import com.quavivik.dict.broadcast.RemindReviewReceiver;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 主界面，主要包含了词典主界面、翻译主界面、生词本界面、发现界面和设置界面
 *
 */
public class MainActivity extends BasicActivity implements
        RadioGroup.OnCheckedChangeListener
{

    /**
     * Shared account singleton; the listener added in setupAccountListener is removed from it in
     * onDestroy.
     */
    private final AccountManager accountManager = AccountManager.getInstance();

    /**
     * Kept so onDestroy can remove the exact listener instance that was added.
     */
    private AccountManager.AccountListener accountListener;

    private static final String TAG = "MainActivity";

    public static final int REQUEST_CODE_DISCOVERY = 101;

    /**
     * Bundle key for the tab index; written by startMainWithTabAndExtras, read and then cleared by
     * handleIntentTab.
     */
    private static final String EXTRA_FRAGMENT = "frag";

    /**
     * Bundle key read in onNewIntent; a true value opens the inner-page dialog.
     */
    private static final String EXTRA_HAS_SEARCHED = "has_searched";

    /**
     * Tab indices chain upward from home: HOME 0, TRANSLATE 1, NEWWORDS 2, DISCOVER 3, SETTINGS 4.
     * TAB_NONE (-1) is lastTab's value before the first commit. The switches in
     * commitTabFragments, handleIntentTab and onCheckedChanged depend on these exact values.
     */
    public static final int TAB_NONE = -1;
    private static final int HOME_TAB_INDEX = 0;
    public static final int TAB_HOME = HOME_TAB_INDEX;
    private static final int TRANSLATE_TAB_INDEX = HOME_TAB_INDEX + 1;
    public static final int TAB_TRANSLATE = TRANSLATE_TAB_INDEX;
    private static final int NEWWORDS_TAB_INDEX = TRANSLATE_TAB_INDEX + 1;
    public static final int TAB_NEWWORDS = NEWWORDS_TAB_INDEX;
    public static final int TAB_DISCOVER = NEWWORDS_TAB_INDEX + 1;
    public static final int TAB_SETTINGS = TAB_DISCOVER + 1;

    /**
     * Debounce window for tab commits after the first one; see switchTab.
     */
    private static final int TAB_SWITCH_DELAY_MS = 50;
    public static boolean sTabSwitchLocked = false;

    //WordBook
    public static final int REQUEST_CODE_WORDBOOK_FIRST = 256;
    /**
     * Word-book request codes chain from 256: SECOND is 257 and THIRD is 258.
     */
    public static final int REQUEST_CODE_WORDBOOK_SECOND = REQUEST_CODE_WORDBOOK_FIRST + 1;
    public static final int REQUEST_CODE_WORDBOOK_THIRD = REQUEST_CODE_WORDBOOK_SECOND + 1;

    /**
     * Chained request codes: HOME_OR_DISCOVERY 512, TRANSLATE 513, HOME_SEARCH 514;
     * HOME_SEARCH_ALT below is 515. onActivityResult routes each one.
     */
    public static final int REQUEST_CODE_HOME_OR_DISCOVERY = 512;
    public static final int REQUEST_CODE_TRANSLATE = REQUEST_CODE_HOME_OR_DISCOVERY + 1;
    public static final int REQUEST_CODE_HOME_SEARCH = REQUEST_CODE_TRANSLATE + 1;

    public static final int REQUEST_CODE_HOME_SEARCH_ALT = REQUEST_CODE_HOME_SEARCH + 1;

    private RemindReviewReceiver reviewReceiver;
    /**
     * One IntentFilter field shared by registerPackageReceiver and registerReviewReceiver; each
     * call replaces it with a new filter.
     */
    private IntentFilter intentFilter;

    // ====== Message Center ======
    private MessageCenterReceiver msgCenterReceiver = null;
    /**
     * Preference file that holds the statistics counters, the settings red-dot flag and the guide
     * flag.
     */
    private String statisticsPrefsName = "statistics_config";

    /**
     * 首页词典入口View
     */
    private RadioButton dictButton;
    /**
     * 翻译入口View
     */
    private RadioButton transButton;
    /**
     * 生词本入口View
     */
    private RadioButton glossaryButton;
    /**
     * 发现入口View
     */
    private RadioButton groupButton;
    /**
     * 我的页面入口View
     */
    private RadioButton settingsButton;
    /**
     * 首页词典Fragment
     */
    public HomeFragment homeFragment;
    /**
     * Links the home fragment's floor states to the tab bar: the bar fades in when the first floor
     * is shown and fades out when the second floor is released. It is attached in initViews, and
     * again in handleIntentTab whenever that method recreates homeFragment.
     */
    private final HomeFragment.FloorStateListener floorStateListener = new HomeFragment.FloorStateListener() {
        @Override
        public void onFirstFloorShown() {
            fadeTabLayout(true);
        }

        @Override
        public void onSecondFloorReleased() {
            fadeTabLayout(false);
        }
    };
    /**
     * 翻译Fragment
     */
    public TranslateFragment translateFragment;
    /**
     * 生词本Fragment
     */
    public WordBookFragment wordBookFragment;
    /**
     * 发现Fragment
     */
    public DiscoveryListFragment discoveryFragment;
    /**
     * 我的页面Fragment
     */
    public TabFragment5Settings settingsFragment;
    /**
     * 当前页卡
     */
    public int currentTab = TAB_HOME;

    /**
     * 上一个页卡
     */
    private int lastTab = TAB_NONE;

    private ImageView tipsImage;
    /**
     * Red dot on the settings tab; commitTabFragments hides it, and updateSettingsRedDot sets it
     * from a preference.
     */
    private ImageView settingsTipsImage;

    private FrameLayout reviewGuideFrame;
    private TextView reviewGuideText;

    /**
     * This activity listens to the group's changes, so checking a button from code (as
     * dispatchActivityResult does) also runs switchTab.
     */
    private RadioGroup tabMenu;

    /**
     * Bottom bar container; fadeTabLayout animates its alpha and showTabLayout makes it visible.
     */
    private View tabLayout;

    /**
     * True until the first switchTab. That first switch commits at once, and every later one goes
     * through the delayed handler message.
     */
    private boolean needsFragmentCommit = true;

    /**
     * Message 0 commits the tab fragments, message 1 ends the back-press exit window, and message
     * 2 runs the deferred startup work.
     */
    public final Handler handler = new MainHandler(this);

    /**
     * Static and holding only a WeakReference, so delayed messages (up to 2000 ms for back-press)
     * keep no destroyed activity alive; a message whose activity has been collected is dropped.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.commitTabFragments();
                    break;
                case 1:
                    activity.exitPending = false;
                    break;
                case 2:
                    // The custom upgrade dialog layout and ids are set globally before AppUpdater
                    // runs, so any dialog it shows uses them.
                    UpgradeDialogConfig udc = new UpgradeDialogConfig(
                            R.layout.view_custom_upgrade_dialog_layout,//自定义升级提示对话框视图布局文件
                            R.id.custom_upgrade_title,//自定义升级提示对话框中标题视图ID
                            R.id.custom_upgrade_submit,//自定义升级提示对话框中提交按钮视图ID
                            R.id.custom_upgrade_cancel,//自定义升级提示对话框中取消按钮视图ID
                            R.id.custom_upgrade_content//自定义升级提示对话框中描述信息视图ID
                    );
                    UpdateConfig.setUpgradeDialogConfig(udc);

                    AppUpdater appUpdater = new AppUpdater(activity, R.mipmap.ic_launcher, "示例词典");
                    appUpdater.checkUpdate("com.quavivik.dict");
                    LogUtils2.logError(TAG, "HJKitWordBookAgent forceSyncServerRawID 11");
                    if (AccountManager.getInstance().isLogin()) {

                        // Per-user preference file, e.g. user id 42 gives "newcomer_config_42";
                        // onResume builds the same name.
                        String newcomerConfigName = String.format("newcomer_config_%s", AccountManager.getInstance().getUserId());

                        // While the per-user flag is unset, a forced server sync runs and its
                        // callback sets the flag, whatever int it receives. From then on launches
                        // take the normal startSyncWordWithUserId branch.
                        if (!PreferenceHelper2.getBoolean6(AppApplication.appContext, newcomerConfigName, "r_s_s_r_i")) {
                            LogUtils2.logError(TAG, "HJKitWordBookAgent forceSyncServerRawID 22");
                            HJKitWordBookAgent.forceSyncServerRawID(AppApplication.appContext, AccountManager.getInstance().getUserId(), AccountManager.getInstance().getAccessToken(), new ISyncWordCallback() {
                                @Override
                                public void syncWordCallback(int i) {
                                    LogUtils2.logError(TAG, "HJKitWordBookAgent forceSyncServerRawID 33");
                                    PreferenceHelper2.putBoolean(AppApplication.appContext, newcomerConfigName, "r_s_s_r_i", true);
                                }
                            });
                        } else {
                            HJKitWordBookAgent.startSyncWordWithUserId(AppApplication.appContext, AccountManager.getInstance().getUserId(), AccountManager.getInstance().getAccessToken(), null);
                        }
                        // The coupon dialog is offered only inside the logged-in branch.
                        UnicomCouponDialog.tryShow(activity);
                    }
                    // Registered here whatever the login state; onLogin registers it too, and
                    // onLogout and onDestroy unregister it.
                    activity.registerMessageCenterReceiver();
                    // Paired with unregisterDownloadListener in onDestroy.
                    StudyToolHelper.registerDownloadListener();
                    // A null path skips this step. A readable database at the path opens
                    // RawWordMoveActivity with it; an unreadable one is only logged.
                    String dictDatabasePath=DictAppUtils.getDictDatabasePath();
                    if(dictDatabasePath!=null) {
                        if (DictAppUtils.isDatabaseReadable(activity, dictDatabasePath)) {
                            RawWordMoveActivity.start(activity, dictDatabasePath);
                            LogUtils2.logError(TAG, "当前的表存在！");
                        } else {
                            LogUtils2.logError(TAG, "当前的表不存在！");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows the bar if needed, records the new tab and the status-bar style at once, then commits
     * the fragment swap either now or after the debounce.
     */
    private void switchTab(int into) {
        showTabLayout();

        currentTab = into;

        updateSystemUi();

        if (!needsFragmentCommit) {
            // Removing any pending message 0 first means taps within 50 ms of each other commit
            // only the last tab chosen; for example, taps on translate then settings commit
            // settings alone.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, TAB_SWITCH_DELAY_MS);
        } else {
            commitTabFragments();
            needsFragmentCommit = false;
        }
    }

    private void commitTabFragments() {
        // Returns early when the activity is finishing or destroyed; the delayed message can
        // arrive after that point.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Every tab-class fragment in the manager is hidden, and any that is not one of the five
        // current field instances is removed. This drops stale instances, such as a word book
        // replaced by resetWordBookFragment or a home replaced by handleIntentTab.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null && isTabFragment(fragment)) {
                    transaction.hide(fragment);
                    if (!isCurrentTabFragment(fragment)) {
                        transaction.remove(fragment);
                    }
                }
            }
        }

        // The selected fragment is added on first use and then shown in the same transaction, and
        // one analytics event is reported for each tab. Home goes into main_page; translate, word
        // book, discovery and settings go into main_content when this method adds them.
        switch (currentTab) {
            case TAB_HOME: {
                if (!homeFragment.isAdded()) {
                    transaction.add(R.id.main_page, homeFragment);
                }
                transaction.show(homeFragment).commit();
                BuriedPointReporter.reportEvent(this, BuriedPointType.MAIN_WORD, null);
            }
            break;
            case TAB_TRANSLATE: {
                if (!translateFragment.isAdded()) {
                    transaction.add(R.id.main_content, translateFragment);
                }
                transaction.show(translateFragment).commit();
                BuriedPointReporter.reportEvent(this, BuriedPointType.MAIN_TRANS, null);
            }
            break;
            case TAB_NEWWORDS: {
                if (wordBookFragment != null && !wordBookFragment.isAdded()) {
                    transaction.add(R.id.main_content, wordBookFragment);
                }
                transaction.show(wordBookFragment).commit();
                BuriedPointReporter.reportEvent(this, BuriedPointType.MAIN_NEWWORDS, null);
            }
            break;
            case TAB_DISCOVER: {
                BuriedPointReporter.reportEvent(this, BuriedPointType.MAIN_DISCOVER, null);
                if (!discoveryFragment.isAdded()) {
                    transaction.add(R.id.main_content, discoveryFragment);
                }
                transaction.show(discoveryFragment).commit();
            }
            break;
            case TAB_SETTINGS: {
                if (!settingsFragment.isAdded()) {
                    transaction.add(R.id.main_content, settingsFragment);
                }
                transaction.show(settingsFragment).commit();
                // Opening settings hides the red dot and stores false, so updateSettingsRedDot
                // keeps it hidden afterwards.
                if (settingsTipsImage != null && settingsTipsImage.getVisibility() != View.GONE) {
                    settingsTipsImage.setVisibility(View.GONE);
                    PreferenceHelper2.putBoolean(this, statisticsPrefsName, "tab_rank_red_dot", false);
                }
                BuriedPointReporter.reportEvent(this, BuriedPointType.MAIN_MY, null);
                break;
            }
            default:
                break;
        }

        // Read by showTabLayout on the next switch.
        lastTab = currentTab;
    }

    private boolean isTabFragment(Fragment fragment) {
        // Matches by class, so stale instances of a tab type are caught too.
        return fragment instanceof HomeFragment
                || fragment instanceof TranslateFragment
                || fragment instanceof WordBookFragment
                || fragment instanceof DiscoveryListFragment
                || fragment instanceof TabFragment5Settings;
    }

    private boolean isCurrentTabFragment(Fragment fragment) {
        // Matches by identity against the live fields; any other instance of a tab class counts as
        // stale.
        return fragment == homeFragment
                || fragment == wordBookFragment
                || fragment == discoveryFragment
                || fragment == settingsFragment
                || fragment == translateFragment;
    }

    /**
     * Called from every onResume. When the intent holds a "frag" index, the tab is selected; for
     * home, translate and discovery a new fragment is built from the extras so they reach it.
     * Example: startMainWithTab(ctx, TAB_TRANSLATE) stores frag=1, which creates a new
     * TranslateFragment, and transButton gets checked.
     */
    private void handleIntentTab() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        if (extras.containsKey(EXTRA_FRAGMENT)) {
            currentTab = extras.getInt(EXTRA_FRAGMENT);
            if (currentTab == TAB_HOME) {
                homeFragment = HomeFragment.newInstance(extras);
                homeFragment.setFloorStateListener(floorStateListener);
            } else if (currentTab == TAB_TRANSLATE) {
                translateFragment = TranslateFragment.newInstance(extras);
            } else if (currentTab == TAB_DISCOVER) {
                discoveryFragment = DiscoveryListFragment.newInstance(extras);
            }

            // Replacing the intent keeps the next onResume from applying the same tab again.
            setIntent(new Intent());

            RadioButton which = null;
            switch (currentTab) {
                case TAB_HOME: which = dictButton; break;
                case TAB_TRANSLATE: which = transButton; break;
                case TAB_NEWWORDS: which = glossaryButton; break;
                case TAB_DISCOVER: which = groupButton; break;
                case TAB_SETTINGS: which = settingsButton; break;
            }

            // An index outside 0..4 maps to no button, and the method returns without switching.
            if (which == null) {
                return;
            }

            // setChecked on a button that is already checked fires no change event, so the switch
            // is done directly. Otherwise setChecked fires onCheckedChanged, which calls
            // switchTab.
            if (which.isChecked()) {
                switchTab(currentTab);
            } else {
                which.setChecked(true);
            }
        }
    }

    private void updateSystemUi() {
        // The status bar uses light style on every tab except the word book.
        SystemUICompatKt.setLightStatusBar(this, !glossaryButton.isChecked());
    }

    /**
     * 注册应用查询广播接收器
     */
    private void registerPackageReceiver() {
        Logger.debug(TAG, "MonitorSysReceiver doMonitorRegisterReceiver");
        intentFilter = new IntentFilter();
        // Package add and remove broadcasts carry a package: data URI, so the filter needs the
        // "package" scheme to match them.
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        monitorReceiver = new MonitorSysReceiver();
        registerReceiver(monitorReceiver, intentFilter);
    }

    /**
     * 取消注册应用检查广播接收器
     */
    private void unregisterPackageReceiver() {
        unregisterReceiver(monitorReceiver);
        Logger.debug(TAG, "MonitorSysReceiver doMonitorUnRegisterReceiver");
    }

    /**
     * Created in registerPackageReceiver; onDestroy unregisters it.
     */
    private MonitorSysReceiver monitorReceiver;

    /**
     * 注册广播接收器
     */
    private void registerReviewReceiver() {
        Logger.debug(TAG, "RemindReviewReceiver doRemindRegisterReceiver");
        intentFilter = new IntentFilter();
        // Listens for the custom "REVIEW_NOTIFY" action; onDestroy unregisters it.
        intentFilter.addAction("REVIEW_NOTIFY");
        reviewReceiver = new RemindReviewReceiver();
        registerReceiver(reviewReceiver, intentFilter);
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterReviewReceiver() {
        unregisterReceiver(reviewReceiver);
        Logger.debug(TAG, "RemindReviewReceiver doRemindUnRegisterReceiver");
    }

    /**
     * 重载了返回键处理逻辑，按2次返回，退出应用
     */
    private boolean exitPending = false;

    /**
     * The first back press arms exitPending, shows a toast and schedules message 1 to disarm it
     * after 2000 ms. A second press inside that window pops every activity off
     * ActivityStackManager and finishes any not already finishing or destroyed, so the loop ends
     * only when the stack is empty.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            ContextExtKt.showToastRes(this, R.string.main_toast_doubleClickExit);
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            while (ActivityStackManager.getInstance().getStackSize() > 0) {
                Activity activity = (Activity) ActivityStackManager.getInstance().popActivity();
                if (activity != null) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 切换Tab页
     *
     * @param tabIndex 搜索页：0，翻译页：1，生词本页：2
     */
    public static void startMainWithTab(Context context, int tabIndex) {
        // Delegates with no extras; the index is the only extra sent.
        startMainWithTabAndExtras(context, tabIndex, null);
    }

    /**
     * Writes the tab index into the caller's bundle, or into a new one when null. NEW_TASK allows
     * the start from a non-activity context.
     */
    public static void startMainWithTabAndExtras(Context context, int tabIndex, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt(MainActivity.EXTRA_FRAGMENT, tabIndex);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Sends only the has_searched flag, with no tab index, so handleIntentTab leaves the tab as it
     * is.
     */
    public static void startMainWithSearched(Context context, boolean hasSeached) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_HAS_SEARCHED, hasSeached);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Starts or returns to the main screen with no extras, so the tab is not changed.
     */
    public static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean lightStatusBar() {
        return true;
    }

    @Override
    protected int statusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * The stored value has the form "versionName:yyyy-MM-dd". When it is empty or does not begin
     * with the current version name, it is rewritten with today's date and the counters and
     * first-show flag are reset. The reset therefore happens once per version name.
     */
    private void initStatisticsPrefs() {
        String sV = PreferenceHelper2.getString5(this, statisticsPrefsName, "a_f_s_t");
        String aV = DictAppUtils.getAppVersionName(this);

        if (TextUtils.isEmpty(sV) || !sV.startsWith(aV)) {

            Date d = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateAndTime = dateFormat.format(d);
            PreferenceHelper2.putString(this, statisticsPrefsName, "a_f_s_t", aV + ":" + dateAndTime);
            PreferenceHelper2.putLong(this, statisticsPrefsName, "s_p_l_s", 0);
            PreferenceHelper2.putInt(this, statisticsPrefsName, "l_c_en", 0);
            PreferenceHelper2.putInt(this, statisticsPrefsName, "l_c_kr", 0);
            PreferenceHelper2.putInt(this, statisticsPrefsName, "l_c_jp", 0);
            PreferenceHelper2.putBoolean(this, statisticsPrefsName, "SYNC_RAWWORD_FIRST_SHOW", true);
        }
    }

    /**
     * Registers login and logout handling, then deals with any session that already exists at
     * startup.
     */
    private void setupAccountListener() {
        accountManager.addListener(accountListener = new AccountManager.AccountListener() {
            @Override
            public void onLogin(UserInfo userInfo) {
                // On login the message receiver is registered, the word book is recreated for the
                // new user, home is refreshed if attached, sign-in state is reset, logs are
                // migrated and discovery is marked for a refresh.
                registerMessageCenterReceiver();
                WordBookFragment.sHasShowAddHint = false;
                resetWordBookFragment(true);
                if (homeFragment.isAdded()) {
                    homeFragment.refreshData();
                    homeFragment.refreshUi();
                }
                SignInStateKt.resetSignIn();

                new ReaderLogRepository2().migrateUnloginLogs();
                refreshDiscoveryList();
                OralPracticeApi.INSTANCE.bindUser();
                // words collected while logged out may go into the account: the living main screen asks
                if (isActive() && HJKitWordBookAgent.getWordCountByUserId(0, null, null) > 0) {
                    RawWordMergeHelper.showMergePrompt(MainActivity.this, getTransferCallback());
                }
            }

            @Override
            public void onLogout() {
                // Logout reverses the login handling: it stops message-center broadcasts and
                // rebuilds the word book, without a commit.
                unregisterMessageCenterReceiver();
                resetWordBookFragment(false);
                if (homeFragment.isAdded()) {
                    homeFragment.refreshData();
                    homeFragment.refreshUi();
                }
                refreshDiscoveryList();
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {

            }
        });
        // An existing guest session is ended at startup: its words are transferred to user id 0
        // when any exist, and then it logs out. A real user's token is refreshed only when a
        // network is connected.
        if (accountManager.isLogin()) {
            if (accountManager.getUserInfo().isGuest()) {
                LogUtils2.logError("lologoutgout", "" + accountManager.getUserInfo().getUserId());
                if (HJKitWordBookAgent.getWordCountByUserId(accountManager.getUserInfo().getUserId(), null, null) > 0) {
                    RawWordMergeHelper.transferRawWords(this, accountManager.getUserInfo().getUserId(), 0L, null);
                }
                accountManager.logout(this);
            } else {
                if (DictAppUtils.isNetworkConnected(this)) {
                    refreshTokenIfNeeded();
                }
            }
        }
    }

    /**
     * All five fragments are created at once. Home (shown), translate and word book (hidden) go
     * into main_page, while discovery and settings are added on first selection by
     * commitTabFragments. Home and translate receive the launch intent's extras.
     */
    private void initFragments() {
        Bundle extras = getIntent().getExtras();
        homeFragment = HomeFragment.newInstance(extras);
        translateFragment = TranslateFragment.newInstance(extras);
        wordBookFragment = WordBookFragment.newInstance();
        discoveryFragment = DiscoveryListFragment.newInstance();
        settingsFragment = new TabFragment5Settings();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_page, homeFragment)
                .show(homeFragment)
                .add(R.id.main_page, translateFragment)
                .hide(translateFragment)
                .add(R.id.main_page, wordBookFragment)
                .hide(wordBookFragment)
                .commit();
    }

    private void showInnerPageDialog() {
        // The date is saved only in onImpression, so an open that never records an impression
        // leaves this check unchanged.
        String lastDate = PreferenceUtils.getUnscopedString(this, "inner_page_last_show");
        if (!TextUtils.isEmpty(lastDate)
                && CalendarExtKt.daysBetween(CalendarExtKt.parseDefaultDate(lastDate), Calendar.getInstance()) >= 0) {
            return;
        }

        String language = (String) ApplicationConfiguration.getInstance()
                .getConfiguration(ConfigFieldIds.CURRENT_LANGUAGE_ID);
        // The configured language code must match an enabled language, or no dialog is shown.
        Language langObj = LanguageManager.getInstance().findEnabledByCode(language);
        if (langObj == null) {
            return;
        }

        String serviceId = LanguageServiceIds.getLanguageServiceId(langObj.getShortName());

        HJEnvironment envCode = HJEnvironment.getEnvCode(MainActivity.this);
        String innerPageId;
        // The alpha environment and all others use different inner-page ids.
        if (envCode == HJEnvironment.ENV_ALPHA) {
            innerPageId = "1475";
        } else {
            innerPageId = "689";
        }
        DspSdk.setCustomParam(innerPageId, serviceId);
        DspSdk.openInnerPage(this, innerPageId, new DSPInnerPageOptions.InnerPageOptionsBuilder()
                .withActionListener(new AdActionListener() {
                    @Override
                    public void onImpression(String idsArgbString) {
                        Calendar now = Calendar.getInstance();
                        String str = CalendarExtKt.formatDefaultDate(now);
                        PreferenceUtils.putUnscopedString(MainActivity.this, "inner_page_last_show", str);
                    }

                    @Override
                    public void onClick(String idsArgbString) {
                        // 广告点击
                    }

                    @Override
                    public boolean shouldOpenInPage() {
                        // Reads the flag kept by onPause and onResume, so the page opens in place
                        // only while this activity is in the foreground.
                        return isResumed;
                    }
                })
                .build());
    }

    private void showTabLayout() {
        // The bar is made visible only when the previous tab was home, translate, word book or
        // settings. After discovery, or before any commit (TAB_NONE), its visibility is left
        // unchanged.
        if (lastTab == TAB_HOME || lastTab == TAB_TRANSLATE || lastTab == TAB_NEWWORDS || lastTab == TAB_SETTINGS) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupSharedElementTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        ScalingUtils.ScaleType imageTransform = ScalingUtils.ScaleType.CENTER_CROP;
        TransitionSet transitionSet = DraweeTransition.createTransitionSet(imageTransform, imageTransform);
        getWindow().setSharedElementExitTransition(transitionSet);
        getWindow().setSharedElementReenterTransition(null);
    }

    private void initViews() {
        // Order matters: initFragments must run before the listener calls below, because
        // homeFragment is created there.
        tabLayout = findViewById(R.id.tab_layout);

        // Lets the silence-mode manager adjust the tab bar view when that mode applies.
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(tabLayout);

        dictButton = (RadioButton) findViewById(R.id.rbDict);
        transButton = (RadioButton) findViewById(R.id.rbTrans);
        glossaryButton = (RadioButton) findViewById(R.id.rbGlossary);
        groupButton = (RadioButton) findViewById(R.id.rbGroup);
        settingsButton = findViewById(R.id.rbSettings);
        tipsImage = (ImageView) findViewById(R.id.imgTips);
        settingsTipsImage = (ImageView) findViewById(R.id.imgTips_set);

        reviewGuideFrame = (FrameLayout) findViewById(R.id.review_guide_fra);
        reviewGuideText = (TextView) findViewById(R.id.review_guide_text);


        initFragments();

        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);

        // The listener is attached after the fragments exist, so any change event finds them in
        // place.
        tabMenu.setOnCheckedChangeListener(this);

        homeFragment.setFloorStateListener(floorStateListener);
    }

    private void initEvent() {

    }

    public View getTabLayout() {
        return tabLayout;
    }

    /**
     * Only sets a flag on the fragment; nothing reloads here.
     */
    public void refreshDiscoveryList() {
        if (discoveryFragment != null) {
            discoveryFragment.setNeedsRefresh(true);
        }
    }

    public void refreshSettings() {
        // Skipped until settings has been added, since its UI exists only from then.
        if (settingsFragment != null && settingsFragment.isAdded()) {
            settingsFragment.refreshSettingEx();
        }
    }

    public void updateSettingsRedDot() {
        if (settingsTipsImage != null && currentTab != TAB_SETTINGS) {
            // Defaults to true, so the dot shows until the settings tab has been opened once. It
            // is never changed while settings is the current tab.
            boolean show = PreferenceHelper2.getBooleanWithDefault(this, statisticsPrefsName, "tab_rank_red_dot", true);
            settingsTipsImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void fadeTabLayout(final boolean show) {
        // Returns early when alpha is already at the target. A mid-animation value such as 0.5
        // passes the check, and a new 200 ms animation toward the target starts.
        if (show && tabLayout.getAlpha() == 1 || !show && tabLayout.getAlpha() == 0) {
            Log.i("MainPage", "tabFade already in fade state, " + show);
            return;
        }
        ViewCompat.animate(tabLayout)
                .alpha(show ? 1 : 0)
                .setDuration(200)
                .start();
    }

    @Override
    protected ValueCallback2 getTransferCallback() {
        // When the raw-word transfer reports true, the word book is rebuilt and, if it is the
        // current tab, committed again.
        return new ValueCallback2() {
            @Override
            public void onStateChanged(boolean b) {
                if (b) {
                    resetWordBookFragment(true);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code. 512 goes to discovery or home, whichever tab is
        // current; 514 and 515 go to home only while it is current; 513 goes through
        // dispatchActivityResult; 256 and 258 go to the word book; 101 goes to settings; 12221
        // goes to the eye-care manager.
        switch (requestCode) {
            case REQUEST_CODE_HOME_OR_DISCOVERY:
                if (discoveryFragment != null && currentTab == TAB_DISCOVER) {
                    discoveryFragment.onActivityResult(requestCode, resultCode, data);
                } else if (homeFragment != null && currentTab == TAB_HOME) {
                    homeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_CODE_HOME_SEARCH:
            case REQUEST_CODE_HOME_SEARCH_ALT:
                if (homeFragment != null && currentTab == TAB_HOME) {
                    homeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_CODE_TRANSLATE:
                dispatchActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_CODE_WORDBOOK_FIRST:
            case REQUEST_CODE_WORDBOOK_THIRD:
                if (wordBookFragment != null) {
                    wordBookFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_CODE_DISCOVERY:
                if (settingsFragment != null) {
                    settingsFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 12221:
                EyeCareManager.INSTANCE.onActivityResult(this);
            default:
                break;
        }
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode equal to REQUEST_CODE_DISCOVERY (101) asks for a jump to discovery. check()
        // fires onCheckedChanged and then switchTab, and the result is delivered 200 ms later,
        // once the commit (possibly delayed 50 ms) is done and only if discovery is still current.
        if (resultCode == REQUEST_CODE_DISCOVERY) {
            tabMenu.check(R.id.rbGroup);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        if (discoveryFragment != null && currentTab == TAB_DISCOVER) {
                            discoveryFragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }, 200);
        } else if (discoveryFragment != null && currentTab == TAB_DISCOVER) {
            discoveryFragment.onActivityResult(requestCode, resultCode, data);
        } else if (homeFragment != null && currentTab == TAB_HOME) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // An id outside the five buttons falls back to the home tab.
        int into = TAB_HOME;
        switch (checkedId) {
            case R.id.rbDict:
                into = TAB_HOME;
                break;
            case R.id.rbTrans:
                into = TAB_TRANSLATE;
                break;
            case R.id.rbGlossary:
                into = TAB_NEWWORDS;
                break;
            case R.id.rbGroup:
                into = TAB_DISCOVER;
                break;
            case R.id.rbSettings:
                into = TAB_SETTINGS;
                break;
            default:
                break;
        }

        switchTab(into);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle state = savedInstanceState;
        if (state != null) {
            // Dropping the saved fragment state stops the FragmentManager from restoring old tab
            // fragments next to the fresh ones that initFragments creates.
            state.remove("android:support:fragments");
        }
        super.onCreate(state);

        setContentView(R.layout.activity_main);

        // Preferences, views and fragments are ready before the account listener runs, because its
        // startup branch and callbacks touch homeFragment and wordBookFragment.
        initStatisticsPrefs();

        initViews();

        initEvent();

        setupAccountListener();

        setupSharedElementTransition();
        registerPackageReceiver();
        registerReviewReceiver();

        // run the deferred startup work once initialization is done
        handler.sendEmptyMessageDelayed(2, 200);

        // Runs last in onCreate; the guide launch inside is posted, so it happens after creation
        // completes.
        showGuideIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and the deferred startup registered. Only the message-center
        // unregister tolerates a receiver that is not registered.
        accountManager.removeListener(accountListener);
        unregisterMessageCenterReceiver();
        StudyToolHelper.unregisterDownloadListener();
        unregisterPackageReceiver();
        unregisterReviewReceiver();
        BuriedPointReporter.reportEvent(this, BuriedPointType.MAIN_EXIT, null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed, so the default finish never happens. On translate,
                // active speech is toggled first. On home, the press is passed to handleBackPress
                // only when isRestoredToFirstFloor returns false.
                if (currentTab == TAB_TRANSLATE && translateFragment.isSpeechActive()) {
                    translateFragment.toggleSpeech();
                } else if (currentTab != TAB_HOME || !homeFragment.isRestoredToFirstFloor()) {
                    handleBackPress();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The older dictionary tab (TabFragment1Dictionary) reports here that it opened the search
     * screen. The current home needs nothing done then: the search screen comes back through
     * startMainWithSearched.
     */
    public void onSearchStarted() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new extras in
        // handleIntentTab.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getBoolean(EXTRA_HAS_SEARCHED)) {
            showInnerPageDialog();
        }
    }

    /**
     * Starts true and is toggled by onPause and onResume; showInnerPageDialog reads it.
     */
    private boolean isResumed = true;

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        handleIntentTab();
        updateSettingsRedDot();
       /*
         每次MainActivity加载界面就需要调用此方法更新刷新我的界面的UI
        */
        refreshSettings();

        // When a welfare message exists, the first start time is stored once per user file; a
        // later resume finds a nonzero value and leaves it.
        if (DictAppUtils.hasWelfareMessage(AppApplication.appContext)) {
            // 新人福利，首次开动时间记录
            String newcomerConfigName = String.format("newcomer_config_%s", accountManager.getUserInfo().getUserId());
            long time = PreferenceHelper2.getLong5(AppApplication.appContext, newcomerConfigName, "newcomer_first_start_time");
            if (time == 0) {
                PreferenceHelper2.putLong(AppApplication.appContext, newcomerConfigName, "newcomer_first_start_time", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void refreshTokenIfNeeded() {
        if (!AccountManager.getInstance().isLogin()) return;
        final AccountManager manager = AccountManager.getInstance();
        if (manager == null) return;

        // Only onRefreshFailed acts. A status of 200 with a nonzero body code logs the user out
        // and enables interest skipping, while other failures keep the session.
        manager.requestRefreshToken(manager.getRefreshToken(), new AccountManager.RefreshTokenCallback() {
            @Override
            public void onRefreshCancelled() {

            }

            @Override
            public void onRefreshSuccess() {

            }

            @Override
            public void onRefreshFailed(int i, RefreshTokenResponse refreshTokenResponse) {
                if (i == 200 && refreshTokenResponse.getCode() != 0) { // 服务器返回异常
                    AccountManager.getInstance().logout(MainActivity.this);
                    AccountManager.getInstance().enableSkipInterest();
                }
            }
        });

    }

    /**
     * The attached instance is removed and a fresh one is made, with sIsRecreating set for it. It
     * is committed only when asked for and when the word book is the current tab; otherwise the
     * next switch to that tab adds it.
     */
    private void resetWordBookFragment(boolean refreshViewPagerAndTab) {
        if (wordBookFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(wordBookFragment);
            transaction.commit();
        }
        WordBookFragment.sIsRecreating = true;
        wordBookFragment = WordBookFragment.newInstance();
        if (refreshViewPagerAndTab && currentTab == TAB_NEWWORDS) {
            commitTabFragments();
        }
    }

    private void registerMessageCenterReceiver() {
        // The receiver is created lazily and reused across registrations until the unregister step
        // sets it back to null.
        if (msgCenterReceiver == null)
            msgCenterReceiver = new MessageCenterReceiver(this);

        IntentFilter intentFilter = new IntentFilter(" msgcenter_add_message ");
        // Priority matters for ordered broadcasts: this receiver runs before lower-priority ones,
        // and its abortBroadcast keeps them from receiving the message.
        intentFilter.setPriority(100);
        registerReceiver(msgCenterReceiver, intentFilter);
    }

    private void unregisterMessageCenterReceiver() {
        // An unregister of a receiver that is not registered throws, and the exception is caught
        // and logged. The field becomes null only after an unregister that succeeds.
        try {
            if (msgCenterReceiver != null) {
                unregisterReceiver(msgCenterReceiver);
                msgCenterReceiver = null;
            }
        } catch (Exception e) {
            LogUtils2.logError("TAG_CRASH", "mMessageCenterMsgAddReceiver not register!");
        }
    }

    class MessageCenterReceiver extends BroadcastReceiver {
        /**
         * Holds the activity through a SoftReference, so a collected or inactive activity takes
         * the persist-only branch.
         */
        private SoftReference<MainActivity> activityRef;

        MessageCenterReceiver(MainActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logged-in, non-guest users count. With no active activity, only the per-user
            // flag is stored. With one, settings is refreshed, and when settings is not current
            // the flag is stored and the red dot updated. Every matching broadcast is aborted in
            // either case.
            if (" msgcenter_add_message ".equals(intent.getAction())
                    && AccountManager.getInstance().isLogin()
                    && !AccountManager.getInstance().getUserInfo().isGuest()) {
                MainActivity activity = activityRef.get();
                if (activity == null || !activity.isActive()) {
                    PreferenceHelper2.putBoolean(context, "offline_lexicon", AccountManager.getInstance().getUserId() + "_m_r_d", true);
                } else {
                    if (activity.settingsFragment != null) {
                        activity.settingsFragment.refreshSetting();
                    }
                    if (activity.currentTab != TAB_SETTINGS) {
                        PreferenceHelper2.putBoolean(context, "offline_lexicon", AccountManager.getInstance().getUserId() + "_m_r_d", true);
                        activity.updateSettingsRedDot();
                    }
                }
                this.abortBroadcast();
            }
        }
    }

    private void showGuideIfNeeded() {
        // The guide flag is only read here; while it stays false, each onCreate posts
        // GuideLoginActivity, and the post defers the launch until onCreate has returned.
        boolean guided = PreferenceHelper2.getBoolean6(
                this, statisticsPrefsName, "jp_new_dictionary_guide");
        if (!guided) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    GuideLoginActivity.start(MainActivity.this);
                }
            });
        }
    }
}
