/*
 * Shows a web page in the shared JS web view screen with its own title bar and back button. start
 * packs the URL, the title and display flags into the intent. onCreate shows the passed title, and
 * onPageFinished replaces it with the page's own title when one is set.
 */
package com.quavivik.dict.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.dict.R;

public class AwardActivity extends JSWebViewActivity  {
    private RelativeLayout backButton;
    private TextView titleText;
    @Override protected int getLayoutResId() {
        return R.layout.activity_award;
    }

    @Override
    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = (TextView) findViewById(R.id.bbs_title);
        Bundle args = getIntent().getExtras();
        if(args != null) {
            String title = args.getString("js_web_view_title");
            titleText.setText(TextUtils.isEmpty(title)?"":title);
        }
        backButton = (RelativeLayout) findViewById(R.id.bbs_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the web view has history, the button defers to onBackPressed; at the first
                // page it closes the screen.
                if(webView.canGoBack()) {
                    onBackPressed();
                } else {
                    finish();
                }
            }
        });
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The title is taken from the loaded page, so nothing is done without a web view.
        if (getWebView() == null) {
            return;
        }

        String title = getWebView().getTitle();

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, AwardActivity.class);
        intent.putExtra("web_view_url", url);
        // These flags are read by the base web view screen; the title key matches the one onCreate
        // reads.
        intent.putExtra("js_web_view_is_show_actionbar",true);
        intent.putExtra("js_web_view_is_pass_back",false);
        intent.putExtra("js_web_view_is_support_share",false);
        intent.putExtra("js_web_view_title",title);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always closes the screen, unlike the title-bar button, which
        // consults the web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
