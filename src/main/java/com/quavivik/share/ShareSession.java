/*
 * Serializable pair of a ShareModel and the ShareChannel it targets, fixed at construction and
 * only read through its getters afterwards.
 */
package com.quavivik.share;

import com.quavivik.share.model.ShareModel;

import java.io.Serializable;

public class ShareSession implements Serializable {

    private ShareModel mShareModel;
    private ShareChannel mShareChannel;

    public ShareSession(ShareModel shareModel, ShareChannel shareChannel) {
        mShareModel = shareModel;
        mShareChannel = shareChannel;
    }

    public ShareChannel getShareChannel() {
        return mShareChannel;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }
}
