package com.quavivik.doraemon.interf;

import java.util.HashMap;

import app.hybrid.ResourceItem;

/**
 * 状态监听器.
 *
 */
public interface StatusListener {
    /**
     * 状态数据信息.
     *
     * @param resourceItem 状态对应的资源
     * @param status       当前的状态值
     * @param statusBundle 状态信息
     */
    void onStatusChanged(ResourceItem resourceItem, DoraemonStatus status, HashMap<String, Object> statusBundle);
}
