/*
 * Builds and sends the GET requests that ask the update service for new config, hybrid, plugin and
 * patch resources, all through static methods. Each public request method builds a GetRequest on
 * the shared host in CURRENT_HOST, adds the common headers and, for hybrid, plugin and patch, one
 * query parameter per resource name and version. It then executes the request with the caller's
 * callback and logs a BI page-view event. The config, hybrid and plugin methods first check the
 * resource list and return silently if it does not match. setEnvironment switches the host for
 * every later request, while the Hj-Env header comes separately from the app's configured
 * environment, so the two can differ.
 */
package com.quavivik.doraemon.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitPatchResource;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.HashMap;
import java.util.List;

import app.hybrid.ResourceItem;

/**
 * 针对请求url进行简单的逻辑整合.
 *
 */
public class CheckUpdatesApi {

    /**
     * Tags sent in the Hj-Env header; currentEnvironmentTag picks one from the app environment.
     */
    private static final String QA_ENV_TAG = "QA";
    private static final String YZ_ENV_TAG = "YZ";
    private static final String PD_ENV_TAG = "PD";
    /**
     * Indexes accepted by setEnvironment; any other value also selects the production host.
     */
    public static final int ENV_QA_INDEX = 0;
    public static final int ENV_YZ_INDEX = 1;
    public static final int ENV_PD_INDEX = 2;

    /**
     * Base URLs that setEnvironment chooses between; only the production one uses HTTPS.
     */
    private static final String QA_HOST = "http://qa.update-service.example";
    private static final String YZ_HOST = "http://staging.update-service.example";
    private static final String PD_HOST = "https://update-service.example";

    /**
     * Plain static host shared by every request method and read when each request is built; it
     * starts on production until setEnvironment changes it.
     */
    private static String CURRENT_HOST = PD_HOST;

    /**
     * Endpoint paths appended to the current host, one per resource kind.
     */
    private static final String HYBRID_PATH = "/check_updates/hybrid";
    private static final String PLUGIN_PATH = "/check_updates/plugin";
    private static final String CONFIG_PATH = "/check_updates/config";
    private static final String PATCH_PATH = "/check_updates/patch";

    public static final String HEADER_ACCEPT = "Accept";
    /**
     * Accept value that asks the update service for its v1 JSON response format.
     */
    public static final String MIME_DORAEMON_V1_JSON = "application/vnd.example.mmp.doraemon-v1+json";
    public static final String HEADER_HJ_USER_AGENT = "HJUserAgent";
    public static final String HEADER_HJ_ENV = "Hj-Env";

