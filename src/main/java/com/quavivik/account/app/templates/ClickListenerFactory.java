/*
 * Maps an EditTextUpdateActivity edit type to its OK-button click handler. Each handler extends
 * ClickListenerBase, which keeps the activity so the handler can read the edit field and finish
 * the screen.
 */
package com.quavivik.account.app.templates;

import android.view.View;

import com.quavivik.account.app.templates.impl.EmailClickListener;
import com.quavivik.account.app.templates.impl.NicknameClickListener;
import com.quavivik.account.app.templates.impl.UsernameClickListener;

public class ClickListenerFactory {
	
	public static abstract class ClickListenerBase implements View.OnClickListener{
		
		protected EditTextUpdateActivity activity;
		
		public ClickListenerBase(EditTextUpdateActivity activity){
			this.activity = activity;
		}
		
	}
	
	/**
	 * A null type throws NullPointerException at the switch. All three enum values have cases, so
	 * the default branch is never reached.
	 */
	public static View.OnClickListener create(EditTextUpdateActivity activity, EditTextUpdateActivity.EditTextUpdateType type) {
		switch (type) {
		case NICKNAME:
			return new NicknameClickListener(activity);
		case USERNAME:
			return new UsernameClickListener(activity);
		case EMAIL:
			return new EmailClickListener(activity);
		default:
			return null;
		}
	}
}
