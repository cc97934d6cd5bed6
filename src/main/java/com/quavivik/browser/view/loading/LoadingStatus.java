/*
 * Lists the loading view's states, each tied to a fixed integer code from 0 to 3 that getStatus
 * returns.
 */
package com.quavivik.browser.view.loading;

public enum LoadingStatus {
	STATUS_GONE(0),
	STATUS_LOADING(1),
	STATUS_ERROR(2),
	STATUS_FULL_ERROR(3);
	
	private int mStatus;
	
	LoadingStatus(int status) {
		mStatus = status;
	}
	
	public int getStatus() {
		return mStatus;
	}
}
