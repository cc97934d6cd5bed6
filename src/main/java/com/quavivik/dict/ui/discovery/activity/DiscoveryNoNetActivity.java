/*
 * Shows a no-network error screen and, once the device is online, forwards the user to the target
 * carried in the launch intent. onCreate inflates the layout, wires the back button and the error
 * layout, reads the "type" and "value" extras, then registers a connectivity broadcast receiver.
 * Each broadcast runs openLinkIfOnline. The error layout's reload button runs loadContent about
 * 200 ms later through reloadHandler. Both paths dispatch the same way: "http" opens the value as
 * a web page, "scheme" fires an ACTION_VIEW intent for it, and any other or empty type does
 * nothing. The receiver is unregistered in onDestroy.
 */
package com.quavivik.dict.ui.discovery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.ui.widget.ErrorLayout;

import com.quavivik.common.util.StringUtils;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.WebPageLauncher;

public class DiscoveryNoNetActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Filled from the launch-intent extras in readIntentExtras; null if the caller did not supply
     * them.
     */
    private String targetType;
    private String targetValue;
    private ImageView backButton;
    /**
     * Set to null by unregisterNetworkReceiver, so a second unregister call is skipped.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    };
    private ErrorLayout errorLayout;

    /**
     * Any message leads to loadContent; the message's what value and payload are never inspected.
     */
    Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadContent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pronounce_empty);
        initViews();
        // Extras are read before the receiver is registered, so the first broadcast already sees
        // targetType and targetValue.
        readIntentExtras();
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        // Listens for the platform connectivity-change action, given here by its string name.
        IntentFilter networkChangeFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeFilter.setPriority(1000);
        registerReceiver(networkReceiver, networkChangeFilter);
    }

    private void onNetworkChanged() {
        openLinkIfOnline();
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        errorLayout = (ErrorLayout) findViewById(R.id.discovery_error_layout);
        errorLayout.setLoading(true);
        errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.DISCOVERY_ERROR_NO_NETWORK);
        errorLayout.setReloadHelper(new ErrorLayout.ReloadListener() {
            @Override
            public void reloadData() {
                errorLayout.setLoading(true);
                // retry shortly after showing the loading state
                reloadHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        targetType = intent.getStringExtra("type");
        targetValue = intent.getStringExtra("value");
    }

    private void loadContent() {
        // Connectivity is checked again on every reload; while still offline, the no-network info
        // is shown again and nothing is opened.
        if (!NetworkUtils.isNetworkAvailable(DiscoveryNoNetActivity.this)) {
            errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.DISCOVERY_ERROR_NO_NETWORK);
        } else {
            // A null or empty type means there is nothing to open, so the screen stays as it is.
            if (StringUtils.isEmpty(targetType)) {
                return;
            }
            // The match is case-sensitive; for example, "HTTP" matches neither branch and is
            // ignored.
            if (targetType.equals("http")) {//有网络，打开网页
                openWebPage(targetValue);
            } else if (targetType.equals("scheme")) {
                openUriIntent(targetValue);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; clicks from any other view id fall through the switch.
        switch (v.getId()) {
            case R.id.img_back:
                DiscoveryNoNetActivity.this.finish();
                break;

        }
    }

    private void openLinkIfOnline() {

        // Connectivity broadcasts also arrive when the network drops, and this check makes those
        // return early.
        boolean online = NetworkUtils.isConnected(this);
        if (!online) {
            return;
        }

        if (StringUtils.isEmpty(targetType)) return;
        if (targetType.equals("http")) {//有网络，打开网页
            openWebPage(targetValue);
        } else if (targetType.equals("scheme")) {
            openUriIntent(targetValue);
        }

    }

    private void openWebPage(String url) {
        WebPageLauncher.openUrl(this, url);
    }

    /**
     * Parses the value as a URI and starts whatever activity handles ACTION_VIEW for it. An empty
     * value is skipped. If startActivity throws, for example because no app handles the URI, the
     * exception is caught and only printed.
     */
    private void openUriIntent(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent openScheme = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(openScheme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown; the null check inside makes repeated calls harmless.
        unregisterNetworkReceiver();
    }

}
