/*
 * Shows the account deactivation request page: the submit button stays disabled until the user
 * ticks the agreement checkbox, and the submit handler then asks for confirmation in a dialog.
 * Confirming opens the member-center logout URL in the standard or X5 web browser, chosen by the
 * SDK option's X5 flag, with the top bar hidden and fullscreen taken from the option. A separate
 * result dialog shows a server message and, when its code is 0, clears the app data before closing
 * the page. Action bar setup, theme colors and lifecycle order come from the base activity.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.MemberCenterUrls;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;
import com.quavivik.account.html5.AccountWebBrowserLifeCycleCallback;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.html5.X5AccountWebBrowserLifeCycleCallback;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebViewOptions;

/**
 * 用户注销 android 申请页面。
 */
public class UserDeactivateActivity extends AccountBaseActivity {

    /**
     * 同意按钮
     */
    private ImageView agreementCheckbox;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 取消按钮
     */
    private Button dismissButton;

    /**
     * 协议提示
     */
    private TextView agreementText;

    /**
     * 创建对话框的提示信息
     */
    private CommonAlertDialog createDeactivateDialog(Context context) {
        // The dialog is final so its click listeners can dismiss this same instance.
        final CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.setTitleText(getString(R.string.hj_account_dialog_userdeactivate_hint_title));
        dialog.setFirstDescriptionText(getString(R.string.hj_account_dialog_userdeactivate_hint_msg));

        // The right button only closes the dialog.
        dialog.setRightButtonText(getString(R.string.hj_account_dialog_userdeactivate_hint_left_btn_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        // The left button confirms: it closes the dialog and opens the logout page, leaving this
        // activity in place.
        dialog.setLeftButtonText(getString(R.string.hj_account_dialog_userdeactivate_hint_right_btn_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Options are read at click time, so changes made after this page opened
                        // still apply.
                        AccountOption option = AccountSdk.getInstance().getOption();

                        boolean isFullScreen = option.isSupportFullScreen();
                        boolean isNavigationDarkMode = option.isSetNavigationBarDarkMode();
                        boolean isStatusDarkMode = option.isSetStatusBarDarkMode();
                        int statusBarColor = option.getStatusBarColor();
                        int navigationBarColor = option.getNavigationBarColor();
                        boolean isX5Enable = option.isX5Enable();

                        AccountWebBrowserLifeCycleCallback callback = new AccountWebBrowserLifeCycleCallback();
                        WebViewOptions webViewOptions = new WebViewOptions.WebViewOptionsBuilder(BrowserManager.getInstance().getDefaultOptions())
                                .setTitle("")
                                .setLifecycleListener(callback)
                                .setShowTopBar(false)
                                .setFullScreen(isFullScreen)
                                .build();

                        X5AccountWebBrowserLifeCycleCallback x5Callback = new X5AccountWebBrowserLifeCycleCallback();
                        BrowserOptions browserOptions = new BrowserOptions.Builder(WebBrowserManager.getInstance().getDefaultOptions())
                                .setTitle("")
                                .setCacheConfig(x5Callback)
                                .setShowTopBar(false)
                                .setFullScreen(isFullScreen)
                                .build();

                        // With the X5 flag off, the standard browser is used with LoginJSEvent;
                        // with it on, the X5 browser with X5LoginJSEvent.
                        if (!isX5Enable) {
                            BrowserManager.getInstance().openWithEventAndOptions(context, MemberCenterUrls.getLogoutUrl(), new
                                    LoginJSEvent(), webViewOptions);
                        } else {
                            WebBrowserManager.getInstance().openWebActivity(context, MemberCenterUrls.getLogoutUrl(), new X5LoginJSEvent(),
                                    browserOptions);
                        }
                    }
                });

        return dialog;
    }


    /**
     * 创建结果提示对话框
     *
     * @param userDeactivateResponse 用户注销请求的结果数据
     */
    private CommonAlertDialog createResultDialog(Context context,
                                                 final UserDeactivateResponse userDeactivateResponse) {
        final CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.setTitleText(getString(R.string.hj_account_dialog_userdeactivate_submit_title_tips));
        // The server's message is shown as the dialog body.
        dialog.setFirstDescriptionText(userDeactivateResponse.getMessage());
        dialog.hideButtons();
        dialog.setRightButtonText(getString(R.string.hj_account_dialog_userdeactivate_hint_btn_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Code 0 clears the app data; any other code only closes the page.
                        if(userDeactivateResponse.getCode() == 0){
                            AppEnvironmentUtils.clearAppData(UserDeactivateActivity.this);
                        }
                        UserDeactivateActivity.this.finish();
                    }
                });

        return dialog;
    }


    /**
     * Starts this page for a result, using the caller's request code.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, UserDeactivateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_account_activity_user_deactivate;
    }

    @Override
    protected void applyThemeColors() {
        // super runs first for the action bar colors; dismissButton is already set here because
        // the base onCreate calls initViews before applyThemeColors.
        super.applyThemeColors();
        dismissButton.setBackgroundResource(AccountTheme.buttonBackground);
    }

    @Override
    protected void initViews() {
        agreementCheckbox = (ImageView) findViewById(R.id
                .hj_account_activity_user_deactivate_checkbox_agreement);
        // The checkbox starts unticked and submit starts disabled with its disabled text color, so
        // the two states match.
        agreementCheckbox.setSelected(false);

        submitButton = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_submit);
        submitButton.setTextColor(0xff888888);
        submitButton.setEnabled(false);

        dismissButton = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_dismiss);


        agreementCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state before toggling it: a selected box becomes unselected, so submit
                // is disabled; an unselected one becomes selected and enables submit.
                if (v.isSelected()) {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(0xff888888);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(0xff000000);
                }
                v.setSelected(!v.isSelected());
            }
        });

        agreementText = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement_tx);

        // The app name in the agreement text depends on whether the package name equals a
        // hard-coded value; both branches use the same format string.
        if ("com.quavivik.cctalk".equals(getPackageName())) {
            final String app = getString(R.string.hj_account_user_deactivate_agreement_cctalk_name);
            agreementText.setText(getString(R.string
                    .hj_account_activity_user_deactivate_agreement_head_title,
                    app));

        } else {
            final String app = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
            agreementText.setText(getString(R.string
                    .hj_account_activity_user_deactivate_agreement_head_title, app));
        }
    }

    /**
     * Public with one View parameter, the form a layout onClick attribute needs; the enabled check
     * stops the dialog while the agreement is unticked.
     */
    public void onDeactivateBtnClicked(View v) {
        if (v.isEnabled()) {
            CommonAlertDialog dialog = createDeactivateDialog(this);
            dialog.show();
        }
    }

    /**
     * Opens the agreement text page without expecting a result.
     */
    public void onAgreementBtnClicked(View v) {
        UserDeactivateAgreementActivity.start(this);
    }

    public void onDismissBtnClicked(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has found the title view, so the title is posted to the
        // action bar.
        setTitle(R.string.hj_account_activity_userdeactivate_actiion_bar_title);
    }

}
