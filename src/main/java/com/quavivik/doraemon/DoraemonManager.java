/*
 * Decides which copy of each registered resource is current, the one bundled in assets or the one
 * downloaded into app data, records that choice in preferences, builds the resource model from it,
 * and asks the server for newer versions. Entry points such as prepareResources, updateResource
 * and checkResourceUpdate first run prepareResource, which registers the item in ResourceRegistry
 * and resolves its version through resolveVersion and chooseResourcePath. loadResourceModel then
 * reads the stored version back and hands the item to the loader for its type. checkUpdates and
 * checkPatchUpdate send the network requests, and their responses reach handleUpdateResult or
 * handleConfigResult, which start downloads, save config or announce forced updates through
 * StatusDispatcher. One lazily created instance holds the fetched and configFetched flags, while
 * per-resource state lives in preferences under keys from DoraemonPaths.
 */
package com.quavivik.doraemon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.doraemon.api.CheckUpdatesApi;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.logic.ResourceLoader;
import com.quavivik.doraemon.logic.ConfigResourceLoader;
import com.quavivik.doraemon.logic.DefaultResourceLoader;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.logic.HybridResourceLoader;
import com.quavivik.doraemon.logic.PatchResourceLoader;
import com.quavivik.doraemon.logic.ResourceRegistry;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitPatchResource;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BiReporter;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.PatchVersionStore;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;

import app.hybrid.BaseModel;
import app.hybrid.HybridPackageInfo;
import app.hybrid.RemoteVersionInfo;
import app.hybrid.ResourceItem;

