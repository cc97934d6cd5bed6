package com.quavivik.pushsdk.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.pushsdk.PushSdkProviderException;

import com.quavivik.pushsdk.model.QuavivikPushMessage;

/** Shows the notification of a push message and returns its id (-1: not shown here). */
public interface INotifyCreator {

    int createShowNotify(Context context, QuavivikPushMessage extra)
            throws PushSdkProviderException, PackageManager.NameNotFoundException;
}
