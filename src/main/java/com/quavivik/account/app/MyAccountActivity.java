/*
 * Shows the signed-in user's account screen as a ListView of rows for avatar, user name, nick
 * name, secure setting, phone, social platform bindings and logout, filled from AccountManager's
 * cached UserInfo and a request for third-party bindings. onCreate runs onNewIntent, which reads
 * the visibility extras and calls buildItems; buildItems starts loadThirdPartyBindings and fills
 * the shared items list, which ItemAdapter renders by each row's type code. Later results (user
 * info fetch, binding list, username-modifiable check) and callbacks from SocialBindManager,
 * AccountManager, EventBus and EventDispatcher change the items list and the bound flags in place,
 * then call notifyDataSetChanged. Row clicks are routed by type to dialogs, editor activities or
 * bind and unbind flows, and results from editors and social logins come back through
 * onActivityResult.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountManager.AccountListener;
import com.quavivik.account.AccountManager.UserInfoCallback;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.BindCallback;
import com.quavivik.account.LoginOptions;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.base.SingleAccessTokenRequest;
import com.quavivik.account.api.model.req.ThirdPartUserInfoRequest;
import com.quavivik.account.api.model.resp.CanModifyUserNameResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponseData;
import com.quavivik.account.app.model.LoginCredentials;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialBindManager;
import com.quavivik.account.utils.AccountValidator;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.EventDispatcher;
import com.quavivik.js.EventDispatcher.JsEventListener;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.restvolley.image.ImageLoader;
import com.quavivik.restvolley.image.ImageLoaderCompat.ImageContainer;
import com.quavivik.restvolley.image.ImageLoaderCompat.ImageListener;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.openapi.IWBAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with EventBus, AccountManager and EventDispatcher in onCreate and removes all
 * three in onDestroy. It becomes SocialBindManager's bind listener only when a bind or unbind
 * starts.
 */
public class MyAccountActivity extends AccountBaseActivity implements OnItemClickListener, BindCallback, AccountListener, JsEventListener {

    /**
     * Row type codes kept in MyAccountItem.type. buildItems adds each code at most once, so
     * findItem's first match is the only match and getItemId gives a distinct id per row.
     */
    private static final int ITEM_DIVIDER           = 0;
    private static final int ITEM_AVATAR            = 1;
    private static final int ITEM_USERNAME          = 2;
    private static final int ITEM_SECURE_SETTING    = 3;
    private static final int ITEM_PHONE             = 4;
    private static final int ITEM_WECHAT            = 5;
    private static final int ITEM_SINA              = 6;
    private static final int ITEM_QQ                = 7;
    private static final int ITEM_LOGOUT            = 8;
    private static final int ITEM_NICKNAME          = 9;
    private static final int ITEM_ONEKEY            = 10;

    /**
     * Boolean extras read in onNewIntent. An extra that is missing counts as true, so the row is
     * shown.
     */
    public static final String EXTRA_AVATAR_VISIBLE = "extra_is_avatar_visible";
    /**
     * onJSEmitEvent compares incoming event names with this value to decide whether to reload user
     * info.
     */
    public static final String MOBILE_CHANGE_SUCCESS_EVENT = "mobileChangeSuccess";

    /**
     * Stays null until findViews runs, and onPermissionTipEvent ignores events while it is null.
     */
    LinearLayout avatarPermissionLayout;
    TextView permissionTitleView;
    TextView permissionContentView;

    /**
     * 我的账号信息项设置
     */
    private class MyAccountItem {

        /**
         * One of the ITEM_ codes. It picks both the adapter view type and the branch taken in
         * onItemClick.
         */
        private int     type;

        private String  title;

        private String  description;

        /**
         * Shows or hides the arrow in text rows. For the user-name row it also decides whether a
         * click opens the editor or only shows a toast; checkUsernameModifiable sets it from the
         * server.
         */
        private boolean selectable;

        private String imageUrl;

        public MyAccountItem(int type, String title, String description, String imgUrl, boolean selectable) {
            this.type        = type;
            this.title       = title;
            this.description = description;
            this.selectable  = selectable;
            this.imageUrl    = imgUrl;
        }

        public String getDescription() {
            return description;
        }

        /**
         * 获取头像地址
         */
        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * 设置头像地址
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Row for the phone and the platforms that also carries a bound state. getView uses that state
     * to pick the description color.
     */
    private class MyAccountToggleItem extends MyAccountItem {

        /**
         * For platform rows it is updated from the platform flags by refreshBindingItems. For the
         * phone row it is set only once in buildItems, from whether a mobile number exists.
         */
        private boolean bound;

        public MyAccountToggleItem(int type, String title, String description, String imgUrl, boolean selectable, boolean bound) {
            super(type, title, description, imgUrl, selectable);

            this.bound = bound;
        }

        public boolean isBound() {
            return this.bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }
    }

    /**
     * getView stores one of these holders in a row view's tag and picks its binding branch by
     * checking the tag's class.
     */
    class TextViewHolder {

        TextView title;

        TextView description;

        ImageView arrow;
    }

    class LogoutViewHolder {

        Button   logoutButton;
    }

