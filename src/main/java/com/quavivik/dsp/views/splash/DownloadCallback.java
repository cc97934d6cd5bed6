/*
 * Handles the splash download response: it collects the URL of each listed image and preloads them
 * all with a single ImageDownloadCallback. The counters are one-element arrays and the info list
 * is shared, so every per-image result updates the same totals. The last result can then report
 * the whole batch. A null response, data or image list ends the handling with nothing loaded or
 * journaled.
 */
package com.quavivik.dsp.views.splash;

import android.app.Application;

import com.quavivik.dsp.api.entity.DSPSplashDownloadEntity;
import com.quavivik.dsp.api.entity.bi.BIImageDownloadInfo;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DownloadCallback extends ResponseCallback<DSPSplashDownloadEntity> {
    final Application application;
    final String splashId;
    final String reqId;

    DownloadCallback(Application application, String splashId, String reqId) {
        this.application = application;
        this.splashId = splashId;
        this.reqId = reqId;
    }

    @Override
    public void onSuccess(int statusCode, DSPSplashDownloadEntity response, Map<String, String> responseHeaders, boolean isNewData, long timestamp, String rawData) {
        if (response == null || response.getData() == null) {
            return;
        }
        List<DSPSplashDownloadEntity.DataBean.cListBean> imageList = response.getData().getCList();
        if (imageList == null) {
            return;
        }
    
        int[] handledCount = {0};
        List<BIImageDownloadInfo> infos = new ArrayList<>();
        // 启动下载
        List<String> urls = new ArrayList<>();
        // The URL list keeps the order and count of imageList, and ImageDownloadCallback compares
        // against that count to spot the last result.
        for (DSPSplashDownloadEntity.DataBean.cListBean item : imageList) {
            urls.add(item.getUrl());
        }

        int[] successCount = {0};

        DSPSplashUtils.preloadImages(urls, application, new ImageDownloadCallback(this, null, handledCount, infos, successCount, imageList));

    }

    @Override
    public void onFail(int statusCode, DSPSplashDownloadEntity response, Map<String, String> responseHeaders, boolean isCachedData, long timestamp, String rawData) {

    }

}
