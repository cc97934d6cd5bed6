/*
 * Finishes a banner load for one hot-word row. On success it sets the picture from the URL and
 * hands the bitmap to PaletteLoader, which colours the row's text background using
 * RoundedDrawableFactory. Failures are ignored, leaving whatever picture the bind already set.
 */
package com.quavivik.dict.ui.adapter;

import android.graphics.Bitmap;

import com.quavivik.dict.media.PaletteLoader;

class HotWordImageSubscriber extends HotWordHistoryAdapter.BitmapLoadSubscriber {
    
    final HotWordHistoryAdapter adapter;
    final HotWordHistoryAdapter.HotWordViewHolder viewHolder;
    final String url;
    
    HotWordImageSubscriber(HotWordHistoryAdapter adapter, HotWordHistoryAdapter.HotWordViewHolder viewHolder,
                           String url) {
        // Needed because BitmapLoadSubscriber is an inner class of the adapter.
        adapter.super();
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.url = url;
    }
    
    @Override
    void onLoadSucceeded(Bitmap bitmap) {
        viewHolder.picture.setImageURI(url);
        PaletteLoader.with(url).addTarget("normal").addView(viewHolder.textBackground)
                .animate(true).setDrawableFactory(new RoundedDrawableFactory(this)).into(bitmap);
    }
    
    @Override
    void onLoadFailed(String message) {
    }
}
