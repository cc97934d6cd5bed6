/*
 * Verifies a mobile number by SMS code and binds it to the logged-in account. readOptions takes
 * the number, country code, currently bound number and tip from intent extras. onGetCodeClick
 * requests a code and drives the field's countdown. submitBind sends the number with the entered
 * code. On success it updates the cached user info, tells RegisterPhoneDialog's global callback
 * and returns RESULT_OK. Whether bindPhoneNumber is empty chooses the title and which analytics
 * events are sent.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.model.req.BindMobilePhoneRequest;
import com.quavivik.account.api.model.req.SendSMSValidCodeRequest;
import com.quavivik.account.api.model.resp.BindMobilePhoneResponse;
import com.quavivik.account.api.model.resp.SendSMSValidCodeResponse;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.request.BaseRequest;

public class SMSValidActivity extends AccountBaseActivity implements View.OnClickListener, CheckSignEdittext.OnGetCodeClickListener {

	/**
	 * Number to verify, without the country code; requests send it as plus sign, country code,
	 * space, number.
	 */
	public static final String EXTRA_SMS_VALID_PHONE_NUM = "extra_sms_valid_phone_num";

	/**
	 * Currently bound number, copied into bindPhoneNumber.
	 */
	public static final String EXTRA_SMS_VALID_BIND_PHONE_NUM = "extra_sms_valid_bind_phone_num";
	
	/**
	 * Any non-empty value makes the analytics source more instead of account.
	 */
	public static final String EXTRA_SMS_VALID_BIND_TIP = "extra_sms_valid_bind_tip";

	public static final String EXTRA_SMS_VALID_BIND_COUNTRY_NUM = "extra_sms_valid_bind_country_num";
	
	private CheckSignEdittext codeEditText;

	private Button bindButton;

	private String verifyCode;

	private String phoneNumber;

	private String countryCode;

	// 为空时是绑定手机号，否则是修改手机号
	private String bindPhoneNumber;
	
	private String bindTip;

	/**
	 * Stops when checkVerifyCode finds the field empty. The mobile uses the same format as
	 * onGetCodeClick: countryCode 86 and phoneNumber 13800000000 give +86 13800000000.
	 */
	private void submitBind() {
		if (!checkVerifyCode()) {
			return;
		}
		BindMobilePhoneRequest request = new BindMobilePhoneRequest.Builder(AppConfig.getInstance().getAccessToken(), "+" + countryCode + " " + phoneNumber, verifyCode)
				.build();
		AccountApi.getInstance().bindMobilePhone(SMSValidActivity.this, request,
				new BaseResponseCallback<BindMobilePhoneResponse>() {
					@Override
					public boolean doFailed(int code, BindMobilePhoneResponse bodyObject) {
						// The global callback is static on RegisterPhoneDialog and may be null. In
						// bind mode the event carries result, source and return_code; in change
						// mode a bare phonebind_change_fail event is sent.
						if (RegisterPhoneDialog.getGlobalCallback() != null) {
							RegisterPhoneDialog.getGlobalCallback().onFailure();
						}
						(TextUtils.isEmpty(bindPhoneNumber) ?
								BiTracker
										.getInstance()
										.init(SMSValidActivity.this,
												"mobile_bind_vertify")
										.addParam("result",
												"fail")
										.addParam("source", TextUtils.isEmpty(bindTip) ? "account" : "more")
										.addParam("return_code", String.valueOf(bodyObject.getCode()))
								: BiTracker.getInstance().init(SMSValidActivity.this, "phonebind_change_fail"))
								.send();
						return super.doFailed(code, bodyObject);
					}

					@Override
					public void doSuccess(BindMobilePhoneResponse respObj) {
						Toast.makeText(SMSValidActivity.this, R.string.bind_phone_num_success,
								Toast.LENGTH_SHORT).show();
						// The callback and the cached user info get phoneNumber without the
						// country code, and notifyAccountModified is called after the cache
						// changes.
						if (RegisterPhoneDialog.getGlobalCallback() != null) {
							RegisterPhoneDialog.getGlobalCallback().onSuccess(phoneNumber);
						}
						AccountManager.getInstance().getUserInfo().setMobile(phoneNumber);
						AccountManager.getInstance().notifyAccountModified();
						(TextUtils.isEmpty(bindPhoneNumber) ?
								BiTracker.getInstance()
										.init(SMSValidActivity.this,
												"mobile_bind_vertify")
										.addParam("result",
												"success")
										.addParam("source", TextUtils.isEmpty(bindTip) ? "account" : "more")
								: BiTracker.getInstance().init(SMSValidActivity.this, "phonebind_change"))
								.send();
						// Lets a caller that started this screen for a result know the bind
						// succeeded.
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	/**
	 * Stores the raw field text in verifyCode for submitBind; only emptiness is checked, so any
	 * non-empty text is sent as is.
	 */
	private boolean checkVerifyCode() {
		verifyCode = codeEditText.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	protected void setupViews() {
		codeEditText = (CheckSignEdittext) findViewById(R.id.bind_phone_check_sign);
		codeEditText.setListener(this);
		bindButton = (Button) findViewById(R.id.bind_phone_bt);
		bindButton.setOnClickListener(this);
	}

	@Override
	public void onGetCodeClick() {
		// phoneNumber comes only from the intent, so an empty extra blocks code requests.
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(SMSValidActivity.this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
			return;
		}
		SendSMSValidCodeRequest request = new SendSMSValidCodeRequest.Builder(1004).setMobile("+" + countryCode + " " + phoneNumber).build();
		AccountApi.getInstance().sendSmsValidCode(SMSValidActivity.this, request,
				new BaseResponseCallback<SendSMSValidCodeResponse>() {
					@Override
					public boolean doFailed(int code, SendSMSValidCodeResponse bodyObject) {
						// Ends the countdown started in onStart.
						codeEditText.expireCountdown();
						(TextUtils.isEmpty(bindPhoneNumber) ?
								BiTracker.getInstance().init(SMSValidActivity.this, "mobile_bind_sign_code")
										.addParam("result", "fail")
										.addParam("source", TextUtils.isEmpty(bindTip) ? "account" : "more")
										.addParam("return_code", String.valueOf(bodyObject.getCode()))
								: BiTracker.getInstance().init(SMSValidActivity.this, "phonebind_getcode_fail"))
								.send();
						return super.doFailed(code, bodyObject);
					}

					@Override
					public void doSuccess(SendSMSValidCodeResponse respObj) {
						Toast.makeText(SMSValidActivity.this, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT)
								.show();
						(TextUtils.isEmpty(bindPhoneNumber) ?
								BiTracker.getInstance().init(SMSValidActivity.this, "mobile_bind_sign_code")
										.addParam("result", "success")
										.addParam("source", TextUtils.isEmpty(bindTip) ? "account" : "more")
								: BiTracker.getInstance().init(SMSValidActivity.this, "phonebind_getcode"))
								.send();
					}

					// The countdown starts when the request starts, before any reply; doFailed
					// ends it, and doSuccess leaves it running.
					@Override
					public void onStart(BaseRequest request) {
						super.onStart(request);
						codeEditText.startCountdown();
					}
				});
	}

	/**
	 * Fields stay null when there is no intent or no extras. A null bindPhoneNumber counts as bind
	 * mode, and a null phoneNumber blocks code requests.
	 */
	@Override
	protected void readOptions(Intent intent) {
		super.readOptions(intent);
		if (intent != null && intent.getExtras() != null) {
			phoneNumber = intent.getStringExtra(EXTRA_SMS_VALID_PHONE_NUM);
			bindPhoneNumber = intent.getStringExtra(EXTRA_SMS_VALID_BIND_PHONE_NUM);
			bindTip = intent.getStringExtra(EXTRA_SMS_VALID_BIND_TIP);
			countryCode = intent.getStringExtra(EXTRA_SMS_VALID_BIND_COUNTRY_NUM);
		}
	}

	/**
	 * Uses views found in setupViews, so initViews must have run first.
	 */
	@Override
	protected void applyThemeColors() {
		super.applyThemeColors();

		codeEditText.getEditText().setTextColor(AccountTheme.mainNormalColor);
		codeEditText.getEditText().setHintTextColor(AccountTheme.mainThinColor);

		bindButton.setBackgroundResource(AccountTheme.buttonBackground);
	}

	@Override
	protected void initViews() {
		setupViews();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_phone_bt) {
			submitBind();
		}

	}

	/**
	 * The title is chosen after super.onCreate from bindPhoneNumber: bind when it is empty, change
	 * otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(TextUtils.isEmpty(bindPhoneNumber) ? R.string.bind_phone_num : R.string.change_phone_num);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.hj_account_activity_sms_valid;
	}

}
