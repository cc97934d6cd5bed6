/*
 * Holds the resource id and click listener for the left, center and right places of an action bar.
 * Values go in only through ActionBarButtonsBuilder, whose three methods each set an id and its
 * listener together. build copies the six values into a new object that has only getters.
 */
package com.quavivik.browser;

import android.view.View;

public class ActionBarButtons {
    private int leftId;
    private int centerId;
    private int rightId;
    private View.OnClickListener leftListener;
    private View.OnClickListener centerListener;
    private View.OnClickListener rightListener;

    /**
     * Private, so the builder is the only way to make an instance.
     */
    private ActionBarButtons(int leftId, int centerId, int rightId, View.OnClickListener leftListener,
                             View.OnClickListener centerListener, View.OnClickListener rightListener) {
        this.leftId = leftId;
        this.centerId = centerId;
        this.rightId = rightId;
        this.leftListener = leftListener;
        this.centerListener = centerListener;
        this.rightListener = rightListener;
    }

    public int getLeftId() {
        return leftId;
    }

    public View.OnClickListener getLeftListener() {
        return leftListener;
    }

    public int getCenterId() {
        return centerId;
    }

    public View.OnClickListener getCenterListener() {
        return centerListener;
    }

    public int getRightId() {
        return rightId;
    }

    public View.OnClickListener getRightListener() {
        return rightListener;
    }


    /**
     * Fields start at 0 and null. A place that is never set therefore yields id 0 and a null
     * listener from the built object.
     */
    public static class ActionBarButtonsBuilder {
        private int leftId;
        private int centerId;
        private int rightId;
        private View.OnClickListener leftListener;
        private View.OnClickListener centerListener;
        private View.OnClickListener rightListener;

        /**
         * Copies the current values, so the builder can be changed and built again without
         * touching earlier results.
         */
        public ActionBarButtons build() {
            return new ActionBarButtons(leftId, centerId, rightId, leftListener, centerListener, rightListener);
        }

        /**
         * Sets both halves of the left place at once. A second call replaces both, and the
         * listener may be null.
         */
        public ActionBarButtonsBuilder leftButton(int leftId, View.OnClickListener listener) {
            this.leftId = leftId;
            this.leftListener = listener;
            return this;
        }

        public ActionBarButtonsBuilder centerButton(int centerId, View.OnClickListener listener) {
            this.centerId = centerId;
            this.centerListener = listener;
            return this;
        }

        public ActionBarButtonsBuilder rightButton(int rightId, View.OnClickListener listener) {
            this.rightId = rightId;
            this.rightListener = listener;
            return this;
        }
    }
}
