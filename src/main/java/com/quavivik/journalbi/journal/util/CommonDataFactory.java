/*
 * Builds the common header for analytics records from device, app and login state read at the
 * moment of the call.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.pushsdk.utils.TimeUtils;
import com.quavivik.tracetsdk.DeviceInfo2;

public class CommonDataFactory {

    /**
     * 创建BICommon实例
     */
    public static BICommonData buildCommonData(Context context, String appKey) {
        // With no context nothing can be read, so the caller gets null instead of a partly filled
        // object.
        if (context == null) {
            return null;
        }
        BICommonData commonData = new BICommonData();
        commonData.setChannel(DeviceInfoHelper.getChannel(context));
        commonData.setVersion(DeviceInfoHelper.getDeviceKey(context));
        // getUserId returns null when ContextHolder holds no context, so this field can be null
        // even though the context passed here is not.
        commonData.setUserID(LoginPreferences.getUserId());
        // Both timestamp and time are taken fresh on each call, so two headers built apart carry
        // different times.
        commonData.setTimestamp(System.currentTimeMillis());
        commonData.setOSVersion(DeviceInfoHelper.getOsVersion());
        commonData.setNetwork(DeviceInfoHelper.getAppVersion(context));
        commonData.setMCCMNC(DeviceInfoHelper.getNetworkOperator(context));
        commonData.setTime(TimeUtils.getTime());
        commonData.setTracetNo(DeviceInfo2.getEncodedTracetNoOld(context));
        commonData.setAppKey(appKey);
        commonData.setDeviceID(DeviceInfoHelper.getDeviceId(context));
        commonData.setDeviceName(DeviceUtils.getDeviceModel());
        commonData.setResolution(DeviceInfoHelper.getScreenSize().toString());
        return commonData;
    }
}