import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoraemonManager implements com.quavivik.doraemon.interf.ResourceManager {
    /**
     * 资源文件夹根目录
     */
    public static final String ROOT_DIR = "doraemon";
    public static final String CURRENT_VERSION_PREFIX = "current_doraemon_";

    public static final String TYPE_DATA = "data";
    public static final String TYPE_ASSET = "asset";
    public static final String TYPE_HISTORY = "history";
    public static final String ASSET_PREFIX = "asset://";
    public static final String DATA_PREFIX = "data:/";
    public static final String EMPTY_STRING = "";
    private static final String DEFAULT_TYPE = TYPE_DATA;
    private static final String NO_VERSION = "-1";

    /**
     * Written once under the class lock in getInstance; volatile so other threads see the fully
     * built instance.
     */
    private volatile static DoraemonManager instance;

    /**
     * Read through isFetched; written only by updateResource and clearResource.
     */
    private boolean fetched;

    /**
     * Only stored and returned by the deprecated setter and getter; nothing in this class calls
     * it.
     */
    private UpdateListener listener;

    /**
     * Set after the first successful config request; from then on checkUpdates skips config
     * requests for every resource for the life of the instance.
     */
    private boolean configFetched = false;

    private DoraemonManager() {
    }

    /**
     * Hands the patch response to a new PatchResourceLoader, which checks and downloads it for the
     * given item; called only from checkPatchUpdate's success path.
     */
    private void downloadPatch(Context context, HJKitPatchResource data, ResourceItem resourceItem) {
        final PatchResourceLoader loader = new PatchResourceLoader();

        loader.checkAndDownloadPatch(context, resourceItem, data);
        // start downloading patch data.
    }

    /**
     * Walks the remote version list, matching each entry to a registered item by its name.
     * Statistics are sent for every entry before the null check, because sendUpdateStatistics
     * skips unknown items itself. Only PLUGIN and HYBRID items start downloads here; CONFIG and
     * PATCH entries are reported but otherwise ignored.
     */
    private void handleUpdateResult(final Context context, CheckUpdatesModelResult result, PreparedListener listener) {
        final PreparedListener preparedListener = listener;
        if (result != null && result.getHJResourceUpdateModels() != null) {
            for (int i = 0; i < result.getHJResourceUpdateModels().size(); i++) {
                RemoteVersionInfo checkUpdateModel = result.getHJResourceUpdateModels().get(i);
                ResourceItem item = ResourceRegistry.getResource(checkUpdateModel.getName());
                this.sendUpdateStatistics(context, checkUpdateModel, item);

                if (item == null || item.getHJKitResourceType() == null) {
                    continue;
                }

                switch (item.getHJKitResourceType()) {
                    case PLUGIN:
                        final DefaultResourceLoader loader = new DefaultResourceLoader();
                        loader.download(context, item, checkUpdateModel);
                        break;
                    case HYBRID:
                        // A forced hybrid update is announced twice before the download starts:
                        // the prepared listener receives a HybridPackageInfo whose hash holds the
                        // online URL, and StatusDispatcher listeners get FORCE_UPDATE_NEEDED with
                        // the URL under force_update_url. The download below runs whether or not
                        // the update is forced.
                        final boolean force = checkUpdateModel.isForce();
                        final String onlineUrl = checkUpdateModel.getBaseOnlineUrl();
                        if (force) {
                            final HybridPackageInfo packageInfo = new HybridPackageInfo();
                            packageInfo.setForceUpdate(true);
                            packageInfo.setHash(onlineUrl);
                            if (preparedListener != null) {
                                preparedListener.onPreparedFinished(packageInfo);
                            }
                            final HashMap<String, Object> extra = new HashMap<>();
                            extra.put("force_update_url", onlineUrl);
                            StatusDispatcher.getInstance().notifyListeners(item, DoraemonStatus.FORCE_UPDATE_NEEDED, extra);
                        }
                        final HybridResourceLoader hybridResourceLoader = new HybridResourceLoader();
                        hybridResourceLoader.download(context, item, checkUpdateModel);
                        break;
                    default:
                        break;
                }
            }
        } else {
            Logger.error("Doraemon: check update result is null");
        }
    }

    /**
     * Picks between the bundled asset version and the stored data version and persists the pick
     * through storeVersion. A missing stored version, or no folder for it under the data
     * directory, falls back to assets. Otherwise, when the first source has no type, the higher
     * version wins; when it has one, data is chosen only if the asset version equals a recorded
     * history value.
     */
    private static String chooseResourcePath(Context context, ResourceItem item, String assetVersion, String currentVersion) {
        boolean currentVersionExist = resourceFileExists(context, item, currentVersion);

        ArrayList<ResourceSource> sources = buildSources(item);

        // Example: if the stored version is 3 but its folder under the data directory is gone,
        // asset version 2 is recorded with type asset and returned.
        if (TextUtils.isEmpty(currentVersion) || !currentVersionExist) {
            return storeVersion(item, assetVersion, TYPE_ASSET);
        }

        if (TextUtils.isEmpty(sources.get(0).type)) {
            // Versions compare segment by segment, numerically where both segments are digits,
            // so "1.10" in data wins over "1.9" in assets. Equal versions choose data.
            if (compareVersions(assetVersion, currentVersion) <= 0) {
                return storeVersion(item, currentVersion, TYPE_DATA);
            } else {
                return storeVersion(item, assetVersion, TYPE_ASSET);
            }
        } else {
            if (matchesDataUrl(assetVersion, sources)) {
                return storeVersion(item, currentVersion, TYPE_DATA);
            } else {
                return storeVersion(item, assetVersion, TYPE_ASSET);
            }
        }
    }

    /**
     * Returns negative, zero or positive like compareTo. Missing trailing segments count as "0",
     * so "2" equals "2.0.0". Segments compare as integers only when both are all digits, otherwise
     * as strings, so "1.2b" against "1.10" compares "2b" with "10" lexically and is greater
     * because '2' follows '1'. An empty version splits into one empty segment, which is
     * non-numeric and sorts below any non-empty segment.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c = sa.matches("\\d+") && sb.matches("\\d+")
                    ? new BigInteger(sa).compareTo(new BigInteger(sb)) : sa.compareTo(sb);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Registers the item under its original name only if nothing is registered yet, so an earlier
     * registration keeps its instance, then resolves and stores the version and writes it onto the
     * passed item. It reads an asset file and checks the data directory; prepareResources runs it
     * on a pool thread, while prepareAndLoad, createAssembledResource and checkResourceUpdate run
     * it on their calling thread.
     */
    private ResourceItem prepareResource(Context context, ResourceItem resourceItem) {
        if (ResourceRegistry.getResource(resourceItem.getOriginalName()) == null) {
            ResourceRegistry.putResource(resourceItem.getOriginalName(), resourceItem);
        }

        String version = resolveVersion(context, resourceItem);
        resourceItem.setVersion(version);

        return resourceItem;
    }

    /**
     * 检查版本,准备待加载资源
     */
    private static String resolveVersion(Context context, ResourceItem resourceItem) {
        String assetVersion = readVersionFile(context, resourceItem);
        // Without a stored version the default "0" is used, so the existence check then looks for
        // a folder named 0.
        String currentVersion = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(DoraemonPaths.buildCurrentVersionKey(resourceItem), "0");
        String currentType = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(DoraemonPaths.getCurrentTypeKey(resourceItem), "");

        Logger.info("assetVersion:" + assetVersion + ",currentVersion:" + currentVersion);

        // Once the type has been recorded as asset, the asset version is returned and re-stored,
        // and the data copy is not considered while that stored type remains asset.
        if (TextUtils.equals(TYPE_ASSET, currentType)) {
            return storeVersion(resourceItem, assetVersion, TYPE_ASSET);
        }

        return chooseResourcePath(context, resourceItem, assetVersion, currentVersion);
    }

    /**
     * Checks for a folder at data dir + type name + lower-case name + version; only existence is
     * tested, not contents.
     */
    private static boolean resourceFileExists(Context context, ResourceItem item, String version) {
        boolean exist = false;
        File dataFolder = new File(app.hybrid.DoraemonPaths.getDataDirPath(context)
                + item.getHJKitResourceType().getName() + File.separator + item.getLowerCaseName()
                + File.separator + version);
        if (dataFolder.exists()) {
            exist = true;
        }
        return exist;
    }

    /**
     * Persists the choice and returns the version unchanged. An empty version leaves the
     * previously stored version in place, while the type key is still written.
     */
    private static String storeVersion(ResourceItem item, String version, String type) {
        if (!TextUtils.isEmpty(version)) {
            PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(DoraemonPaths.buildCurrentVersionKey(item), version);
        }
        PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(DoraemonPaths.getCurrentTypeKey(item), type);
        return version;
    }

    private static void storeLocation(ResourceItem item, String location) {
        PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(DoraemonPaths.getAssetHistoryKey(item), location);
    }

    /**
     * One history entry: type is TYPE_ASSET or TYPE_DATA when a history string exists, and both
     * fields stay null otherwise.
     */
    private static class ResourceSource {
        String type;
        String value;
    }

    /**
     * Returns the "data" member as text, or an empty string when it is absent or the response is
     * not a JSON object; parse errors are only printed.
     */
    private String extractDataField(String result) {
        String data = EMPTY_STRING;
        try {
            data = new JSONObject(result).optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps the item's type to a BI event name and reports the remote info with it; unknown items,
     * items without a type and types outside the four listed send nothing.
     */
    private void sendUpdateStatistics(Context context, RemoteVersionInfo checkUpdateModel, ResourceItem item) {
        if (item == null || item.getHJKitResourceType() == null) {
            return;
        }
        String biIdentifier = "";
        switch (item.getHJKitResourceType()) {
            case HYBRID:
                biIdentifier = "Bi_offlinepackage_haveUpdate";
                break;
            case CONFIG:
                biIdentifier = "Bi_config_haveUpdate";
                break;
            case PLUGIN:
                biIdentifier = "Bi_plugin_haveUpdate";
                break;
            case PATCH:
                biIdentifier = "Bi_patch_haveUpdate";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(biIdentifier)) {
            BiReporter.reportDownloadEvent(context, biIdentifier, checkUpdateModel);
        }
    }

    /**
     * True when the asset version equals the value of any source; entries with no history have a
     * null value, which never equals the non-null string readVersionFile returns.
     */
    private static boolean matchesDataUrl(String assetVersion, ArrayList<ResourceSource> sources) {
        for (int i = 0; i < sources.size(); i++) {
            if (TextUtils.equals(assetVersion, sources.get(i).value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests patch info for the items from updateUrl; a response with a non-null payload starts
     * the patch download for resourceItem, while failures are only logged.
     */
    private void checkPatchUpdate(final Context context, final List<ResourceItem> items, final ResourceItem resourceItem, String updateUrl) {
        CheckUpdatesApi.requestPatchUpdates(context, items, EMPTY_STRING, updateUrl, new ResponseCallback<HJKitPatchResource>() {
            @Override
            public void onSuccess(int statusCode, HJKitPatchResource data, Map<String, String> headers, boolean fromCache,
                    long requestTime, String responseString) {
                Logger.debug("kkkkkkkk", "Doraemon: check update patch result success. data : " + JsonUtils.toJson(data));
                if (data != null && data.getData() != null) {
                    downloadPatch(context, data, resourceItem);
                }
            }

            @Override
            public void onFail(int statusCode, HJKitPatchResource result, Map<String, String> headers, boolean fromCache,
                    long requestTime, String responseString) {
                Logger.debug("kkkkkkkk", "Doraemon: check update patch result fail. msg: " + responseString);
            }
        });
    }

    /**
     * 从assets拿取版本信息，仅用于非config、patch类型资源
     *
     * @param context Context
     * @param item    ResourceItem
     * @return String result.
     */
    public static String getVersionFilePath(Context context, ResourceItem item) {
        // Returns the text of doraemon/<type>/<folder>/version.txt from assets rather than a path.
        // CONFIG and PATCH items, and null arguments, yield an empty string before any asset read.
        if (context == null || item == null || item.getHJKitResourceType() == HJKitResourceType.CONFIG
                || item.getHJKitResourceType() == HJKitResourceType.PATCH) {
            return "";
        }

        String result = "";
        result = AssetUtils.readAssetAsString(context, ROOT_DIR +
                File.separator + item.getHJKitResourceType().getName() +
                File.separator + item.getFolderName() +
                File.separator + "version.txt"
        );
        return result;
    }

    /**
     * Turns a null read into an empty string, so version comparisons and TextUtils checks
     * downstream never see null.
     */
    private static String readVersionFile(Context context, ResourceItem item) {
        String result = getVersionFilePath(context, item);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static DoraemonManager getInstance() {
        if (instance == null) {
            synchronized (DoraemonManager.class) {
                if (instance == null) {
                    instance = new DoraemonManager();
                }
            }
        }

        return instance;
    }

    /**
     * 按当前版本加载资源模型
     */
    private static <T extends ResourceItem> BaseModel loadResourceModel(Context context, T resource) {
        BaseModel result = null;
        try {
            // Reads back the version that preparation stored, defaulting to "0", so this should
            // follow prepareResource or resolveVersion for the same item.
            String currentVersion = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(DoraemonPaths.buildCurrentVersionKey(resource), "0");
            resource.setVersion(currentVersion);
            Logger.info("Doraemon: getCurrentResourceVersion:" + currentVersion);
            switch (resource.getHJKitResourceType()) {
                case HYBRID:
                    final HybridResourceLoader hybridResourceLoader = new HybridResourceLoader();
                    result = hybridResourceLoader.resolveResource(context, resource);
                    break;
                case CONFIG:
                    final ConfigResourceLoader configResourceLoader = new ConfigResourceLoader();
                    result = configResourceLoader.resolveResource(context, resource);
                    break;
                case PLUGIN:
                    final DefaultResourceLoader defaultResourceLoader = new DefaultResourceLoader();
                    result = defaultResourceLoader.resolveResource(context, resource);
                    break;
                case PATCH:
                    final PatchResourceLoader patchResourceLoader = new PatchResourceLoader();
                    // Patches ignore the stored resource version and use the version kept by
                    // PatchVersionStore.
                    resource.setVersion(PatchVersionStore.getCurrentPatchVersion(context));
                    result = patchResourceLoader.generateAssembledResource(context, resource);
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            Log.e("Doraemon", "getLoadResourceModel Error: " + throwable.toString());
        }
        return result;
    }

    @NonNull
    private static ArrayList<ResourceSource> buildSources(ResourceItem resourceItem) {
        String assetHistory = null;
        String dataHistory = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(DoraemonPaths.getDataHistoryKey(resourceItem), EMPTY_STRING);
        ArrayList<ResourceSource> sources = new ArrayList<>();

        ResourceSource assetSource = new ResourceSource();
        ResourceSource dataSource = new ResourceSource();

        if (!TextUtils.isEmpty(assetHistory)) {
            assetSource.type = TYPE_ASSET;
            assetSource.value = assetHistory;
        }

        if (!TextUtils.isEmpty(dataHistory)) {
            dataSource.type = TYPE_DATA;
            dataSource.value = dataHistory;
        }

        sources.add(assetSource);
        sources.add(dataSource);
        return sources;
    }

    @Deprecated
    private void applyConfig(Context context, String resp) {
        final ResourceItem configItem = ResourceRegistry.getResource("config.json");
        this.handleConfigResult(context, configItem, resp);
    }

    /**
     * Saves only the response's data member through ConfigResourceLoader. An empty response is
     * logged and nothing is saved, while a malformed one is saved as an empty string.
     */
    private void handleConfigResult(final Context context, final ResourceItem configItem, String resp) {
        if (!TextUtils.isEmpty(resp)) {
            final String response = resp;
            final String data = this.extractDataField(response);
            final ConfigResourceLoader loader = new ConfigResourceLoader();
            loader.saveConfig(context, configItem, data);
        } else {
            Logger.error("Doraemon: check update result is null");
        }
    }

    public boolean isFetched() {
        return fetched;
    }

    /**
     * Requests config for a single item, saves the full response as checkUpdates does, then
     * decodes the data object for the caller. When dataClass is String the caller gets the
     * object's JSON text; otherwise JsonUtils builds a D from it. If the response has no data
     * object or is not JSON, neither onSuccess nor onFail is called.
     */
    public <D extends Serializable> void fetchResourceData(final Context context, final ResourceItem resourceItem, final Class<D> dataClass, final Callback<D> callback) {
        final ArrayList<ResourceItem> resourceItems = new ArrayList<>();
        resourceItems.add(resourceItem);
        CheckUpdatesApi.requestConfigUpdates(context, resourceItems, "", new ResponseCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean fromCache, long requestTime, String responseString) {
                DoraemonManager.this.handleConfigResult(context, resourceItem, data);
                String json = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null) {
                        json = jsonData.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    // The cast is unchecked; it matches only because D is String in this branch.
                    if (dataClass == String.class) {
                        if (callback != null) {
                            callback.onSuccess(statusCode, (D) json, headers);
                        }
                    } else {
                        D result = JsonUtils.fromJson(json, dataClass);
                        if (callback != null) {
                            callback.onSuccess(statusCode, result, headers);
                        }
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers, boolean fromCache, long requestTime, String responseString) {
                if (callback != null) {
                    // Failures pass null data regardless of the response body.
                    callback.onFail(statusCode, null, headers);
                }
            }
        });
    }

    /**
     * 准备资源，立即通知当前结果；有网络时检查是否有新版可更新
     *
     * @param context      Context
     * @param resourceItem ResourceItem
     */
    @Deprecated
    public void prepareAndLoad(final Context context, ResourceItem resourceItem, final PreparedListener listener) {
        // Preparation and model loading run synchronously on the calling thread, so the listener
        // is called before this method returns.
        final ResourceItem resource = prepareResource(context, resourceItem);
        if (listener != null) {
            listener.onPreparedFinished(loadResourceModel(context, resource));
        }
        // Without network no check is sent. checkResourceUpdate does not pass its listener on, so
        // this listener gets only the local model here.
        if (NetworkUtil.isNetworkAvailable(context)) {
            checkResourceUpdate(context, resource, listener, null);
        }
    }

    /**
     * Replaces any registration under the item's original name, unlike prepareResource, then
     * resolves the version on a pool thread. The foreground step re-reads the stored version
     * because resolveVersion's return value is discarded, then starts the update check with
     * updateUrl, which only patch items use.
     */
    public void updateResource(final Context context, final ResourceItem resourceItem, final String updateUrl) {
        ResourceRegistry.putResource(resourceItem.getOriginalName(), resourceItem);
        PoolTaskRunner.execute(new BackgroundTask<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void p) {
                resolveVersion(context, resourceItem);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Void p) {
                String resourceVersion = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(DoraemonPaths.buildCurrentVersionKey(resourceItem), "0");
                resourceItem.setVersion(resourceVersion);
                // 至此，完成准备资源，Doraemon 已准备就绪。
                checkResourceUpdate(context, resourceItem, null, updateUrl);
                // Set right after the request is dispatched, so true means a check was started,
                // not that it finished.
                DoraemonManager.this.fetched = true;
            }
        });
    }

    @Deprecated
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepareResources(final Context context, final List<ResourceItem> items) {
        // Prepares every item on a pool thread; the second runnable runs after that work, so the
        // batched update check sees each item's resolved version.
        PoolTaskRunner.executeWithCallback(new Runnable() {
            @Override
            public void run() {
                for (ResourceItem item : items) {
                    prepareResource(context, item);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                checkUpdates(context, items, null);
            }
        });
    }

    @Override
    public void loadResource(Context context, ResourceItem resourceItem, final com.quavivik.doraemon.interf.PreparedListener listener) {
        // Adapts the interface listener to the local PreparedListener; the wrapper calls it
        // without a null check, so listener must not be null.
        this.prepareAndLoad(context, resourceItem, new PreparedListener() {
            @Override
            public <D extends BaseModel> void onPreparedFinished(D result) {
                listener.onPreparedFinished(result);
            }
        });
    }

    @Override
    @Deprecated
    public void clearResource(final Context context, final ResourceItem resourceItem) {
        ResourceRegistry.putResource(resourceItem.getOriginalName(), resourceItem);
        PoolTaskRunner.execute(new BackgroundTask<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void p) {
                resolveVersion(context, resourceItem);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Void p) {
                String resourceVersion = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString(DoraemonPaths.buildCurrentVersionKey(resourceItem), "0");
                resourceItem.setVersion(resourceVersion);
                // 至此，完成准备资源，Doraemon 已准备就绪。
                checkResourceUpdate(context, resourceItem, null, null);
                DoraemonManager.this.fetched = true;
            }
        });
    }

    @Override
    public BaseModel createAssembledResource(Context context, ResourceItem resourceItem) {
        final ResourceItem item = prepareResource(context, resourceItem);
        return loadResourceModel(context, item);
    }

    @Override
    @Deprecated
    public void clearResources(Context context, List<ResourceItem> items) {
        for (ResourceItem item : items) {
            clearResource(context, item);
        }
    }

    /**
     * Sends the hybrid and plugin checks for the same items; each successful result goes
     * separately to handleUpdateResult with the listener.
     */
    public void checkUpdates(final Context context, List<ResourceItem> runtimeResources, final PreparedListener listener) {
        final List<ResourceItem> items = runtimeResources;
        final PreparedListener preparedListener = listener;
        // 异步检查新版本
        Logger.info("Doraemon: check update start");
        CheckUpdatesApi.requestHybridUpdates(context, runtimeResources, EMPTY_STRING, new ResponseCallback<CheckUpdatesModelResult>() {
            @Override
            public void onSuccess(int statusCode, CheckUpdatesModelResult data, Map<String, String> headers, boolean fromCache,
                    long requestTime, String responseString) {
                Logger.info("Doraemon: check update result success.");
                handleUpdateResult(context, data, preparedListener);
            }

            @Override
            public void onFail(int statusCode, CheckUpdatesModelResult result, Map<String, String> headers, boolean fromCache,
                    long requestTime, String responseString) {
                Logger.error("Doraemon: check update result fail, error message:" + result.getMessage() + ",code:" + statusCode);
            }
        });

        CheckUpdatesApi.requestPluginUpdates(context, runtimeResources, EMPTY_STRING, new ResponseCallback<CheckUpdatesModelResult>() {
            @Override
            public void onSuccess(int statusCode, CheckUpdatesModelResult data, Map<String, String> headers, boolean fromCache,
                    long requestTime, String responseString) {
                Logger.info("Doraemon: check update result success.");
                handleUpdateResult(context, data, preparedListener);
            }

            @Override
            public void onFail(int statusCode, CheckUpdatesModelResult result, Map<String, String> headers, boolean fromCache,
                    long requestTime, String responseString) {
                Logger.error("Doraemon: check update result fail, error message:" + result.getMessage() + ",code:" + statusCode);
            }
        });

        // Config is requested only until one request succeeds; each item then saves the same
        // response body, and later calls send no config request.
        if (!configFetched) {
            CheckUpdatesApi.requestConfigUpdates(context, runtimeResources, EMPTY_STRING, new ResponseCallback<String>() {
                @Override
                public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean fromCache, long requestTime, String responseString) {
                    Logger.info("Doraemon: check update config result success.");
                    configFetched = true;
                    for (ResourceItem item : items) {
                        handleConfigResult(context, item, data);
                    }
                }

                @Override
                public void onFail(int statusCode, String data, Map<String, String> headers, boolean fromCache, long requestTime, String responseString) {
                    Logger.error("Doraemon: check update config result fail, error message:" + data + ",code:" + statusCode);
                }
            });
        }
    }

    /**
     * Prepares the item again, then routes it by type: patches go to checkPatchUpdate with
     * updateUrl, and everything else goes to checkUpdates without a listener, so neither the
     * listener argument nor updateUrl reaches non-patch checks.
     */
    public void checkResourceUpdate(Context context, ResourceItem resourceItem, final PreparedListener listener, String updateUrl) {
        Logger.info("check update :" + resourceItem.getOriginalName() + "version:" + resourceItem.getVersion());
        final ResourceItem resource = prepareResource(context, resourceItem);
        final List<ResourceItem> items = new ArrayList<>();
        items.add(resource);
        if (!resource.getHJKitResourceType().equals(HJKitResourceType.PATCH)) {
            checkUpdates(context, items, null);
        } else {
            checkPatchUpdate(context, items, resource, updateUrl);
        }
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void reset() {
    }

    /**
     * Looks up the registry, where items are stored under their original names.
     */
    public ResourceItem getResourceByName(String name) {
        return ResourceRegistry.getResource(name);
    }

    @Deprecated
    public UpdateListener getListener() {
        return listener;
    }

    @Deprecated
    public interface UpdateListener {
        void onStatusChanged(ResourceItem resourceItem, int status);

        void onError(String errorMessage);
    }

    /**
     * Receives either the locally loaded model, which may be null, or a HybridPackageInfo flagged
     * as a forced update that carries the online URL in its hash.
     */
    public interface PreparedListener {
        <D extends BaseModel> void onPreparedFinished(D result);
    }

}
