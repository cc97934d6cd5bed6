/*
 * Shows the word-book tab by placing a WordBookFragment into the tab layout and supplying the
 * empty-state views for it. The constructor creates that child fragment once. onCreateView
 * inflates the layout, runs checkAndReplaceFragment, and hands RawWordActivity an adapter whose
 * three empty-state callbacks all delegate to createEmptyView. checkAndReplaceFragment adds the
 * child under the tag "raw_word_content" only when no fragment with that tag is present, and
 * changeToFront reruns the same check. createEmptyView reads account state on each call, so the
 * empty view matches the login state at the moment it is built.
 */
package com.quavivik.dict.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.RawWordActivity;
import com.quavivik.hjwordbookuikit.app.adapter.AbsNullViewAdapter;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.utils.PrivacyPolicyHelper;

import common.ErrorLogger;
import o.BuriedPointTracker;

/**
 * 
 * 生词本 Fragment
 *
 */
public class TabFragment3RawWord extends Fragment
{
	
	private final AccountManager   mAccountManager = AccountManager.getInstance();
	private WordBookFragment mWBFragment;

	public TabFragment3RawWord()
	{
		// One instance per tab fragment; every placement attempt reuses this same object.
		mWBFragment = WordBookFragment.newInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.tab_frg3_rawword, container,
				false);
		checkAndReplaceFragment();
		RawWordActivity.setNullAdapter(new AbsNullViewAdapter()
		{	
				
			@Override
			public View createNullWithBookView(View parant, Context context,
					Holder holder) 
			{
				return createEmptyView(context);
			}

			@Override
			public View createRememberNullView(View parant, Context context,
					Holder holder)
			{
				return createEmptyView(context);
			}

			@Override
			public View createFilterNullView(View parant, Context context,
					Holder holder) 
			{
				return createEmptyView(context);
			}
			 
		});
		return view;
	}

	private void checkAndReplaceFragment()
	{
		try
		{
			String mTag = String.valueOf("raw_word_content");
			// The tag lookup keeps a second copy from being added when the view is rebuilt or
			// changeToFront runs again.
			if (getFragmentManager().findFragmentByTag(mTag) == null)
			{
				getFragmentManager().beginTransaction()
						.replace(R.id.raw_word_content, mWBFragment, "raw_word_content")
						.commit();
			}
		}
		catch (IllegalStateException ex)
		{
			// Commit can throw this once state has been saved; the placement is then skipped until
			// the next call.
			ex.printStackTrace();
		}
	}

	public void changeToFront()
	{
		checkAndReplaceFragment();
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		ErrorLogger.log("TabFragment3RawWord","onHiddenChanged :" + hidden);
	}

	public View createEmptyView(Context context) 
	{
		View view = null;
		
		// A user who is logged in as a guest gets the not-logged-in view with its login button.
		if (mAccountManager.isLogin() && !mAccountManager.getUserInfo().isGuest()) 
		{
			view = View.inflate(context, R.layout.view_wbook_empty_login, null);
		} 
		else 
		{
			view = View.inflate(context, R.layout.view_wbook_empty_not_login,
					null);
			Button login = (Button) view.findViewById(R.id.wbook_empty_login);
			login.setOnClickListener(v ->
			{
				BuriedPointTracker.track(getActivity(),BuriedPointType.MAIN_WORDLIST_LOGIN,null);
				PrivacyPolicyHelper.openLogin(getActivity());
			});
		}
		return view;
	}
}
