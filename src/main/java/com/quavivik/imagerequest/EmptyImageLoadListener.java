/*
 * Gives empty bodies for the start, cancel and failure callbacks, so a subclass only has to
 * implement onLoadingComplete, and failures no longer reach onLoadFailed.
 */
package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public abstract class EmptyImageLoadListener extends ImageLoadFailListener {

	@Override
	public void onLoadingStarted(String uri, View view) {
		// do nothing
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
		// do nothing
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason reason) {
		// do nothing
	}

	@Override
	public void onLoadFailed(String uri, View view) {
	}
}
