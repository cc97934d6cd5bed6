/*
 * When its animation ends, commits a fixed left margin to the view's FrameLayout params and clears
 * the animation, so the final position is held by layout rather than by the animation.
 */
package com.quavivik.dict.ui.listener;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class MarginAnimationListener implements Animation.AnimationListener {
    private final View mView;
    private final float mLeftMargin;

    public MarginAnimationListener(View view, float marginLeft) {
        mView = view;
        mLeftMargin = marginLeft;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast throws if the view's params are not FrameLayout params.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mView.getLayoutParams();
        // The float margin is truncated, e.g. 12.7 becomes 12, and the top, right and bottom
        // margins are reset to 0.
        param.setMargins((int) mLeftMargin, 0, 0, 0);
        mView.setLayoutParams(param);
        mView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
