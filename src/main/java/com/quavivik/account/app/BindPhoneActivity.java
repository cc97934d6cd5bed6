/*
 * Lets the user enter a phone number and country code to bind a phone, or to change one when a
 * previous number arrives in the launch intent. readOptions fills four fields from the extras: the
 * previous number, the country name, the country code and an optional tip. These fields choose the
 * title, the button text, the tracking event names and what the views show. The country button
 * opens CountrySelectListActivity, and its result refreshes the country views. The bind button
 * checks the input and opens SMSValidActivity; an OK result from that page finishes this one with
 * RESULT_OK. The country code is stored raw and formatted with a plus for display and without one
 * for the SMS page.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.view.ClearEditText;

/**
 * 绑定手机号页面
 */
public class BindPhoneActivity extends AccountBaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult: this one is for the SMS validation page started
     * from the bind button, and REQUEST_COUNTRY_SELECT is for the country list.
     */
    public static final int REQUEST_SMS_VALID = 1002;

    public static final int REQUEST_COUNTRY_SELECT = 1000;

    public static final String EXTRA_BIND_PHONE_NUMBER = "extra_bind_phone_number";

    /**
     * The country name and code keys serve both the launch intent and the result
     * CountrySelectListActivity returns, so both flows fill the same two fields.
     */
    public static final String EXTRA_BIND_PHONE_COUNTRY_NAME = "extra_bind_phone_country_name";

    public static final String EXTRA_BIND_PHONE_COUNTRY_NUM = "extra_bind_phone_country_num";

    /**
     * 之前绑定的手机号，如果不是空，则该页面为更改绑定
     */
    private String bindPhoneNumber;

    /**
     * 用户最新输入的手机号
     */
    private String inputPhone;

    /**
     * 用户选择的区域 国家名称
     */
    private String countryName;

    /**
     * 用户选择的区域 国家区位码
     */
    private String countryNum;

    private ClearEditText phoneNumEdit;

    private Button bindButton;

    private TextView countryNameView;

    private TextView countryNumView;

    private View countryButton;

    private TextView tipView;

    /**
     * Read from the bind_phone_tip_text extra that startForResult writes. When non-empty it is
     * shown in the tip view, forwarded to the SMS page, and makes the tracking source "more"
     * instead of "account".
     */
    private String tipText;

    private void setupViews() {
        phoneNumEdit = (ClearEditText) findViewById(R.id.bind_phone_num);
        bindButton = (Button) findViewById(R.id.bind_phone_bt);
        // An empty bindPhoneNumber means a new binding, so the button reads as bind; otherwise it
        // reads as change. onCreate picks the title with the same test.
        bindButton.setText(TextUtils.isEmpty(bindPhoneNumber) ? R.string.bind_phone_num : R.string.change_phone_num);
        bindButton.setOnClickListener(this);

        countryButton = findViewById(R.id.bind_phone_country_button);
        countryButton.setOnClickListener(this);
        countryNameView = (TextView) findViewById(R.id.bind_phone_country_name);
        countryNumView = (TextView) findViewById(R.id.bind_phone_country_num);
        tipView = (TextView) findViewById(R.id.bind_phone_tip_text_view);
    }

    /**
     * 启动绑定手机号页面
     *
     * @param context 启动的页面Context
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动绑定手机号页面并等待结果
     *
     * @param context     启动的页面Context
     * @param tipText     文本提示信息
     * @param requestCode 请求码
     */
    public static void startForResult(Activity context, String tipText, int requestCode) {
        // The tip travels under a literal key that readOptions reads back into tipText. start()
        // sends no extras, so that path opens with no tip and as a new binding.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("bind_phone_tip_text", tipText);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_account_activity_bind_phone;
    }

    @Override
    protected void initViews() {
        setupViews();
        refreshCountryViews();
    }

    private void refreshCountryViews() {
        // Each of the three views falls back on its own: a missing name or code shows the default
        // resource string, and a missing tip hides the tip view entirely.
        if (!TextUtils.isEmpty(countryName)) {
            countryNameView.setText(countryName);
        } else {
            countryNameView.setText(R.string.hj_account_bind_phone_country_name_default);
        }

        if (!TextUtils.isEmpty(countryNum)) {
            // Shown with a leading plus, e.g. a stored "852" is displayed as "+852".
            countryNumView.setText(formatCountryNum(countryNum, true));
        } else {
            countryNumView.setText(R.string.hj_account_bind_phone_country_num_default);
        }

        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void readOptions(Intent intent) {
        super.readOptions(intent);
        // The four fields are overwritten only when extras exist, and any key the intent lacks
        // sets its field to null. An intent without extras leaves the previous values in place.
        if (intent != null && intent.getExtras() != null) {
            bindPhoneNumber = intent.getStringExtra(EXTRA_BIND_PHONE_NUMBER);
            countryName = intent.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NAME);
            countryNum = intent.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NUM);
            tipText = intent.getStringExtra("bind_phone_tip_text");
        }
    }

    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        phoneNumEdit.setTextColor(AccountTheme.mainNormalColor);
        phoneNumEdit.setHintTextColor(AccountTheme.mainThinColor);
        bindButton.setBackgroundResource(AccountTheme.buttonBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TextUtils.isEmpty(bindPhoneNumber) ? R.string.bind_phone_num : R.string.change_phone_num);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readOptions(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A country pick returns the name and code under the same keys read at launch; with no
        // data the current selection is kept.
        if (requestCode == REQUEST_COUNTRY_SELECT && resultCode == RESULT_OK) {
            if (data == null)
                return;
            countryName = data.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NAME);
            countryNum = data.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NUM);
            refreshCountryViews();
        } else if (requestCode == REQUEST_SMS_VALID && resultCode == RESULT_OK) {
            // A successful SMS validation ends this page and passes RESULT_OK back to whoever
            // started it for a result.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The event chosen mirrors the bind/change split. For a new binding the source is
        // "account" without a tip and "more" with one.
        if (TextUtils.isEmpty(bindPhoneNumber)) {
            BiTracker
                .getInstance()
                .init(this, "mobile_bind_show")
                .addParam("source", TextUtils.isEmpty(tipText) ? "account" : "more")
                .send();
        } else {
            BiTracker
                .getInstance()
                .init(this, "phonebind_show")
                .send();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set to OK before the back press is handled, so a caller waiting for a
        // result sees RESULT_OK even when the user just leaves.
        setResult(RESULT_OK);
        super.onBackPressed();
        if (TextUtils.isEmpty(bindPhoneNumber)) {
            BiTracker
                .getInstance()
                .init(this, "mobile_bind_return")
                .addParam("source", TextUtils.isEmpty(tipText) ? "account" : "more")
                .send();
        } else {
            BiTracker
                .getInstance()
                .init(this, "phonebind_return")
                .send();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_phone_bt) {
            // Nothing is launched unless checkPhoneInput accepts the text. That call also stores
            // the text in inputPhone, which the following lines forward.
            if (!checkPhoneInput()) return;
            Intent intent = new Intent(this, SMSValidActivity.class);
            intent.putExtra("extra_sms_valid_phone_num", inputPhone);
            intent.putExtra("extra_sms_valid_bind_phone_num", bindPhoneNumber);
            intent.putExtra("extra_sms_valid_bind_tip", tipText);
            // The SMS page gets the code without a plus, and gets "86" when no country was chosen.
            intent.putExtra("extra_sms_valid_bind_country_num", formatCountryNum(countryNum, false));
            startActivityForResult(intent, REQUEST_SMS_VALID);
        } else if (v.getId() == R.id.bind_phone_country_button) {
            Intent intent = new Intent(this, CountrySelectListActivity.class);
            startActivityForResult(intent, REQUEST_COUNTRY_SELECT);
        }
    }

    /**
     * 对用户输入内容做验证
     *
     * @return 验证结果
     */
    private boolean checkPhoneInput() {
        // Only an empty string is rejected. The text is kept untrimmed, so whitespace or non-digit
        // input passes.
        inputPhone = phoneNumEdit.getText().toString();

        // 如果输入为空，则提示错误信息
        if (TextUtils.isEmpty(inputPhone)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 格式化国家区位码
     *
     * @param countryNum 原始区位码
     * @param hasPrex    是否需要设置加号
     * @return 格式化之后的区位码
     */
    private String formatCountryNum(String countryNum, boolean hasPrex) {
        // When no code is selected it defaults to 86, with or without the plus.
        if (TextUtils.isEmpty(countryNum)) {
            return hasPrex ? "+86" : "86";
        }
        // Adds or strips one leading plus: "852" with hasPrex true gives "+852", and "+852" with
        // hasPrex false gives "852". Trimming happens last, after the plus check.
        if (hasPrex) {
            if (!countryNum.startsWith("+")) {
                countryNum = "+" + countryNum;
            }
        } else {
            if (countryNum.startsWith("+")) {
                countryNum = countryNum.substring(1, countryNum.length());
            }
        }
        return countryNum.trim();
    }
}
