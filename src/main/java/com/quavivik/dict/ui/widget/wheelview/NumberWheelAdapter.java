package com.quavivik.dict.ui.widget.wheelview;

import java.util.Locale;

/**
 * The numbers from min to max, shown with two digits ("08").
 */
public class NumberWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;

    public NumberWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public String getItem(int index) {
        return String.format(Locale.US, "%02d", min + index);
    }

    @Override
    public int indexOf(String value) {
        try {
            int index = Integer.parseInt(value) - min;
            return index >= 0 && index < getItemCount() ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return max - min + 1;
    }
}
