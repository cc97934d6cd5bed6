/*
 * Counts per-image preload results for one splash download. Once every image in the list has
 * reported, it journals a single "img" event with the total image count, the success count and one
 * info entry per image that was actually loaded. It shares its counters and list with the
 * DownloadCallback that created it. It takes that callback's application, splash id and request id
 * for the event.
 */
package com.quavivik.dsp.views.splash;

import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.dsp.api.entity.bi.BIImageDownloadInfo;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

import java.util.List;

class ImageDownloadCallback extends DSPSplashUtils.ResultCallback<String> {
    final DownloadCallback outer;
    final int[] handledCount;
    final List infos;
    final int[] successCount;
    final List imageList;

    ImageDownloadCallback(DownloadCallback downloadCallback, String value, int[] handledCount, List infos, int[] successCount, List imageList) {
        super(value);
        this.outer = downloadCallback;
        this.handledCount = handledCount;
        this.infos = infos;
        this.successCount = successCount;
        this.imageList = imageList;
    }

    @Override
    public void onResult(boolean status, long size, int time, String result) {

        handledCount[0]++;
        // Cached images report time -1 and are left out of infos, though they still count as
        // handled.
        if (time >= 0) {
            infos.add(new BIImageDownloadInfo(status, String.valueOf(size), String.valueOf(time) + ""));
        }
        if (status) {
            successCount[0]++;
        }

        // Example: three images, one already cached and two loaded with one success. handledCount
        // reaches 3, infos holds 2 entries, allCount is 3 and downCount is 1. If all three were
        // cached, infos stays empty and no event is sent.
        if (handledCount[0] == imageList.size()) {
            if (infos.size() > 0) {
                ExtJsonData extJsonData = new ExtJsonData();
                extJsonData.put("allCount", imageList.size());
                extJsonData.put("downCount", successCount[0]);
                extJsonData.put("imgs", infos);
                DSPJournalInfo journalInfo = new DSPJournalInfo.Builder(outer.application,
                        EncodeUtils.toLong(outer.splashId),
                        outer.reqId,
                        true,
                        -1)
                        .setEXTJsonData(extJsonData)
                        .build();
                DSPJournalCapture.getInstance().trackEvent(outer.application, journalInfo, "img");
            }
        }
    }

}
