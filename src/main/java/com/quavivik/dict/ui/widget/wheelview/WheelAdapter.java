package com.quavivik.dict.ui.widget.wheelview;

/**
 * Adapter supplying the items of a wheel view.
 */
public interface WheelAdapter {
    /**
     * indexOf maps a value back to its position, the reverse of getItem.
     */
    String getItem(int index);

    int indexOf(String value);

    int getItemCount();
}
