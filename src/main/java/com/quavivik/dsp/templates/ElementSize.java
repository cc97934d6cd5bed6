/*
 * Holds an int width and height plus four-sided spacing, used as an element's primary or secondary
 * size. The parser hands a parent's size down to its children. toString renders the size as
 * width*height, so a 320 by 50 size prints as 320*50.
 */
package com.quavivik.dsp.templates;

public class ElementSize {
    private int width;
    private int height;
    /**
     * Starts at zero on every side, so getSpacing returns non-null unless setSpacing was given
     * null, which it stores unchecked.
     */
    private Spacing spacing = new Spacing(0,0,0,0);

    public ElementSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public Spacing getSpacing() {
        return spacing;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSpacing(Spacing spacing) {
        this.spacing = spacing;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString(){
        return getWidth()+"*"+getHeight();
    }

    /**
     * Mutable insets that the constructor takes in left, top, right, bottom order. No values are
     * checked, so negative insets pass through unchanged.
     */
    public static class Spacing {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public Spacing(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}
