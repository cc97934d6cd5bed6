/*
 * A single callback with no arguments, run when something closes.
 */
package com.quavivik.dict.ui.listener;

public interface OnCloseListener {
    void onClose();
}
