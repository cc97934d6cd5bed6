/*
 * Implements the status listener for request data by ignoring every status change and always
 * returning false.
 */
package com.quavivik.dict.ui.discovery.utils;

import com.quavivik.hsinterface.http.AbsRequestData;

import o.StatusListener;

public class ApiStatueMonitor implements StatusListener<AbsRequestData> {

    @Override
    public boolean onStatusChanged(AbsRequestData data, int status) {
        return false;
    }
}
