/*
 * Holds grid layout values (columns, spacing, padding, corner radius, height, margin, divider
 * size) that can only be read once built. They are set through the nested Builder, and any value
 * never set stays 0. No setters exist on the built object, so its values stay fixed after build.
 */
package com.quavivik.imageselector;

public class SelectorOptions {

    private int columns; //图片列数
    private int spacing; //间距
    private int padding; //距离两边的间隙
    private int cornerRadius; //圆角
    private int height;
    private int margin;
    private int dividerSize;

    /**
     * Parameters take height before cornerRadius, unlike the field order; build passes them in
     * this same order.
     */
    private SelectorOptions(int columns, int spacing, int padding, int height, int cornerRadius, int margin, int dividerSize) {
        this.columns = columns;
        this.spacing = spacing;
        this.padding = padding;
        this.cornerRadius = cornerRadius;
        this.height = height;
        this.margin = margin;
        this.dividerSize = dividerSize;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getHeight() { return height; }

    public int getDividerSize() {
        return dividerSize;
    }

    public int getCornerRadius() { return cornerRadius; }

    public int getMargin() {
        return margin;
    }

    public int getColumns() { return columns; }

    public int getPadding() {
        return padding;
    }

    /**
     * Each setter returns the builder so calls can be chained; build may be called repeatedly.
     */
    public static class Builder {

        private int columns;
        private int spacing;
        private int padding;
        private int cornerRadius;
        private int height;
        private int margin;
        private int dividerSize;

        public Builder() {
        }

        public Builder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setDividerSize(int dividerSize) {
            this.dividerSize = dividerSize;
            return this;
        }

        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * Each call makes a new SelectorOptions from the builder's current values, so later setter
         * calls do not change ones already built.
         */
        public SelectorOptions build() {
            return new SelectorOptions(columns, spacing, padding, height, cornerRadius, margin, dividerSize);
        }
    }

}
