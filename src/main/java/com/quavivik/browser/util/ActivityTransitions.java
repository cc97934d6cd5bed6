/*
 * Maps a small set of integer animation modes to pairs of enter and exit animation resources and
 * applies them with overridePendingTransition. One method handles opening a screen and the other
 * handles closing it. Both methods return quietly on a null activity or an unknown mode, without
 * overriding anything.
 */
package com.quavivik.browser.util;

import android.app.Activity;

import com.quavivik.browser.R;

public class ActivityTransitions {

    /**
     * 界面无动画
     */
    public static final int NO_ANIMATION = 0;
    /**
     * 从右侧横向推入页面
     */
    public static final int SLIDE_HORIZONTAL = 1;
    /**
     * 从上方推入页面
     */
    public static final int SLIDE_FROM_TOP = 2;
    /**
     * 从底部推入页面
     */
    public static final int SLIDE_FROM_BOTTOM = 3;

    /**
     * 进入时无动画，退出时向右推出
     */
    public static final int SLIDE_HORIZONTAL_REVERSE = 4;

    /**
     * Call this right after finish(), since overridePendingTransition applies to the transition
     * that was just requested. Only the leaving screen moves, in the direction named by the mode.
     * SLIDE_HORIZONTAL and its reverse both exit with push_right_out.
     */
    public static void applyExitTransition(final Activity activity, int animMode) {
        if (activity == null) {
            return;
        }
        int inId = R.anim.nothing;
        int outId = R.anim.nothing;
        switch (animMode) {
            case NO_ANIMATION:
                inId = R.anim.nothing;
                outId = R.anim.nothing;
                break;
            case SLIDE_FROM_TOP:
                inId = R.anim.nothing;
                outId = R.anim.translate_top_out;
                break;
            case SLIDE_FROM_BOTTOM:
                inId = R.anim.nothing;
                outId = R.anim.translate_bottom_out;
                break;
            case SLIDE_HORIZONTAL_REVERSE:
            case SLIDE_HORIZONTAL:
                inId = R.anim.nothing;
                outId = R.anim.push_right_out;
                break;
            default:
                return;
        }
        activity.overridePendingTransition(inId, outId);
    }

    /**
     * Call this right after startActivity. Only the incoming screen animates; the outgoing one
     * keeps R.anim.nothing. SLIDE_HORIZONTAL_REVERSE enters with no motion, so its only movement
     * happens on exit.
     */
    public static void applyEnterTransition(final Activity activity, int animId) {
        if (activity == null) {
            return;
        }
        int inId = R.anim.nothing;
        int outId = R.anim.nothing;
        switch (animId) {
            case SLIDE_HORIZONTAL:
                inId = R.anim.push_left_in;
                activity.overridePendingTransition(inId, outId);
                break;
            case SLIDE_FROM_TOP:
                inId = R.anim.translate_top_in;
                activity.overridePendingTransition(inId, outId);
                break;
            case SLIDE_FROM_BOTTOM:
                inId = R.anim.translate_bottom_in;
                activity.overridePendingTransition(inId, outId);
                break;
            case SLIDE_HORIZONTAL_REVERSE:
            case NO_ANIMATION:
                inId = R.anim.nothing;
                outId = R.anim.nothing;
                activity.overridePendingTransition(inId, outId);
                break;
            default:
                return;
        }
    }
}
