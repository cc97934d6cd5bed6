/*
 * Uploads one analytics event on a background thread: the builder is given defaults and built into
 * a PostInfo, whose converted form is posted gzip-compressed to a fixed tracking endpoint. The
 * headers declare a binary body with gzip encoding to match write, plus a user agent and an
 * encoded device number. Up to three attempts are made, stopping early when connect fails.
 */
package com.quavivik.pushsdk.analytic;

import android.content.Context;
import android.util.Pair;

import com.quavivik.common.util.Logger;
import com.quavivik.pushsdk.analytic.model.PostInfo;
import com.quavivik.pushsdk.analytic.model.PostInfoConvertor;
import com.quavivik.pushsdk.utils.StringUtils;
import com.quavivik.tracetsdk.DeviceInfo2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class Report extends IReport<PostInfo.Builder, Integer, PostInfo> {

    private Context ctx;

    public Report(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected List<Pair<String,String>> createDefaultHead() {
        List<Pair<String,String>> heads = new ArrayList<>();
        heads.add(new Pair<>("Content-Type", "application/octet-stream"));
        heads.add(new Pair<>("Content-Encoding", "gzip"));
        heads.add(new Pair<>("UserAgent", StringUtils.getUserAgent()));
        heads.add(new Pair<>("TracetNo", DeviceInfo2.getEncodedTracetNoOld(ctx)));
        return heads;
    }

    @Override
    protected String createDefaultUrl() {
        return "https://mtrack.track.example/postEvent";
    }

    /**
     * Null or empty params give null. setDefault runs on the worker thread before build. A 200
     * returns at once; other status codes or exceptions retry after destroyed releases the
     * connection, and the built info is returned whether the upload succeeded or not.
     */
    @Override
    protected PostInfo doInBackground(PostInfo.Builder... params) {
        if (params == null || params.length <= 0) {
            return null;
        }
        PostInfo.Builder builder = params[0];
        builder.setDefault();
        // post bi info
        PostInfo info = builder.build();
        for (int i = 0; i < 3; i++) {
            boolean conn = connect(createDefaultUrl(), createDefaultHead(), "POST");
            Logger.log("PushSDK","connect : " + conn + " createDefaultUrl : " + createDefaultUrl());
            if (conn) {
                try {

                    OutputStream os = mConn.getOutputStream();
                    write(os, info);
                    int code = mConn.getResponseCode();
                    Logger.log("PushSDK","code : " + code);
                    if (code == 200) {
                        return info;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    destroyed();
                }
            } else {
                // A failed connect ends all attempts instead of trying again.
                break;
            }
        }

        return info;
    }

    @Override
    protected void write(OutputStream os, PostInfo info) throws IOException {
        // The body is gzip-compressed "content=" followed by the converted info in UTF-8.
        GZIPOutputStream gz = new GZIPOutputStream(os);
        gz.write("content=".getBytes("UTF-8"));
        gz.write(PostInfoConvertor.convert(info, false).getBytes("UTF-8"));
        // finish writes the gzip trailer without closing os; the connection's stream is released
        // later by destroyed.
        gz.finish();
    }
}
