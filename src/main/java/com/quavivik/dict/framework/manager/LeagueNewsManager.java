/*
 * Fetches remote dictionary configuration at most once a day and saves its "SearchReward_Config"
 * value into the "statistics_config" preferences. requestFindMessage checks the stored
 * last-request time and whether network use is allowed, then sends the request and records the
 * time. The shared callback then filters the response and writes the value.
 */
package com.quavivik.dict.framework.manager;

import android.content.Context;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.FindRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.List;
import java.util.Map;

public class LeagueNewsManager {
    private static LeagueNewsManager instance = null;

    private LeagueNewsManager() {
    }

    public static LeagueNewsManager getInstance() {
        if (instance == null) {
            synchronized (LeagueNewsManager.class) {
                if (instance == null) {
                    instance = new LeagueNewsManager();
                }
            }
        }
        return instance;
    }

    /**
     * One callback instance serves every request; failures are only logged, with the status code
     * and the raw body.
     */
    private ResponseCallback<FindRspModel> findCallback = new ResponseCallback<FindRspModel>() {
        @Override
        public void onFail(int statusCode, com.quavivik.dict.framework.http.RspModel.FindRspModel rspObject, Map<String, String> headers, boolean fromCache, long cost, String originalJson) {
            if (null == originalJson) {
                LogUtils2.logError("LeagueNewsManager", "getFindMessage Fail + statusCode : " + String.valueOf(statusCode) + ",message : null");
            } else {
                LogUtils2.logError("LeagueNewsManager", "getFindMessage Fail + statusCode : " + String.valueOf(statusCode) + ",message : " + originalJson);

            }
        }

        @Override
        public void onSuccess(int statusCode, com.quavivik.dict.framework.http.RspModel.FindRspModel rspObject, Map<String, String> headers, boolean fromCache, long cost, String originalJson) {
            // A non-zero status or an empty data list leaves the stored value unchanged.
            if (rspObject.getStatus() != 0) {
                return;
            }

            List<FindRspModel.FindModel> findModelList = (List<FindRspModel.FindModel>) rspObject.getData();
            if (findModelList == null || findModelList.size() == 0) {
                return;
            }

            for (FindRspModel.FindModel findModel : findModelList) {
                // Every matching entry is written under the same key, so the last one in the list
                // wins.
                if ("SearchReward_Config".equals(findModel.getConfigType())) {
                    String config_value = findModel.getConfigValue();
                    LogUtils2.logInfo("LeagueNewsManager", "config_value = " + config_value);
                    PreferenceHelper2.putString(AppApplication.appContext, "statistics_config", "SearchReward_Config", config_value);
                }
            }
        }
    };

    /**
     * 请求配置信息，两次请求间隔至少1天
     */
    public void requestFindMessage() {
        Context context = AppApplication.appContext;
        // Zero means no request has been recorded yet.
        long lastRequestTime = PreferenceHelper2.getLong5(context, "statistics_config", "LeagueNewsRequestTime2.0");
        try {
            long currentTime = System.currentTimeMillis();
            // The interval is 24 × 3600 × 1000 = 86,400,000 ms. Math.abs also lets a request
            // through when the stored time is a day or more ahead of the clock.
            if ((0 == lastRequestTime || Math.abs(currentTime - lastRequestTime) >= 1 * 24 * 3600 * 1000)// 两次请求时间间隔必须大于等于1天
                    && NetworkUtils.isNetworkAllowed(AppConfig.getInstance().getApplication())) {
                DictApiRequests.fetchDictConfig(findCallback);
                // The time is saved when the request is sent, not when it succeeds, so a failed
                // request still holds off the next attempt for a day.
                PreferenceHelper2.putLong(context, "statistics_config", "LeagueNewsRequestTime2.0", currentTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logError("NewsThread", e.getMessage());
        }
    }

}
