/*
 * Builds the settings tab from setting elements loaded from an XML file and keeps their views in
 * step with account and visibility changes. The first element's view becomes the scroll view's
 * header and the rest go into its root container, with mViews holding the views at the same
 * indices as mSes. The fragment registers as an account listener in onCreate and removes itself in
 * onDestroy, where it also detaches any element that observes the update notifier. Login, account
 * change and logout write the user into the shared configuration, refresh the first element and
 * show or hide the account icon. onResume rebinds every element, showing the tab again refreshes
 * them more lightly, and scrolling past the header toggles the title bar.
 */
package com.quavivik.dict.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.LoginOptions;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.BasePageFragment;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.bi.JumpUrls;
import com.quavivik.dict.greendaolib.DUsers;
import com.quavivik.dict.helper.WeChatNotificationHelper;
import com.quavivik.dict.ui.activity.MyAccountInfoActivity;
import com.quavivik.dict.ui.settings.LoginSettingsElement;
import com.quavivik.dict.ui.settings.SettingElement;
import com.quavivik.dict.ui.widget.PullToZoomScrollView;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.BitmapUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.SettingElementLoader;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.automaticupdate.listener.UpdateNotifier;
import com.quavivik.pushsdk.PushSdkProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * 首页设置页
 */
public class TabFragment5Settings extends BasePageFragment implements AccountManager.AccountListener, PullToZoomScrollView.ScrollViewCallbacks {
    /**
     * Fixed once when the class loads: a case-insensitive match of the app channel against that
     * one channel name picks the alternate file, and any other channel gets the default file.
     */
    public static final String SETTINGS_XML_FILENAME = "zhihuiyun".equalsIgnoreCase(AppConfig.getInstance().getChannel()) ?
            "settings_zhihuiyun.xml" :
            "settings.xml";

    private FrameLayout mTitle;
    private ImageView mMyAccount;
    public final static int MSG_INIT_STUDYTOOL = 0;
    /**
     * Index-aligned with mViews: element i always owns view i, which refreshSetting,
     * refreshSettingEx, onLogin and onLogout all rely on.
     */
    private List<SettingElement> mSes;
    private View mView;
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * Static, so it is shared by all instances and set lazily in customInitialize; onLogin and
     * onLogout dereference it, so they rely on customInitialize having run at least once.
     */
    private static ApplicationConfiguration sConfiguration;
    private PullToZoomScrollView mScrollView;
    /**
     * Scroll offset where the header background ends, computed in customInitialize; it stays 0 if
     * no activity is attached then.
     */
    private int mBgHeight;
    private RelativeLayout mTitleLayout;

    private boolean hasStudyToolsLoaded = false;

    /**
     * 跳转到我的账户页面
     */
    private void gotoMyAccount() {
        // The options are built fresh on each tap and passed to the account screen: phone login
        // on, privacy box pre-checked, dialog shown and not cancelable.
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setPackageAllowed(true)
                .setDialogVisible(true)
                .setPhoneLogin(true)
                .setPrivacyChecked(true)
                .setCancelable(false)
                .setSharedPackage(false)
                .build();
        MyAccountInfoActivity.start(getActivity(), options);
    }

    private void startMyAccountActivity() {
        gotoMyAccount();
    }