    class AvatarViewHolder {

        TextView title;

        ImageView avatar;
    }

    /**
     * Marks divider rows, which need no binding.
     */
    class EmptyViewHolder {
    }

    private TextView auditingView;

    /**
     * Reads the outer items list directly, so every change to items must be followed by
     * notifyDataSetChanged before the ListView reflects it.
     */
    private class ItemAdapter extends BaseAdapter {

        /**
         * These values must stay in the range 0 to VIEW_TYPE_COUNT - 1, because ListView recycles
         * views by view type.
         */
        private static final int VIEW_TYPE_TEXT     = 0;

        private static final int VIEW_TYPE_AVATAR   = 1;

        private static final int VIEW_TYPE_DUMP     = 2;

        private static final int VIEW_TYPE_LOGOUT   = 3;

        private static final int VIEW_TYPE_COUNT    = 4;

        /**
         * Returned for unknown type codes. ListView treats -1 as a type whose views are never
         * recycled, and getView inflates the divider layout for it.
         */
        private static final int VIEW_TYPE_INVALID  = -1;

        @Override
        public MyAccountItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the type code as the id. This works because each type appears at most once in
            // items.
            return getItem(position).type;
        }

        @Override
        public int getItemViewType(int position) {
            int type = getItem(position).type;
            switch (type) {

                case ITEM_AVATAR: {
                    return VIEW_TYPE_AVATAR;
                }

                case ITEM_USERNAME:
                case ITEM_NICKNAME:
                case ITEM_SECURE_SETTING:
                case ITEM_PHONE:
                case ITEM_WECHAT:
                case ITEM_SINA:
                case ITEM_QQ:
                case ITEM_ONEKEY: {
                    return VIEW_TYPE_TEXT;
                }

                case ITEM_LOGOUT: {
                    return VIEW_TYPE_LOGOUT;
                }

                case ITEM_DIVIDER: {
                    return VIEW_TYPE_DUMP;
                }

                default: {
                    return VIEW_TYPE_INVALID;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when ListView has no recycled view. A recycled view came from the same
            // view type, so its tag already holds the matching holder. Views are inflated with no
            // parent, so the list supplies their layout params.
            if (null == convertView) {
                int viewType = getItemViewType(position);
                Object holder = null;
                if (VIEW_TYPE_AVATAR == viewType) {
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_avatar_item, null, false);
                    holder = new AvatarViewHolder();
                    ((AvatarViewHolder)holder).avatar = (ImageView) convertView.findViewById(R.id.my_account_list_item_avatar);
                    ((AvatarViewHolder)holder).title  = (TextView)  convertView.findViewById(R.id.my_account_list_item_title);
                } else if (VIEW_TYPE_TEXT == viewType) {
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_text_item, null, false);
                    holder = new TextViewHolder();
                    ((TextViewHolder) holder).title       = (TextView)  convertView.findViewById(R.id.my_account_list_item_title);
                    ((TextViewHolder) holder).description = (TextView)  convertView.findViewById(R.id.my_account_list_item_des);
                    ((TextViewHolder) holder).arrow       = (ImageView) convertView.findViewById(R.id.my_account_list_item_arrow);
                } else if (VIEW_TYPE_LOGOUT == viewType) {
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.myaccount_list_logout_item, null, false);
                    holder = new LogoutViewHolder();
                    ((LogoutViewHolder) holder).logoutButton = (Button) convertView.findViewById(R.id.logout_bt);
                } else {
                    convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_dump_item, null, false);
                    holder = new EmptyViewHolder();
                }
                convertView.setTag(holder);
            }
            Logger.debug("Info ImageLoader:" + position);

