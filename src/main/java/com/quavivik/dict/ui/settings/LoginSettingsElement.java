/*
 * Renders the account header row of the settings list. It shows either a signed-in view with the
 * avatar image and user name, or a signed-out view with a placeholder avatar and a login prompt. A
 * user counts as signed in only when the account manager reports a login and the user info is not
 * a guest; rendering, clicks and the name text all use this test. createHolder caches the name
 * view in a field that resetUserName writes to, so createHolder must run first. Clicks are
 * throttled; a signed-in avatar tap opens the account info screen, and signed-out taps open login.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavivik.account.LoginOptions;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.MyAccountInfoActivity;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.utils.SystemUICompatKt;

public class LoginSettingsElement extends SettingElement implements View.OnClickListener
{
	/**
	 * Set only in createHolder; resetUserName writes through it, so calling resetUserName before a
	 * holder exists dereferences null.
	 */
	private TextView userNameView;
	/**
	 * Last avatar URL handed to the image view, so renderView reloads the image only when the URL
	 * changes.
	 */
	private String mAvatarURL;	
	
	public LoginSettingsElement(Context context, int order, String type)
	{
		super(context, order, type);
	}

	@Override
	public CharSequence getSettingName()
	{
		return getContext().getString(R.string.settings_element_myAccountSetting);
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.settings_login_element;
	}

	@Override
	protected Holder createHolder(View view)
	{
		SystemUICompatKt.addStatusBarTopPadding(getContext(), view);
		MyAccountSettingHolder myAccountHolder = null;
		// createView tags the view only after createHolder returns, so a freshly inflated view has
		// no tag and gets a new holder; an existing tagged holder is reused and its view fields
		// are looked up again.
		if (view.getTag() instanceof Holder)
		{
			myAccountHolder = (MyAccountSettingHolder) view.getTag();
		}
		else
		{
			myAccountHolder = new MyAccountSettingHolder();
		}

		myAccountHolder.mAvatar = (SimpleDraweeView) view.findViewById(R.id.settings_login_avatar);
		myAccountHolder.mNoAccountAvatar = (ImageView) view.findViewById(R.id.settings_noAccount_avatar);
		myAccountHolder.mUserName = (TextView) view.findViewById(R.id.settings_login_username);
		myAccountHolder.mLogin = (TextView) view.findViewById(R.id.settings_login);
		
		userNameView = myAccountHolder.mUserName;
		return myAccountHolder;
	}

	@Override
	protected void renderView(Holder holder)
	{
		MyAccountSettingHolder mHolder = (MyAccountSettingHolder) holder;
		boolean logined = mAM.isLogin() && !mAM.getUserInfo().isGuest();
		mHolder.mAvatar.setVisibility(logined ? View.VISIBLE : View.GONE);
		mHolder.mNoAccountAvatar.setVisibility(logined ? View.GONE : View.VISIBLE);
		mHolder.mUserName.setVisibility(logined ? View.VISIBLE : View.GONE);
		mHolder.mLogin.setVisibility(logined ? View.GONE : View.VISIBLE);
		String avatar = mAM.getUserInfo().getAvatar();
		if (logined)
		{
			// Empty URLs and repeats are skipped. If the first render stores URL A, a second
			// render with A leaves the image alone, and a render with B loads B and stores it.
			if (!TextUtils.isEmpty(avatar) && !avatar.equals(mAvatarURL))
			{
				mHolder.mAvatar.setImageURI(avatar);
				mAvatarURL = avatar;
			}
			// This plain text is replaced right after by resetUserName, which applies the size
			// span.
			mHolder.mUserName.setText(mAM.getUserName());
		}

		// All three listeners are set on every render, whichever views are visible;
		// setOnClickListener replaces the previous one.
		mHolder.mNoAccountAvatar.setOnClickListener(this);
		mHolder.mAvatar.setOnClickListener(this);
		mHolder.mLogin.setOnClickListener(this);
		
		// Writes through the cached userNameView, which is the same view as mHolder.mUserName when
		// createHolder built this holder.
		resetUserName();
	}

	@Override
	public void onClick(View view)
	{
		if (DictAppUtils.isThrottled(1000))
		{
			return;
		}
		// While signed in, only the avatar reacts; the login text and placeholder avatar are GONE
		// then.
		if (mAM.isLogin() && !mAM.getUserInfo().isGuest())
		{
			if (view.getId() == R.id.settings_login_avatar)
			{
				BuriedPointReporter.reportEvent(getContext(), BuriedPointType.MY_AVATAR, null);
				startMyAccountActivity();
			}
		}
		else if (view.getId() == R.id.settings_login || view.getId() == R.id.settings_noAccount_avatar)
		{
			PrivacyPolicyHelper.openLogin(getContext());
		}
	}

	private void startMyAccountActivity()
	{		
		gotoMyAccount();
	}
	
	private void gotoMyAccount()
	{
		LoginOptions options = new LoginOptions.LoginOptionsBuilder().setPackageAllowed(true).setDialogVisible(true)
				.setPhoneLogin(true).setPrivacyChecked(true).setCancelable(false).setSharedPackage(false).build();
		MyAccountInfoActivity.start(getContext(),options);
	}

	public class MyAccountSettingHolder extends Holder
	{
		SimpleDraweeView mAvatar;
		ImageView mNoAccountAvatar;
		TextView mUserName;
		TextView mLogin;
	}

	/**
	 * Public so callers can refresh the name without a full render. A null name becomes "", so the
	 * span covers [0,0); a name of length 3 gets a span over [0,3). The span's second argument
	 * true makes 18 a dp size.
	 */
	public void resetUserName(){
		
		if(mAM.isLogin() && !mAM.getUserInfo().isGuest()){
			
			String userName = mAM.getUserName() == null ? "" : mAM.getUserName();
			SpannableStringBuilder sb = new SpannableStringBuilder(userName);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18,true);
			sb.setSpan(ass, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			userNameView.setText(sb);
			
		}else{
			
			userNameView.setText(StringHelper.getStringById(R.string.user_login_unLogin));
		}
	}
	
}
