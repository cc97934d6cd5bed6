/*
 * Routes the library's failure callback to onLoadFailed(uri, view), dropping the FailReason, while
 * subclasses still supply the start, complete and cancel callbacks.
 */
package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class ImageLoadFailListener implements ImageLoadingListener {

	@Override
	public void onLoadingFailed(String uri, View view, FailReason reason) {
		onLoadFailed(uri, view);
	}
	
	public abstract void onLoadFailed(String uri, View view);
}
