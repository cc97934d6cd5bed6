/*
 * Starts background upload tasks: one builds a PostInfo event from analytics arguments and runs it
 * through Report, the other sends an AliasSetReport through AliasReport. Both return at once and
 * never look at the task's result.
 */
package com.quavivik.pushsdk.analytic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.quavivik.common.util.AndroidVersionUtils;
import com.quavivik.pushsdk.analytic.model.PostInfo;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsReportHelper {

    /**
     * Builds a JSON object with "mid", "mode", "type" and "extra", storing isCheck under "type"
     * and parsing extra as a JSON object; if extra is not valid JSON the exception is printed and
     * the returned string keeps only the fields put before it, so "extra" is missing.
     */
    private static String createExtJson(String mid, int mode, int isCheck,
                                        String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put("mode", mode);
            json.put("type", isCheck);
            JSONObject ext = new JSONObject(extra);
            json.put("extra", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @SuppressLint("NewApi")
    public static void report(Context ctx, AnalyticType type, String category,
                              String action, String mid, int mode, int isCheck, String extra) {
        Report report = new Report(ctx);
        String time_str = TimeUtils.getTime();
        long time = TimeUtils.getTimeStamp();
        PostInfo.Builder builder;
        builder = new PostInfo.Builder(ctx, type.getId(), category, action,
                createExtJson(mid, mode, isCheck, extra),
                time_str, time);
        // From Honeycomb on, executeOnExecutor with the thread pool lets several reports upload in
        // parallel rather than queueing on the default serial executor.
        if (!AndroidVersionUtils.isAtLeastHoneycomb()) {
            report.execute(builder);
        } else {
            report.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, builder);
        }
    }

    @SuppressLint("NewApi")
    public static void report(Context ctx, AliasSetReport info) {
        AliasReport report = new AliasReport(ctx);
        if (!AndroidVersionUtils.isAtLeastHoneycomb()) {
            report.execute(info);
        } else {
            report.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
        }
    }
}
