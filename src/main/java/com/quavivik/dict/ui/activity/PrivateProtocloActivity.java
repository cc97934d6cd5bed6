/*
 * Shows a policy page in a web fragment loaded from a URL passed in the intent, with a title bar,
 * a back button and an optional deactivate button. onCreate reads the extras and finishes at once
 * when the URL is empty, so initViews only runs with a URL in hand. The deactivate button starts
 * UserDeactivateActivity for a result, and a RESULT_OK answer with the matching request code
 * clears the app's data.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.UserDeactivateActivity;
import com.quavivik.browser.fragment.LegacyWebFragment;
import com.quavivik.dict.R;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.js.JsBridge;

/**
 * Describe: 个人信息处理隐私政策显示页面
 */
public class PrivateProtocloActivity extends BaseActionBarActivity {
    //一般会用String作为Intent和Bundle的key值,所以需要严格防止相同。
    public static final String EXTRA_PROTOCOL_URL = "KEY_PRIVATE_PROTOCOL_URL";
    /**
     * Key for the title text shown above the page.
     */
    public static final String EXTRA_PROTOCOL_TITLE = "KEY_PRIVATE_PROTOCOL_TITLE";
    /**
     * Key for the flag that would hide the deactivate button.
     */
    public static final String EXTRA_HIDE_LOGOUT_BUTTON = "KEY_HIDE_LOGOUT_BUTTON";
    TextView titleView;
    ImageButton backButton;
    TextView logoutButton;
    RelativeLayout webContainer;

    private String protocolUrl;
    private String protocolTitle;
    /**
     * Set from the intent in onCreate, then overwritten with true.
     */
    private boolean hideLogoutButton = false;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_protocol);
        backButton = (ImageButton) findViewById(R.id.ib_back_protocol);
        logoutButton = (TextView) findViewById(R.id.tv_title_protocol_logout);
        webContainer = (RelativeLayout) findViewById(R.id.rl_public_protocol_web_container);

        // The cast on null picks the newInstance overload that takes a JsBridge.
        LegacyWebFragment legacyWebFragment = LegacyWebFragment.newInstance(protocolUrl, (JsBridge) null);
        // Replaces whatever fragment the container holds, so the page fills the web container.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_public_protocol_web_container, legacyWebFragment).commit();
        titleView.setText(protocolTitle);

        // Since hideLogoutButton is forced to true in onCreate, this sets the button to GONE.
        logoutButton.setVisibility(hideLogoutButton ? View.GONE : View.VISIBLE);

        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        logoutButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code REQUEST_DEACTIVATE must match the check in onActivityResult.
                        UserDeactivateActivity.start(PrivateProtocloActivity.this, SecureSettingActivity.REQUEST_DEACTIVATE);
                    }
                }
        );
    }

    /**
     * Starts without a request code, so no result returns; hideLogoutButton is put in the intent,
     * but onCreate replaces it.
     */
    public static void startPrivateProtocol(Activity activity, String url, String title, boolean hideLogoutButton) {
        Intent intent = new Intent(activity, PrivateProtocloActivity.class);
        intent.putExtra(EXTRA_PROTOCOL_URL, url);
        intent.putExtra(EXTRA_PROTOCOL_TITLE, title);
        intent.putExtra(EXTRA_HIDE_LOGOUT_BUTTON, hideLogoutButton);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match before app data is cleared, so a
        // cancelled deactivation keeps the data.
        if (requestCode == SecureSettingActivity.REQUEST_DEACTIVATE && resultCode == RESULT_OK) {
            DictAppUtils.clearAppData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_protocol);
        protocolUrl = getIntent().getStringExtra(EXTRA_PROTOCOL_URL);
        protocolTitle = getIntent().getStringExtra(EXTRA_PROTOCOL_TITLE);
        hideLogoutButton = getIntent().getBooleanExtra(EXTRA_HIDE_LOGOUT_BUTTON, false);
        //始终隐藏注销按钮
        hideLogoutButton = true;
        // An empty or missing URL closes the screen before any view is built.
        if (TextUtils.isEmpty(protocolUrl)) {
            finish();
            return;
        }
        initViews();
    }
}