    protected void customInitialize(View view) {
        if (null == sConfiguration) {
            sConfiguration = ApplicationConfiguration.getInstance();
        }
        // Order in the XML decides placement below, and onLogin and onLogout assume at least one
        // element exists because they read index 0.
        mSes = SettingElementLoader.loadSettingElements(getActivity(), SETTINGS_XML_FILENAME);
        if (getActivity() != null) {
            // Header height is 156dp plus the status bar, e.g. 468px plus 72px gives 540px.
            mBgHeight = DictAppUtils.dpToPx(getActivity(), 156.0F) + SystemUICompatKt.getStatusBarHeight(getActivity());
        }
        mScrollView = (PullToZoomScrollView) view.findViewById(R.id.settings_configure_page);
        // 禁止下拉回弹动画
        mScrollView.setEnablePullScroll(false);
        mScrollView.getHeaderBg().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        // The view can be created again after the old one is destroyed, and mSes is reloaded
        // above, so old views are dropped to keep indices aligned.
        mViews.clear();
        for (int i = 0; i < mSes.size(); i++) {
            final SettingElement se = mSes.get(i);
            View v = se.createView();
            // Each view is bound to its element before it is attached.
            se.setUp(v);
            mViews.add(v);
            // Element 0 is the pull-to-zoom header; the others stack in the root container in load
            // order.
            if (i == 0) {
                mScrollView.setHeaderView(v);
            } else {
                mScrollView.getRootContainer().addView(v);
            }
        }
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.settings_title_layout);
        mTitle = (FrameLayout) view.findViewById(R.id.settings_title_content);
        mMyAccount = (ImageView) view.findViewById(R.id.settings_my_account);
        // Pads the title and the account area below the status bar.
        SystemUICompatKt.addStatusBarTopPadding(getActivity(), mTitle, view.findViewById(R.id.settings_my_account_layout));
        // 我的账户
        boolean isLogin = AccountManager.getInstance().isLogin() &&
                        !AccountManager.getInstance().getUserInfo().isGuest();
        // Shown only for a logged-in user who is not a guest; INVISIBLE keeps the icon's layout
        // space.
        mMyAccount.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
        // Delivers scroll positions to onScrollViewChanged.
        mScrollView.setScrollViewCallbacks(this);
        mMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuriedPointReporter.reportEvent(getContext(), BuriedPointType.MY_SETTING, null);
                startMyAccountActivity();
            }
        });

    }

    @Override
    protected String getPath() {
        return JumpUrls.jumpUrlSource3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while the view exists, and removed
        // in onDestroy.
        AccountManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tab_frg5_settings, container, false);
        // With no view, initialization is skipped and null is returned.
        if (null == mView) {
            LogUtils2.logError("", "TabFragment5Settings view is null");
            return null;
        }
        customInitialize(mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        WeChatNotificationHelper.INSTANCE.unregisterResultReceiver(getContext());
        AccountManager.getInstance().removeListener(this);
        // The about row observes the update notifier; the notifier holds it until it is removed.
        if (mSes != null) {
            // Only elements that implement Observer are removed; other elements are untouched.
            for (SettingElement se : mSes) {
                if (se instanceof Observer) {
                    UpdateNotifier.getInstance().deleteObserver((Observer) se);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the tab becomes visible, using refreshView rather than the full
        // rebind done in onResume.
        if (!hidden) {
            refreshSettingEx();
        }
    }

    @Override
    public void onLogin(UserInfo user) {
        // Keeps the stored user object if one exists, otherwise creates one, then copies the id
        // and name into it.
        DUsers du = sConfiguration.getUser();
        if (null == du) {
            du = new DUsers();
        }
        du.setUserID(user.getUserId());
        du.setUserName(user.getUserName());
        sConfiguration.setUser(du);
        sConfiguration.setUserInfo(user);

        // 更新第一个设置
        SettingElement se = mSes.get(0);
        // The first element is the one rebuilt, since it presents the user.
        se.updateView(mViews.get(0));
        //我的账户
        boolean isLogin = !AccountManager.getInstance().getUserInfo().isGuest();
        if (isLogin){
            mMyAccount.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLogout() {
        PushSdkProvider.unSetAlias(getActivity());
        sConfiguration.setUser(null);
        sConfiguration.setUserInfo(null);
        // 更新第一个设置
        SettingElement se = mSes.get(0);
        // Only a login element has its user name cleared before its view is rebuilt.
        if (se instanceof LoginSettingsElement) {
            ((LoginSettingsElement) se).resetUserName();
        }
        se.updateView(mViews.get(0));
        mMyAccount.setVisibility(View.INVISIBLE);
        //清理个人头像缓存
        BitmapUtils.deleteImageFile("headImageData");


    }

    @Override
    public void onModifyAccount(UserInfo user) {
        // An account change is handled exactly like a fresh login.
        onLogin(user);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Full rebind of every element each time the fragment resumes.
        refreshSetting();
        boolean isLogin = AccountManager.getInstance().isLogin() &&
                !AccountManager.getInstance().getUserInfo().isGuest();
        mMyAccount.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);

    }


    @Override
    public void onScrollViewChanged(int scrollY) {
        // The title bar appears once the header background has scrolled up under it, e.g. with
        // mBgHeight 540 and a title 200 tall, from scrollY 340 up.
        mTitleLayout.setVisibility(scrollY >= (mBgHeight - mTitle.getHeight()) ? View.VISIBLE : View.INVISIBLE);
    }


    public void refreshSetting() {
        if (mSes != null) {
            for (int i = 0; i < mSes.size(); i++) {
                final SettingElement se = mSes.get(i);
                // Updates view i from element i and then binds it again, relying on mViews
                // matching mSes.
                se.updateView(mViews.get(i));
                se.setUp(mViews.get(i));
            }
        }
    }

    public void refreshSettingEx() {
        if (mSes != null) {
            for (int i = 0; i < mSes.size(); i++) {
                // Lighter pass: refreshView only, without setUp.
                mSes.get(i).refreshView(mViews.get(i));
            }
        }
    }

}
