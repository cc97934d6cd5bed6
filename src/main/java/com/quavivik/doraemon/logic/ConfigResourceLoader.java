/*
 * Loads the app's remote config JSON, preferring the text saved in preferences under the key
 * config and falling back to a bundled asset file. resolveResource keeps the raw text in a
 * HybridConfig and then parses its nested config object into it. saveConfig stores newly
 * downloaded content only when it differs from the stored JSON, and marks the resource type as
 * data. The download method from ResourceLoader does nothing here; new content arrives through
 * saveConfig instead.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.FileUtils2;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;

import java.io.File;
import java.util.HashMap;

import app.hybrid.HybridConfig;
import app.hybrid.RemoteVersionInfo;
import app.hybrid.ResourceItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResourceLoader implements ResourceLoader<HybridConfig> {
    public static final String CONFIG_KEY = "config";
    public static final String CONFIG_PACKAGE_NAME = "config";

    /**
     * Parses the raw text held in the path field and keeps its nested config object; malformed
     * text or a missing config key leaves an empty JSONObject, so the HybridConfig always receives
     * a non-null one.
     */
    private void parseConfig(HybridConfig data) {

        JSONObject configJson = null;

        try {
            JSONObject root = new JSONObject(data.getPath());
            configJson = root.optJSONObject(CONFIG_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (configJson == null) {
            configJson = new JSONObject();
        }

        data.setJson(configJson);
    }

    @Override
    @Deprecated
    public <D extends ResourceItem> void download(Context context, D remoteConfigResource, RemoteVersionInfo remoteVersionInfo) {

    }

    @Override
    public <D extends ResourceItem> HybridConfig resolveResource(Context context, D baseResource) {
        HybridConfig result = new HybridConfig();
        String assetsTypeDir = baseResource.getHJKitResourceType().toString();
        String assetsTypeFileSepator = File.separator; // '/'
        // Asset path is doraemon/<type>/<folder>/<original name>, with the type given by its
        // toString.
        String assetsName = "doraemon/" + assetsTypeDir + assetsTypeFileSepator + baseResource.getFolderName() + assetsTypeFileSepator + baseResource.getOriginalName();

        // Stored preference text wins over the asset, yet the asset is read on every call because
        // it is evaluated as the default argument before getString runs.
        String configContentRaw = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(ConfigResourceLoader.CONFIG_KEY, FileUtils2.readAssetFileContent(context.getAssets(), assetsName));
        // The path field holds the raw JSON text, not a file path; parseConfig reads it from
        // there.
        result.setPath(configContentRaw);

        //解析配置
        parseConfig(result);

        return result;
    }

    public <D  extends ResourceItem> void saveConfig(Context context, D resource, String configContent) {
        // The download event is logged before any comparison, so it is reported even when the
        // content is unchanged or not valid JSON.
        trackConfigDownloaded(context, resource.getVersion());

        // An unreadable stored value is treated as an empty object, so any valid new content then
        // differs and is saved.
        JSONObject oldConfigJson = new JSONObject();
        try {
            oldConfigJson = new JSONObject(PreferenceHelper.getInstance(AppConfig.getInstance().getContext())
                    .getString(ConfigResourceLoader.CONFIG_KEY, "{}"));
        } catch (JSONException e) {
        }

        try {
            JSONObject newConfigJson = new JSONObject(configContent);
            // Content is compared through toString of both objects; invalid new content throws
            // here and is dropped without saving.
            if (!oldConfigJson.toString().equals(newConfigJson.toString())) {
                //需要更新config的type
                PreferenceHelper.getInstance(AppConfig.getInstance().getContext())
                        .putString(DoraemonPaths.getCurrentTypeKey(resource), "data");
                PreferenceHelper.getInstance(AppConfig.getInstance().getContext())
                        .putString(ConfigResourceLoader.CONFIG_KEY, configContent);
            }
        } catch (JSONException e) {
        }
    }

    private void trackConfigDownloaded(Context context, String version) {
        HashMap dataMap = new HashMap<>();
        dataMap.put("app_name", context.getString(R.string.app_name));
        dataMap.put("app_version", DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
        dataMap.put("app_channel", AppConfig.getInstance().getChannel());
        dataMap.put("package_name", CONFIG_PACKAGE_NAME);
        // This field carries the resource version, not the config content.
        dataMap.put("config_content", version);

        BiManager.getInstance().logPageViewWithExtrasInContext(context, "Bi_config_downloaded", dataMap);
    }

}
