/*
 * Handles clicks on one hot-word row by passing that row's data to the adapter's click listener.
 * The listener field is read at click time, so one set after binding still receives the click, and
 * none set means the click does nothing.
 */
package com.quavivik.dict.ui.adapter;

import android.view.View;

import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;

class HotWordClickListener implements View.OnClickListener {
    
    final HotWordHistoryAdapter adapter;
    final HotWordRspModel.HotWordData data;
    
    HotWordClickListener(HotWordHistoryAdapter adapter, HotWordRspModel.HotWordData data) {
        this.adapter = adapter;
        this.data = data;
    }
    
    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onHotWordClick(data);
        }
    }
}
