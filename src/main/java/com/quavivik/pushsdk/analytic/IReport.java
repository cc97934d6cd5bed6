/*
 * Base AsyncTask for HTTP uploads: subclasses supply the URL, headers and body encoding, and call
 * connect, write and destroyed around each attempt. The connection and response streams live in
 * instance fields, so one task object handles one request at a time and destroyed must run before
 * the next connect. readResponce reads a reply that may be gzip-encoded, and zip packs bytes into
 * a single zip entry.
 */
package com.quavivik.pushsdk.analytic;

import android.os.AsyncTask;
import android.util.Pair;

import com.quavivik.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class IReport<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    /**
     * Used for both the connect and read timeouts, in milliseconds.
     */
    public static final int TIMEOUT = 30000;
    private GZIPInputStream mZin;
    private InputStream mIn;
    private ByteArrayOutputStream mBaos;
    protected HttpURLConnection mConn;
    /**
     * A 2048-byte read buffer reused by both branches of readResponce.
     */
    private byte[] buffer = new byte[2048];

    /**
     * Creates the connection object and sets method, 30 s timeouts and every header;
     * openConnection does not contact the server, so network failures surface later at
     * getOutputStream or getResponseCode. Any exception here, such as a malformed URL, returns
     * false.
     */
    protected boolean connect(String url, List<Pair<String,String>> headers, String requestMethod){
        try {
            Logger.log("PushSDK","connect url : " + url);
            URL u = new URL(url);
            mConn = (HttpURLConnection) u.openConnection();
            mConn.setDoInput(true);
            mConn.setDoOutput(true);
            mConn.setRequestMethod(requestMethod);
            mConn.setConnectTimeout(TIMEOUT);
            mConn.setReadTimeout(TIMEOUT);
            for (Pair<String,String> head : headers){
                mConn.addRequestProperty(head.first, head.second);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected abstract List<Pair<String,String>> createDefaultHead();

    protected abstract String createDefaultUrl();

    /**
     * Closes the raw stream, the gzip wrapper and the buffer, then disconnects, nulling each field
     * so repeated calls do nothing more; close failures are printed and ignored.
     */
    protected final void destroyed() {
        if (mIn != null) {
            try {
                mIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mIn = null;
        }
        if (mZin != null) {
            try {
                mZin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mZin = null;
        }
        if (mBaos != null) {
            try {
                mBaos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBaos = null;
        }
        if (mConn != null) {
            mConn.disconnect();
            mConn = null;
        }
    }

    /**
     * Needs a prior successful connect. Reads the whole body into memory, unwrapping it with
     * GZIPInputStream when Content-Encoding contains "gzip"; the streams stay in fields until
     * destroyed closes them.
     */
    protected final byte[] readResponce() throws IOException {
        mIn = mConn.getInputStream();
        mBaos = new ByteArrayOutputStream();
        String encoding = mConn.getContentEncoding();
        if (encoding != null && encoding.contains("gzip")) {
            mZin = new GZIPInputStream(mIn);
            int len = 0;
            while ((len = mZin.read(buffer)) != -1) {
                mBaos.write(buffer, 0, len);
            }
        } else {
            int len = 0;
            while ((len = mIn.read(buffer)) != -1) {
                mBaos.write(buffer, 0, len);
            }
        }
        return mBaos.toByteArray();
    }

    protected abstract void write(OutputStream os, Result info)
            throws IOException;

    /**
     * Stores src as one entry named "bisdk"; closing the ZipOutputStream writes the archive's
     * closing records before the bytes are taken.
     */
    public byte[] zip(byte[] src) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipEntry zipEntry = new ZipEntry("bisdk");
        ZipOutputStream zipoutputStream = new ZipOutputStream(bos);
        zipoutputStream.putNextEntry(zipEntry);
        zipoutputStream.write(src, 0, src.length);
        zipoutputStream.close();
        return bos.toByteArray();
    }
}
