package com.quavivik.share;

import com.quavivik.common.util.Logger;
import com.quavivik.share.model.ShareModel;

/**
 * The share module's event log. Codes: 10000 no client installed, 10001 success, 10002 cancel,
 * 10003 failure.
 */
public class ShareLogger {

    private static final String TAG = "ShareSDK";

    public static void logShareEvent(String code, ShareModel shareModel, ShareChannel channel) {
        Logger.i(TAG, code, channel == null ? "" : channel.name(),
                shareModel == null ? "" : shareModel.link, shareModel == null ? "" : shareModel.shareTitle);
    }

    public static void logEvent(String code, String message) {
        Logger.i(TAG, code, message);
    }
}