    /**
     * Adds the headers every request carries: the app user agent twice (the standard header and
     * the custom one), the access token, the Accept type and the environment tag.
     */
    private static void addRequestHeaders(String accessToken, GetRequest request) {
        request.addHeader("User-Agent", AppConfig.getInstance().getUserAgent())
                .addHeader(HEADER_HJ_USER_AGENT, AppConfig.getInstance().getUserAgent())
                .addHeader("Access-Token", accessToken)
                .addHeader(HEADER_ACCEPT, MIME_DORAEMON_V1_JSON)
                .addHeader(HEADER_HJ_ENV, currentEnvironmentTag());

        Logger.debug("kkkkkkkk", "User-Agent:" + AppConfig.getInstance().getUserAgent());
        Logger.debug("kkkkkkkk", HEADER_HJ_USER_AGENT + ":" + AppConfig.getInstance().getUserAgent());
        // Keeps the token out of the debug log: a null or empty token logs as empty, any other as
        // three asterisks.
        Logger.debug("kkkkkkkk", "Access-Token:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        Logger.debug("kkkkkkkk", HEADER_ACCEPT + ":" + MIME_DORAEMON_V1_JSON);
        Logger.debug("kkkkkkkk", HEADER_HJ_ENV + ":" + currentEnvironmentTag());
    }

    /**
     * Adds one query parameter per item, keyed by original name with its version as value, with no
     * filtering by resource type; duplicate names are passed to addParam again, with whatever
     * effect GetRequest gives that.
     */
    private static void addResourceVersions(List<ResourceItem> resourceItemList, GetRequest request) {
        for (int i = 0; i < resourceItemList.size(); i++) {
            request.addParam(resourceItemList.get(i).getOriginalName(), resourceItemList.get(i)
                    .getVersion());
        }
    }

    /**
     * Adds only HYBRID items and returns true when at least one was added, so an empty list or one
     * with no hybrid item yields false.
     */
    private static boolean addHybridVersions(List<ResourceItem> resourceItemList, PostRequest request) {
        boolean resourceVersionAdded = false;
        for (int i = 0; i < resourceItemList.size(); i++) {
            if (resourceItemList.get(i).getHJKitResourceType() == HJKitResourceType.HYBRID) {
                request.addParam(resourceItemList.get(i).getOriginalName(), resourceItemList.get(i)
                        .getVersion());

                resourceVersionAdded = true;
            }
        }

        return resourceVersionAdded;
    }


    /**
     * Proceeds only when the list is non-empty and its first item is CONFIG; otherwise it returns
     * without touching the callback. No resource versions are sent, only headers, and the body is
     * delivered as a raw String.
     */
    public static void requestConfigUpdates(Context context, List<ResourceItem> resourceItemList,
                                            String accessToken, ResponseCallback<String> callback) {

        if (isInvalidResourceList(resourceItemList, HJKitResourceType.CONFIG)) {
            return;
        }

        GetRequest request = new GetRequest(context).setUrl(getCurrentHost(), CONFIG_PATH);

        addRequestHeaders(accessToken, request);

        // The BI event is logged after execute returns, without regard to the response the
        // callback later receives.
        request.execute(String.class, callback);
        trackEvent(context, "Bi_config_request");
    }

    /**
     * Same gate as the config request but requiring a HYBRID first item; every item's name and
     * version is sent and the response is parsed into CheckUpdatesModelResult.
     */
    public static void requestHybridUpdates(Context context, List<ResourceItem> resourceItemList, String accessToken,
                                            ResponseCallback<CheckUpdatesModelResult> callback) {
        // Only the first item's type is checked, so a mixed list that starts with a hybrid item
        // passes and all its items are sent.
        if (isInvalidResourceList(resourceItemList, HJKitResourceType.HYBRID)) {
            return;
        }

        GetRequest request = new GetRequest(context).setUrl(getCurrentHost(), HYBRID_PATH);

        addRequestHeaders(accessToken, request);
        addResourceVersions(resourceItemList, request);

        request.execute(CheckUpdatesModelResult.class, callback);

        trackEvent(context, "Bi_offlinepackage_request");
    }

    /**
     * Unlike the other request methods there is no list check: a null list throws
     * NullPointerException in addResourceVersions, and an empty list sends a request with no
     * version parameters.
     */
    public static void requestPatchUpdates(Context context, List<ResourceItem> resourceItemList,
                                           String accessToken, String abTestItem, ResponseCallback<HJKitPatchResource>
                                                   callback) {
        GetRequest request = new GetRequest(context).setUrl(getCurrentHost(), PATCH_PATH);

        addRequestHeaders(accessToken, request);

        // Sent only when non-null; an empty string is still added as a parameter.
        if (abTestItem != null) {
            request.addParam("abTestItem", abTestItem);
        }

        addResourceVersions(resourceItemList, request);

        request.execute(HJKitPatchResource.class, callback);

        trackEvent(context, "Bi_patch_request");
    }


    /**
     * Same flow as the hybrid request, gated on a PLUGIN first item and posted to the plugin path.
     */
    public static void requestPluginUpdates(Context context, List<ResourceItem> resourceItemList,
                                            String accessToken, ResponseCallback<CheckUpdatesModelResult> callback) {
        if (isInvalidResourceList(resourceItemList, HJKitResourceType.PLUGIN)) {
            return;
        }

        GetRequest request = new GetRequest(context).setUrl(getCurrentHost(), PLUGIN_PATH);

        addRequestHeaders(accessToken, request);
        addResourceVersions(resourceItemList, request);

        request.execute(CheckUpdatesModelResult.class, callback);

        trackEvent(context, "Bi_plugin_request");
    }

    /**
     * Maps ENV_ALPHA to QA, ENV_BETA to YZ and every other value to PD; every branch overwrites
     * the initial PD value, and a null environment throws NullPointerException at the switch.
     */
    static String currentEnvironmentTag() {
        HJEnvironment environment = AppConfig.getInstance().getEnvironment();
        String result = PD_ENV_TAG;
        switch (environment) {
            case ENV_ALPHA:
                result = QA_ENV_TAG;
                break;

            case ENV_BETA:
                result = YZ_ENV_TAG;
                break;

            default:
                result = PD_ENV_TAG;
                break;
        }

        return result;
    }

    /**
     * Returns the host last chosen by setEnvironment, production by default, and logs it at debug
     * level.
     */
    public static String getCurrentHost() {
        Logger.debug("kkkkkkkk", "getCurrentEnvironmentHost:" + CURRENT_HOST);
        return CURRENT_HOST;
    }

    /**
     * True for null, for an empty list, or when the first item's type differs from listType; later
     * items are not examined.
     */
    private static boolean isInvalidResourceList(List<ResourceItem> resourceItemList, HJKitResourceType listType) {

        return (resourceItemList == null)
                || (resourceItemList.size() <= 0)
                || (resourceItemList.get(0).getHJKitResourceType() != listType);
    }

    /**
     * Changes the host for all later requests; ENV_PD_INDEX and any unknown value both select
     * production. The Hj-Env header is not affected.
     */
    public static void setEnvironment(int env) {
        switch (env) {
            case ENV_QA_INDEX:
                CURRENT_HOST = QA_HOST;
                break;

            case ENV_YZ_INDEX:
                CURRENT_HOST = YZ_HOST;
                break;

            case ENV_PD_INDEX:
            default:
                CURRENT_HOST = PD_HOST;
                break;
        }
    }

    /**
     * App version is written as name.code, e.g. version name 3.2 with code 45 gives 3.2.45. The
     * map is built even for an empty event name, but nothing is logged then.
     */
    private static void trackEvent(Context context, String eventName) {

        HashMap dataMap = new HashMap<>();
        dataMap.put("app_version", DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
        dataMap.put("app_channel", AppConfig.getInstance().getChannel());
        dataMap.put("app_name", context.getString(R.string.app_name));

        if (!TextUtils.isEmpty(eventName)) {
            BiManager.getInstance().logPageViewWithExtrasInContext(context, eventName, dataMap);
        }
    }

}
