/*
 * Displays the deactivation agreement text, choosing the app name and form of address by the
 * package name and putting the app name into the action bar title. It is opened with
 * startActivity, so no result goes back to the screen that started it.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;

/**
 * 用户注销协议页面。
 */
public class UserDeactivateAgreementActivity extends AccountBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserDeactivateAgreementActivity.class);
        context.startActivity(intent);
    }


    /**
     * 称谓
     */
    private TextView appellationText;

    /**
     * 协议内容
     */
    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.hj_account_activity_user_deactivate_agreement;
    }

    @Override
    protected void initViews() {
        appellationText = (TextView) findViewById(R.id
                .hj_account_activity_user_deactivate_agreement_appellation);
        contentText = (TextView) findViewById(R.id
                .hj_account_activity_user_deactivate_agreement_content);

        // Only the app name and appellation differ between the branches; the content string is the
        // same in both.
        if ("com.quavivik.cctalk".equals(getPackageName())) {
            final String app = getString(R.string.hj_account_user_deactivate_agreement_cctalk_name);
            final String appellation = getString(R.string.hj_account_user_deactivate_agreement_cctalk_appellation);

            appellationText.setText(getString(R.string
                    .hj_account_activity_user_deactivate_agreement_appellation_title, appellation));
            contentText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content));

            // Goes through the base class's CharSequence setTitle, which posts the text to the
            // action bar title view.
            setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, app));
        } else {
            final String app = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
            final String appellation = getString(R.string.hj_account_user_deactivate_agreement_quavivik_appellation);

            appellationText.setText(getString(R.string
                    .hj_account_activity_user_deactivate_agreement_appellation_title, appellation));
            contentText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content));

            setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, app));
        }
    }

    /**
     * Closes only this page and sets no result.
     */
    public void onDimissBtnClicked(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
