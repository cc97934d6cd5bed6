/*
 * Builds and sends the SDK's three HTTP requests: ad templates, banner mutex ads and splash
 * creatives. Each request goes to a base URL chosen by getBaseUrl from the app mode and DspSdk's
 * environment. Ad requests take one of two routes. When ProxySwitch is on, they are queued as a
 * DSPTemplateProxy on ProxyManager against the batch path. Otherwise they are posted directly as
 * gzip JSON, and the merged template is saved before the caller's callback runs.
 */
package com.quavivik.dsp.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.DeviceInfoProvider;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.api.entity.DSPBannerMutexRequestEntity;
import com.quavivik.dsp.api.entity.DSPBannerMutexResponseEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPSplashDownloadEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.api.proxy.DSPTemplateProxy;
import com.quavivik.dsp.api.proxy.ProxyManager;
import com.quavivik.dsp.api.proxy.ProxySwitch;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.Map;

public class DspApi {
    public static final String PROD_BASE_URL = "https://prod.api.example/";
    public static final String BETA_BASE_URL = "http://beta.api.example/";
    public static final String QA_BASE_URL = "http://qa.api.example/";
    public static final String QA_DEV_BASE_URL = "http://dev.qa.api.example/";

    public static final String AD_PATH = "/v3/getAd";
    public static final String SPLASH_PATH = "/v2/fullScreenCreativeList/";
    public static final String BANNER_MUTEX_PATH = "/v2/getSideshowAd";
    public static final String KEY_ALL_COUNT = "allCount";
    public static final String KEY_DOWN_COUNT = "downCount";
    public static final String KEY_IMAGES = "imgs";
    public static final String KEY_MILLIS = "ms";
    public static final int ERROR_CODE = -1;

	public static final String BATCH_AD_PATH = "v3/getAd.batch";

	/**
	 * 请求广告
	 */
	public static void requestAds(final Context context, final DSPTemplateParamEntity param, final ResponseCallback<DSPEntity> callback) {
		// ProxySwitch is toggled by DspSdk.startBackgroundTasks and stopBackgroundTasks, so the
		// route is chosen anew on each call.
		if (ProxySwitch.isEnabled()) {
			// 走代理
			String url = getBaseUrl() + BATCH_AD_PATH;
			DSPTemplateProxy proxy = new DSPTemplateProxy(url, param, callback);
			ProxyManager.getInstance().addRequest(proxy);
		} else {
			// 不走代理
			PostRequest request = new PostRequest(context)
					.url(getBaseUrl(), AD_PATH)
					.addHeader("Content-Type", "application/json")
					.addHeader("Content-Encoding", "gzip")
					.addHeader("Accept-Encoding", "gzip")
					.setBody(JsonUtils.toJson(param));
			request.execute(DSPEntity.class, new ResponseCallback<DSPEntity>() {
				@Override
				public void onSuccess(int statusCode, DSPEntity data, Map<String, String> headers, boolean fromCache, long requestTime, String responseString) {
					// saveMergedTemplate runs under the request's SID before the caller's
					// onSuccess, and it runs even when no callback was given.
					DspUtils.saveMergedTemplate(data, param.getSID());
					// The caller's callback is optional; both branches skip it when it is null.
					if (callback != null) {
						callback.onSuccess(statusCode, data, headers, fromCache, requestTime, responseString);
					}
				}

				@Override
				public void onFail(int statusCode, DSPEntity data, Map<String, String> headers, boolean fromCache, long requestTime, String errorMsg) {
					if (callback != null) {
						callback.onFail(statusCode, data, headers, fromCache, requestTime, errorMsg);
					}
				}
			});
		}
	}

    public static void requestBannerMutex(Context context, DSPBannerMutexRequestEntity entity, ResponseCallback<DSPBannerMutexResponseEntity> callback) {
        PostRequest request = new PostRequest(context)
                .url(getBaseUrl(), BANNER_MUTEX_PATH)
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip")
                .setBody(JsonUtils.toJson(entity));
        // The caller's callback is handed straight to execute, with no null guard and no saving
        // step.
        request.execute(DSPBannerMutexResponseEntity.class, callback);
    }

    public static void requestSplashDownload(Context context, String reqId, String sid, ResponseCallback<DSPSplashDownloadEntity> callback) {
        // Without a context or SID nothing is sent and the callback is never called, so a caller
        // waiting on it gets no result.
        if (context == null || TextUtils.isEmpty(sid)) {
            return;
        }
        // The parameter keys match the entities' serialized names: b2 and b3 as in
        // DSPBannerMutexRequestEntity.Item, and be and bf as in DSPBaseParamEntity.
        PostRequest request = new PostRequest(context)
                .url(getBaseUrl(), SPLASH_PATH)
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip")
                .addParam("b2", sid)
                .addParam("b3", reqId)
                .addParam("be", DeviceInfoProvider.getScreenSize().toString())
                .addParam("bf", DspSdk.getAppKey());

        // Wraps the callback only to guard against null; results pass through unchanged.
        request.execute(DSPSplashDownloadEntity.class, new ResponseCallback<DSPSplashDownloadEntity>() {
            @Override
            public void onFail(int statusCode, DSPSplashDownloadEntity data, Map<String, String> headers, boolean fromCache, long requestTime, String errorMsg) {
                if (callback != null)
                    callback.onFail(statusCode, data, headers, fromCache, requestTime, errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, DSPSplashDownloadEntity data, Map<String, String> headers, boolean fromCache, long requestTime, String responseString) {
                if (callback != null)
                    callback.onSuccess(statusCode, data, headers, fromCache, requestTime, responseString);
            }
        });
    }

    /**
     * Any mode other than MODE_NON_DEV uses QA_DEV_BASE_URL whatever the environment. In non-dev
     * mode, ENV_BETA maps to BETA_BASE_URL, ENV_ALPHA maps to QA_BASE_URL, and any other
     * environment, such as ENV_RELEASE, keeps PROD_BASE_URL.
     */
    private static String getBaseUrl() {
        String baseUrl = PROD_BASE_URL;
        if (AppConfig.getInstance().getMode() == HJEnvironment.Mode.MODE_NON_DEV) {
            switch (DspSdk.getEnvironment()) {
                case ENV_BETA:
                    baseUrl = BETA_BASE_URL;
                    break;
                case ENV_ALPHA:
                    baseUrl = QA_BASE_URL;
                    break;
            }
        } else {
            baseUrl = QA_DEV_BASE_URL;
        }
        return baseUrl;
    }

}
