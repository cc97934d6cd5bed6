/*
 * Contract for a swipe adapter: give each position's swipe layout resource id and report dataset
 * changes.
 */
package com.quavivik.hjwordbookuikit.view.swipelayout.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
    void notifyDatasetChanged();
}
