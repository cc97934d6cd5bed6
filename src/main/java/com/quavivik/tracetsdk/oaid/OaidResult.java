/*
 * Plain snapshot of an OAID lookup: the identifier, which may be null, and a status code that
 * stays STATUS_UNKNOWN until set.
 */
package com.quavivik.tracetsdk.oaid;

public class OaidResult {
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_UNSUPPORTED = 1;
    public static final int STATUS_SUPPORTED = 2;

    private String oaid;
    private int status = STATUS_UNKNOWN;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
