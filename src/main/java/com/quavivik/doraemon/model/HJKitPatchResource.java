package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a patch update check: where the patch is, its MD5 and its version.
 */
public class HJKitPatchResource extends BaseDoraemonModel {

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data {
        @SerializedName("url")
        private String mUrl;

        @SerializedName("hash")
        private String mHash;

        @SerializedName("patchVersion")
        private String mPatchVersion;

        public String getUrl() {
            return mUrl;
        }

        public String getHash() {
            return mHash;
        }

        public String getPatchVersion() {
            return mPatchVersion;
        }
    }
}
