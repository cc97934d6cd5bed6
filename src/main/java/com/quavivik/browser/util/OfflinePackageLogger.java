/*
 * Registers a listener on DoraemonManager that turns numeric offline-package status codes into
 * text labels. Each label goes to the debug log, and "<original name>:<label>" is forwarded to the
 * JS-side logger held by JsBridge2 when one is set.
 */
package com.quavivik.browser.util;

import app.hybrid.ResourceItem;

import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.js.JsBridge2;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.LogEntry;

/**
 * 离线包下载日志
 */

public class OfflinePackageLogger {
    public static void registerPackageListener() {
        DoraemonManager.getInstance().setListener(new DoraemonManager.UpdateListener() {
            // This value is kept across callbacks. A code outside 1001–1008 therefore reuses the
            // previous label, or the empty string on the first call.
            String currentStatus = "";

            @Override
            public void onStatusChanged(ResourceItem resourceItem, int status) {
                switch (status) {
                    case 1001:
                        currentStatus = "DOWNLOADING";
                        break;
                    case 1002:
                        currentStatus = "DOWNLOADED";
                        break;
                    case 1003:
                        currentStatus = "DOWNLOAD_FAILED";
                        break;
                    case 1004:
                        currentStatus = "UNZIPPED";
                        break;
                    case 1005:
                        currentStatus = "UNZIP_FAILED";
                        break;
                    case 1006:
                        currentStatus = "VERIFIED";
                        break;
                    case 1007:
                        currentStatus = "VERIFY_FAILED";
                        break;
                    case 1008:
                        currentStatus = "FORCE_UPDATE_NEEDED";
                        break;
                }
                Logger.debug(currentStatus);

                //上报JS
                LogEntry item = new LogEntry(resourceItem.getOriginalName() + ":" + currentStatus, HJLogType.DEBUG, 1);
                // With no JS logger registered, the entry is built but dropped; the debug log
                // above has still been written.
                if (null != JsBridge2.getInstance().getLogger()) {
                    JsBridge2.getInstance().getLogger().onLog(item);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }
}
