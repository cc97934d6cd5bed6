/*
 * Contract for fetching a resource version and later turning that resource's recorded current
 * state into a RESULT model; resolveResource finds a downloaded copy only after download has
 * recorded one.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import app.hybrid.BaseModel;
import app.hybrid.RemoteVersionInfo;
import app.hybrid.ResourceItem;

public interface ResourceLoader<RESULT extends BaseModel> {
    /**
     * 下载
     * 该资源加一下操作:
     * 1.下载；
     * 2.校验；
     * 3.记录current
     */
    <D extends ResourceItem> void download(Context context, D resource, RemoteVersionInfo remoteVersionInfo);

    /**
     * 根据current找到对应的资源
     */
    <D extends ResourceItem> RESULT resolveResource(Context context, D resource);
}
