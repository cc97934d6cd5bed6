/*
 * Posts an AliasSetReport as a JSON request body to a fixed device endpoint on an AsyncTask worker
 * thread, using IReport's shared connection helpers. The headers carry the JSON content type, a
 * user agent and an encoded device number. Up to three attempts are made, and the same report
 * object is returned whether or not any attempt got a 200.
 */
package com.quavivik.pushsdk.analytic;

import android.content.Context;
import android.util.Pair;

import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.utils.StringUtils;
import com.quavivik.tracetsdk.DeviceInfo2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AliasReport extends
        IReport<AliasSetReport, Integer, AliasSetReport> {

    private Context ctx;

    public AliasReport(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected List<Pair<String, String>> createDefaultHead() {
        List<Pair<String, String>> heads = new ArrayList<Pair<String, String>>();
        heads.add(new Pair<String, String>("Content-Type",
                "application/json"));
        heads.add(new Pair<String, String>("UserAgent",
                StringUtils.getUserAgent()));
        heads.add(new Pair<String, String>("TracetNo", DeviceInfo2.getEncodedTracetNoOld(ctx)));
        return heads;
    }

    @Override
    protected String createDefaultUrl() {
        return "https://notify.push.example/push/v1/device";
    }

    /**
     * Null or empty params give null. Each attempt opens a new connection, writes the body and
     * reads the status, and destroyed in finally releases that connection so the next attempt
     * starts fresh. A non-200 status or an exception moves on to the next attempt.
     */
    @Override
    protected AliasSetReport doInBackground(AliasSetReport... params) {
        if (params == null || params.length <= 0) {
            return null;
        }
        AliasSetReport info = params[0];
        // retries stop as soon as a connection cannot be opened
        for (int i = 0; i < 3 && connect(createDefaultUrl(), createDefaultHead(), "POST"); i++) {
            try {
                OutputStream os = mConn.getOutputStream();
                write(os, info);
                int code = mConn.getResponseCode();
                if (code == 200) {
                    return info;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                destroyed();
            }
        }
        return info;
    }

    @Override
    protected void write(OutputStream os, AliasSetReport info)
            throws IOException {
        // The body is the report's toString encoded as UTF-8, so its format is whatever
        // AliasSetReport produces.
        os.write(info.toString().getBytes("UTF-8"));
    }
}