            MyAccountItem item = getItem(position);
            // Reads the holder back from the tag, so fresh and recycled views go through the same
            // binding code below.
            Object holder = convertView.getTag();
            if (holder instanceof AvatarViewHolder) {
                final AvatarViewHolder h = (AvatarViewHolder) holder;
                h.title.setTextColor(AccountTheme.mainNormalColor);
                h.title.setText(item.title);
                // Each bind requests the current avatar URL from AccountManager's cached user
                // info. The listener writes the bitmap into the captured holder when the image
                // arrives.
                ImageLoader.with(MyAccountActivity.this).get(AccountManager.getInstance().getUserInfo().getAvatar(), new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error("Error ImageLoader: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageContainer container, boolean isImmediate) {
                        h.avatar.setImageBitmap(container.getBitmap());
                        Logger.info("Success ImageLoader:");
                    }
                });
            } else if (holder instanceof TextViewHolder) {
                TextViewHolder h = (TextViewHolder)holder;
                h.title.setTextColor(AccountTheme.mainNormalColor);
                h.title.setText(item.title);
                // Uses the highlight color only for toggle rows whose bound flag is true. Plain
                // rows and unbound toggle rows get the thin color; for example, a phone row built
                // with an empty mobile has bound false and is drawn thin.
                h.description.setTextColor(item instanceof MyAccountToggleItem ? (((MyAccountToggleItem)item).isBound() ? AccountTheme.mainHighlightColor : AccountTheme.mainThinColor) : AccountTheme.mainThinColor);
                h.description.setText(item.description);
                h.arrow.setVisibility(item.isSelectable() ? View.VISIBLE : View.GONE);
            } else if (holder instanceof LogoutViewHolder) {
                LogoutViewHolder h = (LogoutViewHolder)holder;
                h.logoutButton.setBackgroundResource(AccountTheme.warningButtonBackground);
                // Attaches a new listener on every bind, so recycled logout views always open the
                // confirmation dialog.
                h.logoutButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLogoutDialog();
                    }
                });
            } else if (holder instanceof EmptyViewHolder) {
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }
    }

    /**
     * List order is display order. buildItems clears and refills it, and the refresh methods
     * change its items in place by type.
     */
    private List<MyAccountItem>         items               = new ArrayList<MyAccountItem>();
    private SocialBindManager          socialBindManager;
    private ItemAdapter                 adapter;
    private CommonAlertDialog           unbindDialog;
    private CommonAlertDialog           logoutDialog;

    /**
     * Bound state per platform. It is set from the server list and from the bind and unbind
     * callbacks, and the toggle methods read it to choose between binding and unbinding.
     */
    private boolean weixinBound;
    private boolean sinaBound;
    private boolean qqBound;
    /**
     * When the matching platform is bound and this name is non-empty, it is shown as the row
     * description.
     */
    private String weixinNickName;
    private String sinaNickName;
    private String qqNickName;
    /**
     * True after a successful binding fetch and false after a failed one. While it is false,
     * platform row clicks refetch the binding list instead of binding or unbinding.
     */
    private boolean bindInfoLoaded;

    /**
     * Defaults used until onNewIntent overwrites them from the launch intent.
     */
    private boolean showAvatar = true;
    private boolean showUserName = true;
    private boolean showSecureSetting = true;
    private boolean showLogout = true;

    private boolean showPayPassword = true;
    private boolean showRealName = true;
    private boolean showNickName = true;
    private boolean showDeactivate = true;
    /**
     * launchWithVisibility fills these extras from LoginOptions getters, and onNewIntent reads
     * them back with true as the default.
     */
    public static final String EXTRA_USER_NAME_VISIBLE = "extra_is_user_name_visible";
    public static final String EXTRA_SECURE_SETTING_VISIBLE = "extra_is_secure_setting_visible";
    public static final String EXTRA_LOGOUT_VISIBLE = "extra_is_logout_visible";
    public static final String EXTRA_PAY_PASSWORD_VISIBLE = "extra_is_pay_password_visible";
    public static final String EXTRA_REAL_NAME_VISIBLE = "extra_is_real_name_visible";
    public static final String EXTRA_NICK_NAME_VISIBLE = "extra_is_nick_name_visible";
    public static final String EXTRA_DEACTIVATE_VISIBLE = "extra_is_user_deactivate_visible";
    /**
     * EventBus delivers this on the main thread. isRemember decides visibility, but the layout is
     * hidden whenever either text is empty. For example, isRemember true with an empty password
     * gives GONE. Otherwise the password goes into the title view and the user name into the
     * content view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionTipEvent (LoginCredentials e) {
        if (avatarPermissionLayout != null) {
            Logger.info("XYZ e.isShow  = " + e.isRemember());
            avatarPermissionLayout.setVisibility(e.isRemember() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(e.getPassword()) && !TextUtils.isEmpty(e.getUserName())) {
                permissionTitleView.setText(e.getPassword());
                permissionContentView.setText(e.getUserName());
            } else {
                avatarPermissionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan that returns the first row with this type, or null. Callers check for null
     * because visibility flags and platform checks can leave rows out.
     */
    private MyAccountItem findItem(int type) {
        for (MyAccountItem item : items) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_account_activity;
    }

    /**
     * The unbind dialog is created once here and reused for every unbind, while showLogoutDialog
     * builds a new logout dialog each time.
     */
    private void findViews() {
        unbindDialog = new CommonAlertDialog(this);
        adapter = new ItemAdapter();

        ListView listView = (ListView) findViewById(R.id.my_account_listview);
        auditingView = (TextView)findViewById(R.id.my_account_tv_auditing);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        avatarPermissionLayout = (LinearLayout)findViewById(R.id.line_avatar_permission);
        permissionTitleView = (TextView)findViewById(R.id.tv_permission_title);
        permissionContentView = (TextView)findViewById(R.id.tv_permission_content);

    }

    @Override
    protected void initViews() {
        findViews();
    }

    /**
     * Sends the current access token. Success marks the binding info as loaded, sets the flag and
     * nickname for each platform in the response, then refreshes the platform rows. Flags for
     * platforms not in the response keep their current values. Failure shows a toast and clears
     * bindInfoLoaded.
     */
    private void loadThirdPartyBindings() {
        ThirdPartUserInfoRequest request = new ThirdPartUserInfoRequest.Builder(AppConfig.getInstance().getAccessToken()).build();
        AccountApi.getInstance().getThirdPartyUserInfo(this, request, new BaseResponseCallback<ThirdPartUserInfoResponse>() {

            @Override
            public void doSuccess(ThirdPartUserInfoResponse result) {
                bindInfoLoaded = true;

                List<ThirdPartUserInfoResponseData> dataList = result.getData();
                if (null != dataList) {
                    for (ThirdPartUserInfoResponseData data : dataList) {
                        // Each entry matches at most one platform. continue skips the remaining
                        // comparisons, and null entries match none.
                        if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_QQ.getValue()) {
                            qqBound = true;
                            qqNickName = data.getNickName();
                            continue;
                        }

                        if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_SINA.getValue()) {
                            sinaBound = true;
                            sinaNickName = data.getNickName();
                            continue;
                        }

                        if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
                            weixinBound = true;
                            weixinNickName = data.getNickName();
                            continue;
                        }
                    }
                }
                refreshBindingItems();
            }

            @Override
            public boolean doFailed(int statusCode, ThirdPartUserInfoResponse result) {
                ToastUtils.showToast(MyAccountActivity.this, R.string.get_bind_info_fialed);
                bindInfoLoaded = false;
                return false;
            }

        });
    }

    /**
     * onNewIntent is called by hand so the launch intent goes through the same flag parsing and
     * buildItems as later intents. The username check and user-info reload start after that, so
     * their callbacks can find rows with findItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.my_account);
        setActionItemVisible(false);
        EventBus.getDefault().register(this);

        socialBindManager = new SocialBindManager(this);

        onNewIntent(getIntent());

        AccountManager.getInstance().addListener(this);

        checkUsernameModifiable();
        reloadUserInfo();
        EventDispatcher.getInstance().addListener(this);
    }

    /**
     * When onFailed gets stateNormal true, the current rows are kept unchanged. When it is false,
     * the account is treated as invalid: a toast is shown, the user is logged out, the account
     * center is opened and this screen finishes. On success the row texts and the auditing label
     * are refreshed.
     */
    private void reloadUserInfo() {

        AccountManager.getInstance().fetchUserInfo(new UserInfoCallback() {

            @Override
            public void onFailed(boolean stateNormal) {
                if (stateNormal) {
                    return;
                }

                // 用户信息失效
                ToastUtils.showToast(MyAccountActivity.this, getString(R.string.account_info_invalid_please_login_again));
                AccountManager.getInstance().logout(MyAccountActivity.this);
                AccountSdk.openAccountCenterWithDefaults(MyAccountActivity.this);
                finish();
            }

            @Override
            public void onSuccess(UserInfo account) {
                refreshItems();
                updateAuditingVisibility(account);
            }

        });
    }

    /**
     * A null account leaves the auditing label as it is.
     */
    private void updateAuditingVisibility(UserInfo account) {
        if (null == account) {
            return;
        }
        auditingView.setVisibility(account.isAuditing()? View.VISIBLE: View.GONE);
    }

    /**
     * Starts the binding request before the rows exist. When its response is handled,
     * refreshBindingItems looks the platform rows up by type. Until then, platform rows use the
     * flags' current values, which are false on first build.
     */
    private void buildItems() {
        loadThirdPartyBindings();

        items.clear();
        if (showAvatar) {
            items.add(new MyAccountItem(ITEM_AVATAR, getString(R.string.my_account_label_avatar), "", AccountManager.getInstance().getUserInfo().getAvatar(), true));
        }

        if (showUserName) {
            items.add(new MyAccountItem(ITEM_USERNAME, getString(R.string.my_account_label_username), AccountManager.getInstance().getUserName(), null, false));
        }
        if (showNickName) {
            items.add(new MyAccountItem(ITEM_NICKNAME, getString(R.string.my_account_label_nickname), AccountManager.getInstance().getUserInfo().getNickName(), null, true));
        }
        if (showSecureSetting) {
            items.add(new MyAccountItem(ITEM_SECURE_SETTING, getString(R.string.my_account_secure_setting), "", null, true));
            // The size check counts the secure-setting row itself. For example, with avatar, user
            // name and nick name all hidden, size is 1 and no divider is added.
            if (items.size() > 1) {
                items.add(new MyAccountItem(ITEM_DIVIDER, null, null, null, false));
            }
        }

        // A null or empty mobile shows the not-bound text and builds the phone row with bound
        // false. Otherwise the row shows the text from passThrough.
        String mobile = AccountManager.getInstance().getUserInfo().getMobile();
        String mobileText = AccountValidator.passThrough(mobile);
        boolean isBindingMobile = true;
        if (TextUtils.isEmpty(mobile)) {
            mobileText = getString(R.string.notBinding);
            isBindingMobile = false;
        }

        // The phone row is always added and has no visibility flag.
        items.add(new MyAccountToggleItem(ITEM_PHONE, getString(R.string.my_account_label_phone), mobileText, null, true, isBindingMobile));

        // The ITEM_WECHAT and ITEM_SINA rows need the app installed and the platform visible. The
        // ITEM_QQ row below needs only visibility.
        if (AppEnvironmentUtils.isWechatInstalled(this) && AppEnvironmentUtils.isPlatformVisible(this, "wechat")) {
            MyAccountToggleItem wxItem = new MyAccountToggleItem(ITEM_WECHAT, getString(R.string.my_account_label_wx), getString(weixinBound? R.string.binding:R.string.notBinding), null, true, weixinBound);
            items.add(wxItem);
        }

        if (AppEnvironmentUtils.isPlatformVisible(this, "qq")) {
            MyAccountToggleItem qqItem = new MyAccountToggleItem(ITEM_QQ, getString(R.string.my_account_label_qq), getString(qqBound? R.string.binding:R.string.notBinding), null, true, qqBound);
            items.add(qqItem);
        }

        if (AppEnvironmentUtils.isWeiboInstalled(MyAccountActivity.this) && AppEnvironmentUtils.isPlatformVisible(this, "weibo")) {
            MyAccountToggleItem sinaItem = new MyAccountToggleItem(ITEM_SINA, getString(R.string.my_account_label_sina), getString(sinaBound? R.string.binding:R.string.notBinding), null, true, sinaBound);
            items.add(sinaItem);
        }

        if (showLogout) {
            items.add(new MyAccountItem(ITEM_LOGOUT, null, null, null, true));
        }

    }

    /**
     * Updates row texts from AccountManager's cached user info without rebuilding the list. An
     * empty phone here shows the bind_phone_num text, and the phone row's bound flag is left
     * unchanged.
     */
    private void refreshItems() {
        MyAccountItem avatarItem = findItem(ITEM_AVATAR);
        if (null != avatarItem) {
            avatarItem.setImageUrl(AccountManager.getInstance().getUserInfo().getAvatar());
        }

        MyAccountItem userNameItem = findItem(ITEM_USERNAME);
        if (null != userNameItem) {
            userNameItem.setDescription(AccountManager.getInstance().getUserName());
        }

        MyAccountItem nickNameItem = findItem(ITEM_NICKNAME);
        if (null != nickNameItem) {
            nickNameItem.setDescription(AccountManager.getInstance().getUserInfo().getNickName());
        }

        MyAccountItem phoneItem = findItem(ITEM_PHONE);
        if (null != phoneItem) {
            String strPhone = AccountValidator.passThrough(AccountManager.getInstance().getUserInfo().getMobile());
            phoneItem.setDescription(TextUtils.isEmpty(strPhone) ? getString(R.string.bind_phone_num) : strPhone);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Description rule: bound with a non-empty nickname shows the nickname, bound without one
     * shows the binding text, and unbound shows the not-bound text. The casts hold because
     * buildItems creates these three types only as MyAccountToggleItem.
     */
    private void refreshBindingItems() {
        MyAccountToggleItem wechatItem = (MyAccountToggleItem) findItem(ITEM_WECHAT);
        if (null != wechatItem) {
            wechatItem.setDescription(weixinBound? (TextUtils.isEmpty(weixinNickName) ? getResources().getString(R.string.binding): weixinNickName): getString(R.string.notBinding));
            wechatItem.setBound(weixinBound);
        }

        MyAccountToggleItem sinaItem = (MyAccountToggleItem) findItem(ITEM_SINA);
        if (null != sinaItem) {
            sinaItem.setDescription(sinaBound? (TextUtils.isEmpty(sinaNickName) ? getResources().getString(R.string.binding): sinaNickName): getString(R.string.notBinding));
            sinaItem.setBound(sinaBound);
        }

        MyAccountToggleItem qqItem = (MyAccountToggleItem) findItem(ITEM_QQ);
        if (null != qqItem) {
            qqItem.setDescription(qqBound? (TextUtils.isEmpty(qqNickName)? getResources().getString(R.string.binding):qqNickName): getString(R.string.notBinding));
            qqItem.setBound(qqBound);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Request 101 comes from openPhoneBinding, and 988 and 999 come from the nick name and user
     * name editors in onItemClick. Every result is also passed to the Weibo API when
     * SocialBindManager holds one, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (101 == requestCode && Activity.RESULT_OK == resultCode) {
            MyAccountItem item = findItem(ITEM_PHONE);
            if (null != item) {
                // Sets the phone text with no fallback for an empty number, unlike refreshItems.
                item.setDescription(AccountValidator.passThrough(AccountManager.getInstance().getUserInfo().getMobile()));
                adapter.notifyDataSetChanged();
            }
        }
        IWBAPI mWeiboApi = socialBindManager.getWeiboApi();
        if (mWeiboApi != null) {
            mWeiboApi.authorizeCallback(this, requestCode, resultCode, data);
        }

        // QQ bind return
        if (11101 == requestCode && Activity.RESULT_OK == resultCode) {
            QQLoginListener qqLoginListener = new QQLoginListener(this, socialBindManager.getLoginListener());
            SocialSdkConfig.createTencent(this).handleLoginData(data, qqLoginListener);
        }

        // The reload runs only when the matching row is shown.
        if (988 == requestCode && RESULT_OK == resultCode && null != findItem(ITEM_NICKNAME)) {
            reloadUserInfo();
        }

        if (999 == requestCode && RESULT_OK == resultCode && null != findItem(ITEM_USERNAME)) {
            reloadUserInfo();
        }

        // An OK result for request 9099 logs the user out.
        if (9099 == requestCode && RESULT_OK == resultCode) {
            AccountManager.getInstance().logout(this);
        }
    }

    @Override
    public void onBindFail(int socialType) {
        ToastUtils.showToast(this, R.string.bindfail_tryagain);
    }

    /**
     * Sets the flag and refreshes the rows at once. The binding list is then fetched again in a
     * later message on the current thread's Handler, so the nickname appears when that response
     * arrives. Platform values outside the three cases leave every flag unchanged.
     */
    @Override
    public void onBindSuccess(int socialType) {
        switch (SocialPlatform.valueOf(socialType)) {
            case PLATFORM_WEIXIN:
                weixinBound = true;
                break;

            case PLATFORM_QQ:
                qqBound = true;
                break;

            case PLATFORM_SINA:
                sinaBound = true;
                break;

            default:
                break;
        }

        new Handler().post(new Runnable() {

            @Override
            public void run() {
                loadThirdPartyBindings();
            }
        });
        refreshBindingItems();
    }

    /**
     * Clears the static send-auth listener and unregisters from all three event sources that
     * onCreate registered with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        AccountManager.getInstance().removeListener(this);

        BaseWXEntryActivity.setSendAuthListener(null);
        EventDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads all eight flags again, so an extra missing from a new intent resets its flag to true.
     * It then rebuilds the rows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        showAvatar = intent.getBooleanExtra(EXTRA_AVATAR_VISIBLE, true);
        showUserName = intent.getBooleanExtra(EXTRA_USER_NAME_VISIBLE, true);
        showSecureSetting = intent.getBooleanExtra(EXTRA_SECURE_SETTING_VISIBLE, true);
        showLogout = intent.getBooleanExtra(EXTRA_LOGOUT_VISIBLE, true);
        showPayPassword = intent.getBooleanExtra(EXTRA_PAY_PASSWORD_VISIBLE, true);
        showRealName = intent.getBooleanExtra(EXTRA_REAL_NAME_VISIBLE, true);
        showNickName = intent.getBooleanExtra(EXTRA_NICK_NAME_VISIBLE, true);
        showDeactivate = intent.getBooleanExtra(EXTRA_DEACTIVATE_VISIBLE, true);
        buildItems();
    }

    @Override
    public void onUnbindFail(int socialType) {
    }

    /**
     * Clears the flag and nickname of the unbound platform and refreshes the rows. Unlike
     * onBindSuccess, it does not fetch the binding list again.
     */
    @Override
    public void onUnbindSuccess(int socialType) {
        switch (SocialPlatform.valueOf(socialType)) {
            case PLATFORM_WEIXIN:
                weixinBound = false;
                weixinNickName = null;
                break;

            case PLATFORM_QQ:
                qqBound = false;
                qqNickName = null;
                break;

            case PLATFORM_SINA:
                sinaBound = false;
                sinaNickName = null;
                break;

            default:
                break;
        }

        refreshBindingItems();
    }

    /**
     * Checks the network first. A false result from loginWith shows a toast only for
     * PLATFORM_WEIXIN; other platforms fail silently.
     */
    private void bindPlatform(int type) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            boolean result = socialBindManager.loginWith(this, SocialPlatform.valueOf(type));
            socialBindManager.setBindListener(this);
            if (false == result) {
                if (type == SocialPlatform.PLATFORM_WEIXIN.getValue())
                    ToastUtils.showToast(this, R.string.no_webchat);
            }
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.networkIsUnavailable));
        }

    }

    /**
     * Uses the server's boolean to set whether the user-name row is selectable, which controls its
     * arrow and its click behavior. refreshItems then notifies the adapter.
     */
    private void checkUsernameModifiable() {
        AccountApi.getInstance().canModifyUserName(this, SingleAccessTokenRequest.instance(AppConfig.getInstance().getAccessToken()),
                new BaseResponseCallback<CanModifyUserNameResponse>() {

                    @Override
                    public void doSuccess(CanModifyUserNameResponse result) {
                        MyAccountItem item = findItem(ITEM_USERNAME);
                        if (null != item) {
                            item.setSelectable(result.getData());
                        }

                        refreshItems();
                    }
                });
    }

    /**
     * With no mobile on record, opens the bind screen for result 101, which onActivityResult
     * handles. Otherwise it opens the change screen with the current number and expects no result
     * back.
     */
    private void openPhoneBinding() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getMobile())) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, 101);
            BiTracker.getInstance().init(this, "account_mobile_bind").send();
        } else {
            Intent intent = new Intent(this, ChangePhoneActivity.class);
            intent.putExtra("extra_phone_number", AccountManager.getInstance().getUserInfo().getMobile());
            startActivity(intent);
        }
    }

    /**
     * Maps platform row types to dialog icons, and returns 0 for any other type.
     */
    private int getPlatformIcon(int type) {
        switch (type) {
            case ITEM_WECHAT:
                return R.drawable.pic_wechat;

            case ITEM_QQ:
                return R.drawable.pic_qq;

            case ITEM_SINA:
                return R.drawable.pic_weibo;

            default:
                return 0;
        }
    }

    /**
     * Checks the network both before showing the dialog and again on confirm. The message format
     * takes the row title three times for ITEM_WECHAT and twice for other types. When the row is
     * missing, empty strings are used.
     */
    private void showUnbindDialog(final int type) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String message;
            MyAccountItem item = findItem(type);
            if (null != item) {
                String title = item.getTitle();
                message = (ITEM_WECHAT == item.type) ? getString(R.string.hj_account_dialog_unbind_thirdpart_msg, new Object[]{title, title, title}) : getString(R.string.hj_account_dialog_unbind_thirdpart_msg_not_wx, new Object[]{title, title});
            } else {
                message = getString(R.string.hj_account_dialog_unbind_thirdpart_msg_not_wx, new Object[]{"", ""});
            }

            unbindDialog.setTitleText(getString(R.string.confirm_unbind));
            unbindDialog.setFirstDescriptionText(message);
            unbindDialog.setImageRes(getPlatformIcon(type));
            unbindDialog.setFirstDescriptionGravity(Gravity.LEFT);
            unbindDialog.setLeftButtonText(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_cancel_name), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                }
            });
            unbindDialog.setRightButtonText(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_ok_name), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                    // Item types map to SocialPlatform values, and any type not matched here stays
                    // PLATFORM_NULL.
                    SocialPlatform socialType = SocialPlatform.PLATFORM_NULL;
                    if (type == ITEM_QQ) {
                        socialType = SocialPlatform.PLATFORM_QQ;
                    } else if (type == ITEM_SINA) {
                        socialType = SocialPlatform.PLATFORM_SINA;
                    } else if (type == ITEM_WECHAT) {
                        socialType = SocialPlatform.PLATFORM_WEIXIN;
                    } else if (type == ITEM_ONEKEY) {
                        socialType = SocialPlatform.PLATFORM_ONEKEY;
                    }

                    if (NetworkUtil.isNetworkAvailable(MyAccountActivity.this)) {
                        socialBindManager.setBindListener(MyAccountActivity.this);
                        socialBindManager.unbindThirdParty(MyAccountActivity.this, socialType.getValue());
                    } else {
                        ToastUtils.showToast(MyAccountActivity.this, getResources().getString(R.string.networkIsUnavailable));
                    }
                }
            });

            unbindDialog.show();
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Builds a new dialog on each call. Confirming logs out, sets RESULT_OK for the caller and
     * finishes, while cancel only dismisses and sends a tracking event.
     */
    private void showLogoutDialog() {
        BiTracker.getInstance().init(this, "security_setting_click").send();
        logoutDialog = new CommonAlertDialog(this);
        logoutDialog.setTitle(R.string.logout_current_account);
        logoutDialog.setLeftButton(com.quavivik.account.R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                BiTracker.getInstance().init(MyAccountActivity.this, "certification_click").send();
            }
        });
        logoutDialog.setRightButton(com.quavivik.account.R.string.confirm_logout, new OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                BiTracker.getInstance().init(MyAccountActivity.this, "paypw_click").send();
                AccountManager.getInstance().logout(MyAccountActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
        logoutDialog.show();
    }

    /**
     * Each toggle method reads the cached flag: when bound it asks to confirm unbinding, otherwise
     * it starts binding.
     */
    private void toggleWeixinBinding() {
        if (weixinBound) {
            showUnbindDialog(ITEM_WECHAT);
        } else {
            bindPlatform(SocialPlatform.PLATFORM_WEIXIN.getValue());
        }
    }

    private void toggleQqBinding() {
        if (qqBound) {
            showUnbindDialog(ITEM_QQ);
        } else {
            bindPlatform(SocialPlatform.PLATFORM_QQ.getValue());
        }
    }

    private void toggleSinaBinding() {
        if (sinaBound) {
            showUnbindDialog(ITEM_SINA);
        } else {
            bindPlatform(SocialPlatform.PLATFORM_SINA.getValue());
        }
    }

    /**
     * The avatar and user-name rows first show RegisterPhoneDialog. Its listener opens the next
     * screen for any state other than 2, 10 or 3. The user-name editor also needs the row to be
     * selectable. The editors start with request codes 999 and 988, which onActivityResult
     * handles.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyAccountItem item = adapter.getItem(position);

        // 跳转到选择头像的界面
        if (item.getType() == ITEM_AVATAR) {
            RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
            dialog.setCancelable(false);
            dialog.build()
                    .setTitle(getString(R.string.dialog_register_phone_title))
                    .setDescription(getString(R.string.dialog_register_phone_description))
                    .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone))
                    .setStateListener(new RegisterPhoneDialog.StateListener() {
                        @Override
                        public void onStateChanged(int state) {
                            if (state != 2
                                    && state != 10
                                    && state != 3) {
                                SelectAvatarActivity.start(MyAccountActivity.this);
                            }
                        }
                    })
                    .show();
        } else if (item.getType() == ITEM_USERNAME) {
            if (item.selectable) {
                RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
                dialog.setCancelable(false);
                dialog.build()
                        .setTitle(getString(R.string.dialog_register_phone_title))
                        .setDescription(getString(R.string.dialog_register_phone_description))
                        .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone))
                        .setStateListener(new RegisterPhoneDialog.StateListener() {
                            @Override
                            public void onStateChanged(int state) {
                                if (state != 2
                                        && state != 10
                                        && state != 3) {
                                    EditTextUpdateActivity.start(MyAccountActivity.this, getString(R.string.hj_account_my_update_username_title),
                                            AccountManager.getInstance().getUserName(), 999, EditTextUpdateActivity.EditTextUpdateType.USERNAME);
                                    BiTracker.getInstance().init(MyAccountActivity.this, "account_modify_username").send();
                                }
                            }
                        })
                        .show();
            } else {
                ToastUtils.showToast(this, getString(R.string.msg_username_unmodifable));
            }
        } else if (item.getType() == ITEM_NICKNAME) {
            EditTextUpdateActivity.start(this,
                    getResources().getString(R.string.hj_account_my_activity_nickname_title),
                    AccountManager.getInstance().getUserInfo().getNickName(), 988, EditTextUpdateActivity.EditTextUpdateType.NICKNAME);
        } else if (item.getType() == ITEM_SECURE_SETTING) {
            LoginOptions options = new LoginOptions.LoginOptionsBuilder().setPhoneLogin(showAvatar)
                    .setPrivacyChecked(showLogout).setThirdPartyEnabled(showNickName).setCancelable(showPayPassword)
                    .setSharedPackage(showRealName).setDialogVisible(showUserName).setAutoFill(showDeactivate)
                    .setPackageAllowed(showSecureSetting).build();
            Intent intent = new Intent(this, SecureSettingActivity.class);
            intent.putExtra(EXTRA_DEACTIVATE_VISIBLE, true);
            startActivity(intent);
            BiTracker.getInstance().init(this, "security_setting_click").send();
        } else if (item.getType() == ITEM_PHONE) {
            openPhoneBinding();
        } else {
            // Platform rows act only after the binding list has loaded. Until then a click shows a
            // toast and requests the list again.
            if (item.getType() == ITEM_WECHAT) {
                if (bindInfoLoaded) {
                    toggleWeixinBinding();
                } else {
                    ToastUtils.showToast(this, R.string.regetting_bind_info);
                    loadThirdPartyBindings();
                }
            } else if (item.getType() == ITEM_SINA) {
                if (bindInfoLoaded) {
                    toggleSinaBinding();
                } else {
                    ToastUtils.showToast(this, R.string.regetting_bind_info);
                    loadThirdPartyBindings();
                }
            } else if (item.getType() == ITEM_QQ) {
                if (bindInfoLoaded) {
                    toggleQqBinding();
                } else {
                    ToastUtils.showToast(this, R.string.regetting_bind_info);
                    loadThirdPartyBindings();
                }
            } else if (item.getType() == ITEM_ONEKEY) {

            }
        }
    }

    /**
     * Reloads user info only for the mobile-change event, and ignores a null result.
     */
    @Override
    public void onJSEmitEvent(EventEmitResult eventEmitResult, String eventName, JSEventCallback jsEventCallback) {
        if (eventEmitResult != null && TextUtils.equals(eventEmitResult.getEventName(), MOBILE_CHANGE_SUCCESS_EVENT)) {
            reloadUserInfo();
        }
    }

    /**
     * After login, refreshes the row texts and fetches the binding list again.
     */
    @Override
    public void onLogin(UserInfo userInfo) {
        refreshItems();
        loadThirdPartyBindings();
    }

    @Override
    public void onLogout() {
        finish();
    }

    /**
     * After an account change, refreshes the rows and checks again whether the user name can be
     * changed.
     */
    @Override
    public void onModifyAccount(UserInfo userInfo) {
        refreshItems();
        checkUsernameModifiable();
    }

    /**
     * Launches with LoginOptions' default values for every visibility extra.
     */
    public static void launch(Context context) {
        LoginOptions options = new LoginOptions.LoginOptionsBuilder().build();
        launchWithVisibility(context, options);
    }

    /**
     * Writes a fixed pairing of option getters to extras, for example isPhoneLogin to the avatar
     * extra and isDialogVisible to the user-name extra. onNewIntent reads them back by the same
     * keys.
     */
    public static void launchWithVisibility(Context context, LoginOptions options) {
        Intent intent = new Intent(context, MyAccountActivity.class);

        intent.putExtra(EXTRA_AVATAR_VISIBLE, options.isPhoneLogin());
        intent.putExtra(EXTRA_USER_NAME_VISIBLE, options.isDialogVisible());
        intent.putExtra(EXTRA_SECURE_SETTING_VISIBLE, options.isPackageAllowed());
        intent.putExtra(EXTRA_LOGOUT_VISIBLE, options.isPrivacyChecked());
        intent.putExtra(EXTRA_PAY_PASSWORD_VISIBLE, options.isCancelable());
        intent.putExtra(EXTRA_REAL_NAME_VISIBLE, options.isSharedPackage());
        intent.putExtra(EXTRA_NICK_NAME_VISIBLE, options.isThirdPartyEnabled());
        intent.putExtra(EXTRA_DEACTIVATE_VISIBLE, options.isAutoFill());

        context.startActivity(intent);
    }

}
