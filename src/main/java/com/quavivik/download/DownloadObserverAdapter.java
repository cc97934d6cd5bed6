/*
 * Leaves onItem and onItems abstract and adds an empty onProgress hook that subclasses may
 * override.
 */
package com.quavivik.download;

import com.quavivik.download.model.DownloadInfo;

import app.markers.MethodFlag;

public abstract class DownloadObserverAdapter implements DownloadRepository.Observer2<DownloadInfo> {
    @MethodFlag
    public void onProgress(long taskId, long downloadedBytes, long totalBytes) {
    }
}
