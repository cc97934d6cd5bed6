/*
 * A ScrollView without fading edges that ignores focus requests coming from a WebView.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class BBSScrollView extends ScrollView {
	OnTouchListener mGestureListener;

	public BBSScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);

	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// 不让WebView获取焦点时自动滚动
		if (focused instanceof WebView) {
			// Returning early skips the superclass handling that would scroll to the focused
			// child.
			return;
		}
		super.requestChildFocus(child, focused);
	}

}
