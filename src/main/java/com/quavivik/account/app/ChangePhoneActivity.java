/*
 * Shows the currently bound phone number, passed in under EXTRA_PHONE_NUMBER, in an edit field,
 * and lets the user go on to BindPhoneActivity to change it. The next button sends the trimmed
 * field text as that page's previous number under request code 999. When that page comes back with
 * RESULT_OK, the field is reloaded from the account manager's user info.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.bi.BiTracker;

/**
 * 更改绑定手机号页面，显示当前的手机号
 */
public class ChangePhoneActivity extends AccountBaseActivity implements View.OnClickListener {
    
    public static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    
    private String phoneNumber;
    
    private TextView titleView;
    
    private EditText phoneEdit;
    
    private Button nextButton;
    
    @Override
    protected void readOptions(Intent intent) {
        super.readOptions(intent);
        if (intent != null) {
            // Read whenever an intent is given, so a missing extra sets phoneNumber to null and
            // the field then shows empty.
            phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        }
    }
    
    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        phoneEdit.setTextColor(AccountTheme.mainNormalColor);
        phoneEdit.setHintTextColor(AccountTheme.mainThinColor);
        
        nextButton.setBackgroundResource(AccountTheme.buttonBackground);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.hj_account_avtivity_change_phone;
    }
    
    @Override
    protected void initViews() {
        
        titleView = (TextView)findViewById(R.id.hj_account_change_phone_title);
        
        phoneEdit = (EditText)findViewById(R.id.hj_account_change_phone_number);
        nextButton = (Button)findViewById(R.id.hj_account_change_phone_btn);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This body uses the views found in initViews and the number from readOptions, so both
        // must be done by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_change_mobile_title);
        titleView.setText(R.string.hj_account_change_phone_label);
        phoneEdit.setText(phoneNumber);
        nextButton.setOnClickListener(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readOptions(intent);
        phoneEdit.setText(phoneNumber);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // BindPhoneActivity also sets RESULT_OK on back and on destroy, so this reload runs
            // after a plain back as well. It shows whatever mobile number the account info holds
            // at that moment.
            phoneEdit.setText(AccountManager.getInstance().getUserInfo().getMobile());
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        BiTracker.getInstance().init(this, "phonebind_change_show").send();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BiTracker.getInstance().init(this, "phonebind_change_return").send();
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hj_account_change_phone_btn) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            // Trimmed so that surrounding spaces are not sent as part of the previous number.
            // BindPhoneActivity treats any non-empty value here as a change rather than a new
            // binding.
            intent.putExtra(BindPhoneActivity.EXTRA_BIND_PHONE_NUMBER, phoneEdit.getText()
                .toString()
                .trim());
            startActivityForResult(intent, 999);
        }
    }
    
}
