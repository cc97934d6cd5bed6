/*
 * Shows GideView in a full-screen, focusable popup and caches one instance per context.
 * getInstance compares contexts by reference, so a call from another context builds a fresh
 * window. A touch on the content dismisses the window, and dismiss clears the cache only when this
 * window is the cached one.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class GuideViewPopwindow extends PopupWindow implements View.OnTouchListener {

    private View mContentView;
    /**
     * Holds the window for the most recent getInstance context. A call with a different context
     * replaces it, and dismiss releases it.
     */
    private static GuideViewPopwindow mInstance;

    private GuideViewPopwindow(Context context) {
        super(context);
        initView(context);
    }

    private GuideViewPopwindow() {

    }

    public static GuideViewPopwindow getInstance(Context context){
        // The content view was built from the constructor's context, so this reference check
        // reuses the window only for that same context object.
        if (mInstance == null || mInstance.mContentView.getContext() != context){
            mInstance = new GuideViewPopwindow(context);
        }
        return mInstance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissing an older, already replaced window leaves the newer cached instance in place.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    private void initView(Context context) {

        mContentView = new GideView(context);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(true);
        setBackgroundDrawable(null);

        mContentView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        dismiss();
        // Returning false leaves the touch unconsumed after the window has been dismissed.
        return false;
    }
}
