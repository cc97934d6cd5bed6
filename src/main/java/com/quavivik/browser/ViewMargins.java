/*
 * Holds four int margins that are set through ViewMarginsBuilder and read through getters; the
 * object has no setters.
 */
package com.quavivik.browser;

public class ViewMargins {
    private int left;
    private int top;
    private int right;
    private int bottom;

    private ViewMargins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    /**
     * Sides left unset stay 0, and setter order does not matter. build copies the four values, so
     * one builder can make several instances.
     */
    public static class ViewMarginsBuilder {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public ViewMargins build() {
            return new ViewMargins(left, top, right, bottom);
        }

        public ViewMarginsBuilder setTop(int top) {
            this.top = top;
            return this;
        }

        public ViewMarginsBuilder setLeft(int left) {
            this.left = left;
            return this;
        }

        public ViewMarginsBuilder setBottom(int bottom) {
            this.bottom = bottom;
            return this;
        }

        public ViewMarginsBuilder setRight(int right) {
            this.right = right;
            return this;
        }
    }
}
