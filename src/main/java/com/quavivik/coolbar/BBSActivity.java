/*
 * Hosts the cover fragment in a container layout, reports entry, pause and resume to the
 * MobclickAgent analytics agent, and swallows the Menu key.
 */
package com.quavivik.coolbar;

import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 英语吧
 */
public class BBSActivity extends SherlockFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		
		// On recreation the fragment manager restores the fragment itself, so adding it only on a
		// fresh start avoids a duplicate.
		if(savedInstanceState == null){
			getSupportFragmentManager().beginTransaction()
				.add(R.id.bbs_container, new BBSCoverFragment())
				.commit();
		}
		
		MobclickAgent.setDebugMode(false);
		
		MobclickAgent.onEvent(this, "BBSEnter");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning true consumes the key, so no options menu opens.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
