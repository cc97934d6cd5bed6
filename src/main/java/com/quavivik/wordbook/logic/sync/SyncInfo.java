/*
 * Holds one sync's user id (normalized by UserUtil.userIdChange), token and optional one-shot
 * callback. check rejects an empty token or a user id that UserUtil does not treat as logged in.
 */
package com.quavivik.wordbook.logic.sync;

import android.text.TextUtils;

import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.UserUtil;

public class SyncInfo {
	public ISyncWordCallback syncCallback = null;
	public long userId;
	public String token;
 	public SyncInfo(long userId, String token) {
		super();
		this.userId = UserUtil.userIdChange(userId);
		this.token = token;
	}
	public boolean check(){
		if(TextUtils.isEmpty(token)) {
			LogUtils.e("token is empty");
			 return false;
 		} else if(!UserUtil.userIdIsLogin(userId)) {
			LogUtils.e("userid <=0, unlogin");
			return false;
		}
		return true;
	}
	
}
