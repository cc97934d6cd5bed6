/*
 * Callback that receives a chosen word together with an integer level.
 */
package com.quavivik.dict.ui.listener;

public interface OnWordSelectedListener {
    void onWordSelected(String word, int level);
}
