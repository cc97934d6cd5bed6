/*
 * A single callback with no arguments, run when an action occurs.
 */
package com.quavivik.dict.ui.listener;

public interface OnActionListener {

    void onAction();

}
