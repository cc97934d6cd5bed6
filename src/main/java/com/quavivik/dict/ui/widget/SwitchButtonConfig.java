package com.quavivik.dict.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Colours and thumb image of a {@link SwitchButton}. A disabled colour replaces the track colours
 * until {@link #resetColor()}.
 */
public class SwitchButtonConfig {
    static final int DEFAULT_ON_COLOR = Color.parseColor("#FF1E88E5");
    static final int DEFAULT_OFF_COLOR = Color.parseColor("#FFCCCCCC");

    private int onColor = DEFAULT_ON_COLOR;
    private int offColor = DEFAULT_OFF_COLOR;
    private Drawable thumbDrawable;

    public void setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    public void setDisabledColor(int color) {
        onColor = color;
        offColor = color;
    }

    public void resetColor() {
        onColor = DEFAULT_ON_COLOR;
        offColor = DEFAULT_OFF_COLOR;
    }

    int getOnColor() {
        return onColor;
    }

    int getOffColor() {
        return offColor;
    }
}
