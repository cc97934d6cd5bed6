/*
 * OK-button handler for the EMAIL edit type. Its onClick takes no action, so pressing OK in this
 * mode changes nothing.
 */
package com.quavivik.account.app.templates.impl;

import android.view.View;

import com.quavivik.account.app.templates.ClickListenerFactory;
import com.quavivik.account.app.templates.EditTextUpdateActivity;

public class EmailClickListener extends ClickListenerFactory.ClickListenerBase {

	public EmailClickListener(EditTextUpdateActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
	}

}
