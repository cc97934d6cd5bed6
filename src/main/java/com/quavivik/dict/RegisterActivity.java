/*
 * Drives a multi-page registration screen held in a ViewFlipper. onCreate binds the form widgets
 * to listener objects and attaches itself as the view of the shared RegisterLogic singleton. reg
 * validates the form and hands the fields to that logic object, which reports back through
 * registerBegin, registerFail and registerSuccess. On success the flipper moves to the code-entry
 * page for a mobile sign-up or to the activation page for an email one. msgVerify then sends the
 * stored user id and the typed code, answered by the verification callbacks, and
 * registerSuccessAndBack returns the account and password to the caller.
 */
package com.quavivik.dict;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import common.RegisterActivateButtonListener;
import common.RegisterBackButtonListener;
import common.RegisterButtonListener;
import common.RegisterConstants;
import common.RegisterEmailButtonListener;
import common.RegisterEmailEditorListener;
import common.RegisterLogic;
import common.RegisterMobileButtonListener;
import common.RegisterVerifyButtonListener;
import common.RegisterVerifyCodeEditorListener;
import common.RegisterView;

public class RegisterActivity extends BaseActivity implements RegisterView {
	/**
	 * Pages used here: back from index 1 returns to index 0, index 2 is shown after a mobile
	 * registration succeeds, and index 3 after an email registration or a successful verification.
	 */
	public ViewFlipper vf;
	private EditText edit_account, edit_password, edit_confirm_psw, edit_mobile,
			edit_msgVerifyCode;
	public EditText edit_email;
	private Button button_mobile, button_email, button_verify, button_register,
			button_back, btn_activate;
	public ImageView reg_title_img;
	public RelativeLayout rl_mobile;
	public InputMethodManager imm = null;
	/**
	 * Uid received in registerSuccess; it stays empty until then, so msgVerify called earlier
	 * fails in parseInt and shows the wrong-code toast.
	 */
	private String userId = "";
	private RegisterLogic mLogicProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		vf = (ViewFlipper) findViewById(R.id.register_viewflipper);
		edit_account = (EditText) findViewById(R.id.register_edit_account);
		edit_password = (EditText) findViewById(R.id.register_edit_password);
		edit_confirm_psw = (EditText) findViewById(R.id.register_edit_confirm_psw);
		edit_email = (EditText) findViewById(R.id.register_edit_email);
		edit_email.setOnEditorActionListener(new RegisterEmailEditorListener(this));
		edit_mobile = (EditText) findViewById(R.id.register_edit_mobile);
		edit_msgVerifyCode = (EditText) findViewById(R.id.register_edit_msgVerifyCode);
		edit_msgVerifyCode.setOnEditorActionListener(new RegisterVerifyCodeEditorListener(this));
		reg_title_img = (ImageView) findViewById(R.id.reg_title_img);
		rl_mobile = (RelativeLayout) findViewById(R.id.register_rl_phone);
		button_email = (Button) findViewById(R.id.register_button_email);
		button_email.setOnClickListener(new RegisterEmailButtonListener(this));
		button_mobile = (Button) findViewById(R.id.register_button_mobile);
		button_mobile.setOnClickListener(new RegisterMobileButtonListener(this));
		button_register = (Button) findViewById(R.id.register_button_register);
		button_register.setOnClickListener(new RegisterButtonListener(this));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		button_verify = (Button) findViewById(R.id.register_button_verify);
		button_verify.setOnClickListener(new RegisterVerifyButtonListener(this));
		ll_activate = (LinearLayout) findViewById(R.id.register_ll_activate);
		btn_activate = (Button) findViewById(R.id.register_button_activate);
		btn_activate.setOnClickListener(new RegisterActivateButtonListener(this));
		button_back = (Button) findViewById(R.id.register_button_back);
		button_back.setOnClickListener(new RegisterBackButtonListener(this));
		// The view must be attached to the singleton before any submit, because results arrive
		// only through this activity's RegisterView callbacks.
		mLogicProvider = RegisterLogic.getInstance();
		mLogicProvider.setView(this);
	}

	/**
	 * Hands the typed account and password back under result code 205 so the calling activity can
	 * use them, then finishes.
	 */
	public final void registerSuccessAndBack() {
		Intent result = new Intent();
		result.putExtra("account", edit_account.getText().toString());
		result.putExtra("password", edit_password.getText().toString());
		setResult(205, result);
		finish();
	}

	// 手机注册验证
	public final void msgVerify() {
		if (TextUtils.isEmpty(edit_msgVerifyCode.getText())) {
			shortToast(R.string.pleaseInputVerifyCode);
		} else {
			// Both the stored uid and the typed code must parse as ints; any exception, such as
			// from a non-numeric code, is reported as a wrong verification code.
			try {
				mLogicProvider.verify(Integer.parseInt(userId),
						Integer.parseInt(edit_msgVerifyCode.getText()
								.toString()));
			} catch (Exception e) {
				shortToast(R.string.verifyCodeIsWrong);
			}
		}
	}

	// 注册
	public final void reg() {
		// The checks run in order and only the first failing one shows a toast; the mobile field
		// is required only while the phone row is visible.
		String tempEmail = edit_email.getText().toString();
		// 输入是否为空
		if (TextUtils.isEmpty(edit_account.getText())) {
			shortToast(R.string.accountIsEmpty);
		} else if (TextUtils.isEmpty(edit_password.getText())) {
			shortToast(R.string.passwordIsEmpty);
		} else if (TextUtils.isEmpty(edit_confirm_psw.getText())) {
			shortToast(R.string.confirmpswIsEmpty);
		} else if (TextUtils.isEmpty(edit_email.getText())) {
			shortToast(R.string.emailIsEmpty);
		} else if (rl_mobile.isShown()
				&& TextUtils.isEmpty(edit_mobile.getText())) {
			shortToast(R.string.phoneIsEmpty);
		}

		// 两次密码是否一样
		else if (!edit_password.getText().toString()
				.equals(edit_confirm_psw.getText().toString())) {
			shortToast(R.string.passwordIsEqual);
		}

		// 邮箱格式合法性检测
		else if (tempEmail.split("@").length != 2 || tempEmail.indexOf("@") <= 0
				|| tempEmail.indexOf("@") >= tempEmail.length() - 1) {
			shortToast(R.string.emailFormatIsIncorrect);
		} else {

			// The phone row's visibility picks the registration type; the mobile text is sent
			// either way and may be empty for email.
			if (rl_mobile.isShown()) {
				mLogicProvider.setRegisterType("register_by_mobile");
			} else {
				mLogicProvider.setRegisterType("register_by_email");
			}
			mLogicProvider.setEmail(edit_email.getText().toString().trim());
			mLogicProvider.setMethod("POST");
			mLogicProvider.setMobile(edit_mobile.getText().toString().trim());
			mLogicProvider.setType(RegisterConstants.DEFAULT_TYPE);
			mLogicProvider.setCount(5);
			mLogicProvider.setAccount(edit_account.getText().toString());
			mLogicProvider.setPassword(edit_password.getText().toString());
			// submit must come last, after every field has been set on the shared logic object.
			mLogicProvider.submit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键回到第一层逻辑
		if (vf.getDisplayedChild() == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
			AnimationSet out = (AnimationSet) AnimationUtils.loadAnimation(
					this, R.anim.push_right_out);
			AnimationSet in = (AnimationSet) AnimationUtils.loadAnimation(this,
					R.anim.push_right_in);
			vf.setInAnimation(in);
			vf.setOutAnimation(out);
			vf.setDisplayedChild(0);
			out = (AnimationSet) AnimationUtils.loadAnimation(this,
					R.anim.push_left_out);
			in = (AnimationSet) AnimationUtils.loadAnimation(this,
					R.anim.push_left_in);
			vf.setInAnimation(in);
			vf.setOutAnimation(out);
			return true;
		}

		// On page 3, back finishes with the account result exactly as registerSuccessAndBack does.
		if (vf.getDisplayedChild() == 3 && keyCode == KeyEvent.KEYCODE_BACK) {
			registerSuccessAndBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 邮箱链接激活布局 **/
	private LinearLayout ll_activate;
	private ProgressDialog progressDialog;

	@Override
	public void registerBegin() {
		// Each begin creates a new dialog in the shared field; the matching fail or success
		// callback dismisses the one created last, so a begin callback must come first.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.onRegistering));
		progressDialog.show();
	}

	@Override
	public void registerFail(String strMsg) {
		progressDialog.dismiss();
		shortToast(strMsg);
	}

	@Override
	public void registerSuccess(String strUid) {
		userId = strUid;
		progressDialog.dismiss();
		// The phone row's visibility at callback time picks the next page: code entry for mobile,
		// otherwise the activation layout is revealed and page 3 shown.
		if (rl_mobile.isShown()) {
			vf.setDisplayedChild(2);
		} else {
			ll_activate.setVisibility(View.VISIBLE);
			vf.setDisplayedChild(3);
		}
	}

	@Override
	public void verificationBegin() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.onVerifying));
		progressDialog.show();
	}

	@Override
	public void verificationFail(String strMsg) {
		progressDialog.dismiss();
		shortToast(strMsg);
	}

	@Override
	public void verificationSuccess(String strMsg) {
		progressDialog.dismiss();
		vf.setDisplayedChild(3);
	}
}
