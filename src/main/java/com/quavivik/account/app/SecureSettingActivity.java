/*
 * Shows the account-security settings as a list and sends each tap to a dialog, a web page or
 * another activity. The login-password row is always built; the pay-password, real-name and
 * deactivate rows depend on intent extras read in initViews. Each row's checked state comes first
 * from the shared SecurityStatus singleton, then from a server call that updates both the rows and
 * the singleton and redraws the adapter. The activity adds itself to EventDispatcher and passes
 * itself to SecurityStatus.onSuccess in onCreate, and undoes both in onDestroy. JS events for
 * pay-password or identity changes trigger a reload, and a deactivation result is passed back to
 * the caller.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountConfig;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.LegacyAccountApi;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;
import com.quavivik.account.app.register.RegisterView;
import com.quavivik.account.app.register.SecurityStatus;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.html5.ServiceJSEvent;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.WebViewOptions;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.DropDownAdapter;
import com.quavivik.js.EventDispatcher;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

/**
 * Implements RegisterView so that its three setters can resync the rows from SecurityStatus, and
 * JsEventListener so that web-page events can force a status reload.
 */
public class SecureSettingActivity extends AccountBaseActivity implements ListView.OnItemClickListener,
                                                                          EventDispatcher.JsEventListener, RegisterView
{
    public static final String identityUrl="https://my.quavivik.com/account/m/#!/identity";
    public static final String mobileVerifyUrl="https://my.quavivik.com/account/m/#!/mobile/verify";
    /**
     * Its length (8) is both the minimum URL length adjustUrlForEnv will touch and the offset
     * where it inserts an environment marker.
     */
    public static final String httpsPrefix="https://";
    public static final String alphaEnvMarker="qa";
    public static final String betaEnvMarker="yz";

    /**
     * Event names compared in onJSEmitEvent; either one causes loadSecurityStatus to run again.
     */
    public static final String payPwdChangeEvent = "payPwdChangeSuccess";
    public static final String authIdentityChangeEvent = "authIdentityChangeSuccess";

    public static final String payUpdateUrl="https://my.quavivik.com/account/m/#!/mobile/pay-update";
    public static final String payBindUrl="https://my.quavivik.com/account/m/#!/mobile/pay-bind";


    /**
     * Each row field stays null when buildItems skips that row, so every later access checks for
     * null first; passwordItem is always set once initList has run.
     */
    private SettingItem passwordItem;

    private SettingItem payPasswordItem;

    private SettingItem realNameItem;

    private SettingItem deactivateItem;

    /**
     * Rows in display order; onItemClick uses the clicked position as a direct index into this
     * list, so the adapter must be built on this same list.
     */
    private ArrayList<SettingItem> items = new ArrayList<>();

    private SettingItemAdapter adapter;

    /**
     * These defaults only matter when there is no intent; readIntentFlags replaces them with the
     * extras' defaults (false, false, true).
     */
    private boolean showPayPassword = true;

    private boolean showRealName = true;
    private boolean showDeactivate = true;
    public static final int REQUEST_DEACTIVATE = 9099;

    /**
     * When an extra is missing, the pay-password and real-name rows are hidden and the deactivate
     * row is shown.
     */
    private void readIntentFlags()
    {
        if (getIntent() != null)
        {
            final Intent intent = getIntent();
            showPayPassword = intent.getBooleanExtra("extra_is_pay_password_visible", false);
            showRealName = intent.getBooleanExtra("extra_is_real_name_visible", false);
            showDeactivate = intent.getBooleanExtra("extra_is_user_deactivate_visible", true);
        }
    }

    /**
     * Appends rows in a fixed order: password, pay password, real name, deactivate. It seeds each
     * row from cached SecurityStatus so the last known state shows before the network answers. The
     * deactivate row is never checked and has an empty tracking key.
     */
    private void buildItems()
    {
        final SecurityStatus securityStatus = SecurityStatus.INSTANCE;
        passwordItem = new SettingItem(TYPE_PASSWORD, getString(R.string.login_password), securityStatus.isPasswordSet(), "account_password");
        items.add(passwordItem);
        if (showPayPassword)
        {
            payPasswordItem = new SettingItem(TYPE_PAY_PASSWORD, getString(R.string.pay_password), securityStatus.isPayPasswordSet(), "paypw_click");
            items.add(payPasswordItem);
        }
        if (showRealName)
        {
            realNameItem = new SettingItem(TYPE_REAL_NAME, getString(R.string.real_name_authentication), securityStatus.isRealNameSet(), "certification_click");
            items.add(realNameItem);
        }
        if (showDeactivate) {
            deactivateItem = new SettingItem(TYPE_DEACTIVATE, getString(R.string.hj_account_security_item_deactivate_title), false, "");
            items.add(deactivateItem);
        }
    }


    /**
     * The order matters: the flags must be read before buildItems decides which rows exist, and
     * the adapter must be attached before loadSecurityStatus so its callback has something to
     * refresh.
     */
    private void initList()
    {
        readIntentFlags();
        buildItems();
        ListView listView = (ListView) findViewById(R.id.secure_setting_list_view);
        adapter = new SettingItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadSecurityStatus();
    }
    /**
     * Row type codes. bindView uses them to pick the status text and onItemClick uses them to pick
     * the action.
     */
    public static final int TYPE_PASSWORD = 0;
    public static final int TYPE_PAY_PASSWORD = 1;
    public static final int TYPE_REAL_NAME = 2;
    public static final int TYPE_DEACTIVATE = 3;

    private void refreshList()
    {
        // The adapter is null until initList runs, so calls that arrive earlier are ignored.
        BaseAdapter adapter = this.adapter;
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the account's security flags asynchronously. On success it copies each flag into its
     * row and into SecurityStatus, but only for rows that exist. A hidden row's flag is therefore
     * not written to the singleton. A failure, or a result without user info, leaves both
     * unchanged.
     */
    private void loadSecurityStatus()
    {
        LegacyAccountApi.getSecurity(new com.quavivik.interfaces.http.hjrequest.RequestCallback<SecurityResult>()
        {
            @Override public boolean onRequestFail(SecurityResult result, int id)
            {
                return super.onRequestFail(result, id);
            }

            @Override public void onRequestSuccess(SecurityResult result, int id)
            {
                super.onRequestSuccess(result, id);
                if (result != null && result.getSecurityUserInfo() != null)
                {
                    SecurityResult.SecurityUserInfo info = result.getSecurityUserInfo();
                    if (passwordItem != null)
                    {
                        passwordItem.checked = info.isChangedPassword();

                        SecurityStatus.INSTANCE.setPasswordSet(info.isChangedPassword());

                    }
                    if (payPasswordItem != null)
                    {
                        payPasswordItem.checked = info.isSetPayPassword();

                        SecurityStatus.INSTANCE.setPayPasswordSet(info.isSetPayPassword());
                    }
                    if (realNameItem != null)
                    {
                        realNameItem.checked = info.isRealNameAuth();

                        SecurityStatus.INSTANCE.setRealNameSet(info.isRealNameAuth());
                    }
                    refreshList();
                }
            }
        });
    }



    /**
     * 启动安全设置页面
     *
     * @param context context
     */
    @Deprecated public static void start(@NonNull Context context, boolean showPayPassword, boolean showRealName)
    {
        // The visibility extras are fixed here: pay password and real name hidden, deactivate
        // shown.
        final Intent intent = new Intent(context, SecureSettingActivity.class);
        intent.putExtra("extra_is_pay_password_visible", false);
        intent.putExtra("extra_is_real_name_visible", false);
        intent.putExtra("extra_is_user_deactivate_visible", true);

        // Starting for a result from an AccountBaseActivity lets that caller receive the
        // deactivation result forwarded in onActivityResult; any other context starts the screen
        // without a result.
        if (context instanceof AccountBaseActivity) {
            ((AccountBaseActivity) context).startActivityForResult(intent, REQUEST_DEACTIVATE);
        } else {
            context.startActivity(intent);
        }

    }

    public String adjustUrlForEnv(String originUrl){
        if(TextUtils.isEmpty(originUrl) || originUrl.length() <= httpsPrefix.length()) return originUrl;
        switch(AccountConfig.getInstance().getEnvironment()){
            case ENV_ALPHA:
                return originUrl.substring(0,httpsPrefix.length()) + alphaEnvMarker + originUrl.substring(httpsPrefix.length(),originUrl.length());

            case ENV_BETA:
                return originUrl.substring(0,httpsPrefix.length()) + betaEnvMarker + originUrl.substring(httpsPrefix.length(),originUrl.length());
            default:
                return originUrl;
        }
    }

    @Override public void setLoading(boolean loading)
    {
        // The XOR is true only when the argument differs from the row's current state. Even then
        // the row takes the cached SecurityStatus value, not the argument. For example, with
        // checked false and loading true, checked becomes isPasswordSet().
        if (passwordItem != null && loading ^ passwordItem.checked)
        {
            passwordItem.checked = SecurityStatus.INSTANCE.isPasswordSet();
            refreshList();
        }
    }

    @Override public void setAgreed(boolean agreed)
    {
        // Same pattern as setLoading, applied to the real-name row.
        if (realNameItem != null && agreed ^ realNameItem.checked)
        {
            realNameItem.checked = SecurityStatus.INSTANCE.isRealNameSet();
            refreshList();
        }
    }

    @Override public void setEnabled(boolean enabled)
    {
        // Same pattern as setLoading, applied to the pay-password row.
        if (payPasswordItem != null && enabled ^ payPasswordItem.checked)
        {
            payPasswordItem.checked = SecurityStatus.INSTANCE.isPayPasswordSet();
            refreshList();
        }
    }

    /**
     * Caches the row's child views. createView stores it as the view tag and bindView reads it
     * back, so findViewById runs once per inflated view.
     */
    class ViewHolder {
        ImageView arrowView;
        TextView descView;
        TextView titleView;
    }
    public class SettingItemAdapter extends DropDownAdapter<SettingItem>
    {
        SettingItemAdapter(Context context, List<SettingItem> items)
        {
            super(context, items);
        }

        @Override protected View createView(LayoutInflater inflater, ViewGroup parent)
        {
            ViewHolder holder = new ViewHolder();
            // Inflates without a parent, so the row is not attached here; the adapter's caller
            // adds it to the list.
            View view = inflater.inflate(R.layout.my_account_list_text_item, null, false);
            holder.titleView = (TextView) view.findViewById(R.id.my_account_list_item_title);
            holder.descView = (TextView) view.findViewById(R.id.my_account_list_item_des);
            holder.arrowView = (ImageView) view.findViewById(R.id.my_account_list_item_arrow);
            view.setTag(holder);
            return view;
        }

        @Override protected void bindView(View view, SettingItem data, int position, ViewGroup parent)
        {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(data.title);
            // Real-name rows show authorized or unauthorized, other rows show set or not set. For
            // example, a checked pay-password row reads already_setted. The deactivate row hides
            // the status text completely.
            if (data.type != TYPE_DEACTIVATE) {
                holder.descView.setText(getString(data.type == TYPE_REAL_NAME ?
                    data.checked ? R.string.authorized : R.string.unauthorized :
                    data.checked ? R.string.already_setted : R.string.not_setted));
                holder.descView.setTextColor(AccountTheme.mainHighlightColor);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }

            holder.titleView.setTextColor(AccountTheme.mainNormalColor);
        }
    }

    @Override protected void applyThemeColors()
    {
        super.applyThemeColors();
    }

    @Override protected void initViews()
    {
        initList();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful deactivation closes this screen too and forwards the same data to whoever
        // started it.
        if (requestCode == REQUEST_DEACTIVATE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_DEACTIVATE && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                // On cancel, a server response may be attached under this key; its message is
                // shown only when it is non-empty.
                UserDeactivateResponse response = (UserDeactivateResponse) data.getSerializableExtra("user_deactivate_response");
                if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.show(this, response.getMessage());
                }
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account_secure_setting);
        // Registers for the JS events that onJSEmitEvent handles; onDestroy removes the
        // registration so the dispatcher stops calling a finished activity.
        EventDispatcher.getInstance().addListener(this);
        SecurityStatus.INSTANCE.onSuccess(this);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        EventDispatcher.getInstance().removeListener(this);
        SecurityStatus.INSTANCE.onError(this);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (items == null) return;
        // The position maps one-to-one to items because the adapter was built from this list.
        SettingItem item = items.get(position);
        if (item != null)
        {
            switch (item.type)
            {
                case TYPE_PASSWORD:
                    RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
                    // Not cancelable, so the user must make a choice that reaches the state
                    // listener.
                    dialog.setCancelable(false);
                    dialog.build().setTitle(getString(R.string.dialog_register_phone_title_with_changepsd)).setDescription(getString(R.string.dialog_register_phone_description))
                            .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone)).setStateListener(new RegisterPhoneDialog.StateListener() {
                        @Override public void onStateChanged(int state)
                        {
                            // States 2, 3 and 10 do nothing; every other state opens
                            // ModifyPasswordActivity.
                            switch (state)
                            {
                                case 2:
                                case 10:
                                case 3:
                                    break;
                                default:
                                    launchForResult(new Intent(SecureSettingActivity.this, ModifyPasswordActivity.class));
                            }
                        }
                    }).show();
                    break;
                case TYPE_PAY_PASSWORD:
                    String payUrl=payBindUrl;
                    // A row with a pay password already set opens the update page; otherwise it
                    // opens the bind page.
                    if(item.checked)payUrl=payUpdateUrl;
                    BrowserManager.getInstance().openWithEventAndOptions(this, adjustUrlForEnv(payUrl), new ServiceJSEvent(), new WebViewOptions.WebViewOptionsBuilder().build());
                    break;
                case TYPE_REAL_NAME:
                    String url=mobileVerifyUrl;
                    // A verified account opens the identity page; otherwise it opens mobile
                    // verification.
                    if(item.checked)url=identityUrl;
                    BrowserManager.getInstance().openWithEventAndOptions(this, adjustUrlForEnv(url), new ServiceJSEvent(), new WebViewOptions.WebViewOptionsBuilder().build());
                    break;
                case TYPE_DEACTIVATE:
                    UserDeactivateActivity.start(this, REQUEST_DEACTIVATE);
                    break;
            }
            // Sends the row's tracking event for every tapped row, including the deactivate row
            // with its empty key.
            BiTracker.getInstance().init(this, item.trackKey).send();
        }
    }

    @Override public void onJSEmitEvent(EventEmitResult eventResult, String eventDataJson, JSEventCallback callBack)
    {
        if (eventResult != null)
        {
            String event = eventResult.getEventName();
            // Reloads after the web page reports a pay-password or identity change, so the row
            // text matches the server.
            if (TextUtils.equals(event, payPwdChangeEvent) || TextUtils.equals(event, authIdentityChangeEvent))
            {
                //刷新状态
                loadSecurityStatus();
            }
        }
    }

    //设置页面 的设定项
    public class SettingItem
    {
        public SettingItem(int type, String title, boolean checked, String trackKey)
        {
            this.type = type;
            this.title = title;
            this.checked = checked;
            this.trackKey = trackKey;
        }

        int type;

        String title;

        boolean checked;

        String trackKey;
    }


    @Override protected void onResume()
    {
        super.onResume();
        // Redraws on every return to the screen, so row changes made while another screen was in
        // front become visible.
        refreshList();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_secure_setting;
    }
}
