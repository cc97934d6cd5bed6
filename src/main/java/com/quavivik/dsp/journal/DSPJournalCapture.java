/*
 * Singleton that records ad journal events. Each track method hands the event to the base class's
 * enqueue with a fixed event id. onCapture, given that id as its first value, stamps the event
 * with the id and the user id, then starts DSPJournalService to capture it.
 */
package com.quavivik.dsp.journal;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.basejournal.capture.AbstractJournalCapture;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

import junit.framework.Assert;

public final class DSPJournalCapture extends AbstractJournalCapture<DSPJournalInfo, String> {

    private static DSPJournalCapture INSTANCE = new DSPJournalCapture();

    private DSPJournalCapture() {
    }

    public static DSPJournalCapture getInstance() {
        return INSTANCE;
    }

    @Override
    protected void onCapture(Context context, DSPJournalInfo event, String... values) {
        // values must hold at least one entry. The first entry is the event id, and an empty id
        // throws IllegalArgumentException.
        Assert.assertTrue(values != null && values.length > 0);
        String eId = values[0];//获取eid
        if (TextUtils.isEmpty(eId)) { //不能为空
            throw new IllegalArgumentException("eId should not be null or empty");
        }
        // A null event is not filled in but is still passed on, and startCapture then does nothing
        // with it.
        if (event != null && !TextUtils.isEmpty(eId)) {//填充数据
            event.setEID(eId);
            event.setHJId(DspSdk.getUserId());
        }
        /**启动服务*/
        DSPJournalService.startCapture(context, event);
    }

    /**
     * The track methods differ only in the id string they pass; for example, trackShow passes
     * "show".
     */
    public void trackRequest(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "req");
    }

    public void trackShow(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "show");
    }

    public void trackClick(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "click");
    }

    public void trackClose(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "close");
    }

    public void trackSkip(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "skip");
    }

    public void trackInsImg(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "ins_img");
    }

    public void trackReplay(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "replay");
    }

    public void trackNoWechat(@NonNull Context context, @NonNull DSPJournalInfo event) {
        trackEvent(context, event, "nowechat");
    }

    public void trackEvent(@NonNull Context context, @NonNull DSPJournalInfo event, @NonNull String eid) {
        // The application context is passed on rather than the caller's context.
        enqueue(context.getApplicationContext(), event, eid);
    }

}
