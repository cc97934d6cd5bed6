/*
 * Builds the "my account" settings row. It shows the signed-in user's name or a not-logged-in
 * prompt, and a tap opens either the account screen or the login flow. createHolder binds the
 * row's views, keeps the username TextView in a field and fills it at once through resetUserName.
 * renderView then attaches the same press-highlight touch handling and click dispatch used by the
 * other rows. Login state is read from the AccountManager instance captured in the constructor,
 * both when the name is reset and when the row is clicked.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

import o.AccountLauncher;
import o.AccountManager;
import o.BaseSettingElement;
import o.LoginLauncher;
import o.PreferenceUtil;
import o.StringResUtil;
import o.SettingsConfig;
import o.TouchFeedbackListener;

public class LoginSettingsElement extends BaseSettingElement {

	public static final String MY_ACCOUNT_SETTING_NAME = StringResUtil.getString(R.string.settings_element_myAccountSetting);

	private final AccountManager mAm;
	/**
	 * Holds the username view of the most recently bound holder. resetUserName writes to it, so
	 * resetUserName must not be called before createHolder has run.
	 */
	private TextView userNameView;

	public LoginSettingsElement(Context ctx, SettingsConfig config) {
		super(ctx, config);
		mAm = AccountManager.getInstance();
	}

	@Override
	public CharSequence getSettingName() {
		return MY_ACCOUNT_SETTING_NAME;
	}

	@Override
	public int getLayoutID() {
		return R.layout.settings_login_element;
	}

	@Override
	protected ElementHolder createHolder(View view) {
		ElementHolder tag = (ElementHolder) view.getTag();
		MyAccountSettingHolder eh;
		if (tag instanceof MyAccountSettingHolder) {
			eh = (MyAccountSettingHolder)tag;
		} else {
			eh = new MyAccountSettingHolder();
		}
		eh.mRoot = (LinearLayout)view.findViewById(R.id.settings_element_root);
		eh.mLayout = (LinearLayout)view.findViewById(R.id.settings_element_layout);
		eh.mExpandableHolderSettingName = (TextView)view.findViewById(R.id.settings_element_name);
		eh.mInstruction = (TextView)view.findViewById(R.id.settings_element_instruction);
		eh.mLayoutContent = (RelativeLayout)view.findViewById(R.id.settings_element_content);

		eh.mUserName = (TextView)view.findViewById(R.id.settings_login_username);
		// Kept so resetUserName can be called again later, outside the binding path, to refresh
		// the displayed name.
		userNameView = eh.mUserName;
		resetUserName();
		return eh;
	}

	@Override
	protected void renderView(final ElementHolder hdrBase, int position) {
		final MyAccountSettingHolder eh = (MyAccountSettingHolder)hdrBase;
		eh.mRoot.setOnTouchListener(new TouchFeedbackListener() {

			@Override
			public boolean touch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eh.pressed();
				}
				float x = event.getX();
				float y = event.getY();
				// A pointer outside the row's bounds, such as y = -3 or any y above its height,
				// cancels the highlight before the finger lifts.
				if (x < 0 || x > v.getWidth()) {
					eh.release();
				}
				if (y < 0 || y > v.getHeight()) {
					eh.release();
				}
				return false;
			}
		});
		eh.mRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eh.release();
				LoginSettingsElement.this.onClick();
			}
		});
		// mInstruction is bound but not filled here; only the setting name is set, and the
		// username comes from resetUserName.
		eh.mExpandableHolderSettingName.setText(getSettingName());
	}

	private void onClick() {
		if (mAm.isLoggedIn()) {
			AccountLauncher.launch(getContext());
		} else {
			// 清空登录态
			AccountManager.getInstance().clearLoginState();
			// Reset before each login launch, so a value stored earlier does not carry into this
			// login flow.
			PreferenceUtil.putBoolean("is_mail_register_disabled", false);
			LoginLauncher.launch(getContext(), true, false, true, false);
		}
	}

	@Override
	protected Class<? extends ElementHolder> getHolderClass() {
		return MyAccountSettingHolder.class;
	}

	public void resetUserName() {
		if (mAm.isLoggedIn()) {
			String name = mAm.getUserName();
			SpannableStringBuilder ssb = new SpannableStringBuilder(name);
			// The span covers the whole name, from 0 to its length, and the true flag makes 18 a
			// density-independent size. For example, a 6-character name gets a span over indices
			// 0–6, exclusive at both ends, so text inserted at either edge is not enlarged.
			ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			userNameView.setText(ssb);
		} else {
			// The logged-out prompt is set as plain text without the size span.
			userNameView.setText(StringResUtil.getString(R.string.user_login_unLogin));
		}
	}

	public class MyAccountSettingHolder extends ElementHolder {
		LinearLayout mRoot;
		LinearLayout mLayout;
		TextView mExpandableHolderSettingName;
		RelativeLayout mLayoutContent;
		TextView mInstruction;

		TextView mUserName;

		public void pressed() {
			if (mLayout != null) {
				mLayout.setBackgroundResource(getLayoutDrawableSelected());
			}
			if (mLayoutContent != null) {
				mLayoutContent.setBackgroundResource(getContentDrawableSelected());
			}
		}

		public void release() {
			if (mLayout != null) {
				mLayout.setBackgroundResource(getLayoutDrawable());
			}
			if (mLayoutContent != null) {
				mLayoutContent.setBackgroundResource(getContentDrawable());
			}
			TouchFeedbackListener.release();
		}
	}
}
