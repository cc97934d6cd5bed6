/*
 * Gson-mapped bridge argument carrying a file's URI and MIME type under the JSON keys "uri" and
 * "mimeType"; both stay null when the keys are absent.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileTransferUpload implements BaseJSModelData {
    @SerializedName("mimeType")
    private String mMimeType;

    @SerializedName("uri")
    private String mUri;

    public FileTransferUpload() {
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getUri() {
        return mUri;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
