/*
 * Singleton holding the cached agreement flag for the current policy version and driving the
 * remote update. checkUpdate, loadConfig and updateVersion each build a PolicyContentStore and
 * refresh the flag from PolicyResultStore, mirroring it into AppConfig. loadConfig clears and
 * refetches the "policy.json" config resource. ConfigLoadCallback parses it and downloads the
 * policy url when the remote version is numerically greater than the stored one.
 * PolicyDownloadCallback hands the body to PolicyWriteTask, which writes the versioned file, and
 * savePolicyInfo then verifies and records it. A downloaded version becomes current only for
 * stores constructed after that record.
 */
package com.quavivik.privacypolicy.data;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.Callback;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import app.hybrid.ResourceItem;
import app.markers.MethodFlag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class PolicyManager {

    private static volatile PolicyManager instance;

    /**
     * Volatile because it is written from background tasks and read through isAgreed from other
     * threads.
     */
    private volatile boolean agreed;

    private PolicyManager() {
    }

    public static PolicyManager getInstance() {
        if (instance == null) {
            synchronized (PolicyManager.class) {
                if (instance == null) {
                    instance = new PolicyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 异步任务
     * <p>
     * 优先检测同步下来的本地策略更新
     */
    @MethodFlag
    public PolicyContentStore checkUpdate() {
        // Full resolution here, so a missing or empty downloaded file falls back to the default
        // asset and its version.
        PolicyContentStore store = new PolicyContentStore(AppConfig.getInstance().getContext());
        // The flag follows the version actually resolved, including a fallback default version.
        updateResult(store.getVersion());

        boolean result = PolicyResultStore.isAgreed(
                AppConfig.getInstance().getApplication(), store.getVersion());
        Logger.i("policySDK", "check update, version=" + store.getVersion() + ",result=" + result);
        // null tells the caller there is nothing to show; otherwise the store with its content is
        // returned.
        if (result) {
            return null;
        } else {
            return store;
        }
    }

    /**
     * 加载最新的Privacy的config
     */
    public void loadConfig() {
        Context context = AppConfig.getInstance().getContext();
        // Only the version is needed here, so no policy file is read.
        PolicyContentStore store = new PolicyContentStore(context, false);
        updateResult(store.getVersion());

        ResourceItem item = new ResourceItem("policy.json", HJKitResourceType.CONFIG);
        DoraemonManager.getInstance().clearResource(context, item);
        DoraemonManager.getInstance().fetchResourceData(context, item, String.class,
                new ConfigLoadCallback(this, store, context));
    }

    public void updateVersion() {
        Context context = AppConfig.getInstance().getContext();
        PolicyContentStore store = new PolicyContentStore(context, false);
        updateResult(store.getVersion());
    }

    private void updateResult(String version) {
        // Agreement is kept per version; a version never saved reads as false, so a newly recorded
        // version starts as not agreed.
        agreed = PolicyResultStore.isAgreed(AppConfig.getInstance().getApplication(), version);
        // Mirrored into AppConfig so its privacy-accepted state matches the flag.
        AppConfig.getInstance().setPrivacyAccepted(agreed);
    }

    /**
     * 获取协议是否同意
     */
    public boolean isAgreed() {
        return agreed;
    }

    public void saveAgreement(String version, boolean result) {
        PolicyResultStore.saveAgreed(AppConfig.getInstance().getContext(), version, result);
        // The flag follows the version just saved, even if the stored policy info names another.
        updateResult(version);
    }

    /**
     * Holds the store snapshot taken when loadConfig started, used as the baseline for the version
     * comparison.
     */
    class ConfigLoadCallback extends Callback<String> {
        final Context context;
        final PolicyManager policyManager;
        final PolicyContentStore store;

        ConfigLoadCallback(PolicyManager manager, PolicyContentStore store, Context context) {
            this.policyManager = manager;
            this.store = store;
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, String data, Map<String, String> headers) {
            Logger.i("policySDK", "loadConfigFromNet data=" + data);
            // Empty, unparsable or incomplete config bodies end the update silently.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            PrivacyDoraemonBean result = JsonUtils.fromJson(data, PrivacyDoraemonBean.class);
            if (result == null || result.getConfig() == null || result.getConfig().getPrivacyPolicy() == null) {
                return;
            }

            if (TextUtils.isEmpty(result.getConfig().getPrivacyPolicy().getUrl()) ||
                    TextUtils.isEmpty(result.getConfig().getPrivacyPolicy().getVersion())) {
                return;
            }
            final PrivacyDoraemonBean.Data policy = result.getConfig().getPrivacyPolicy();

            try {
                // Numeric comparison: remote "5" over stored "3" downloads; "3" against "3" stops;
                // a non-numeric version such as "v5" throws, is logged and stops.
                if (Integer.parseInt(policy.getVersion()) <= Integer.parseInt(store.getVersion())) {
                    return;
                }
            } catch (Exception e) {
                Logger.i("policySDK", e.toString());
                return;
            }

            GetRequest getRequest = new GetRequest(context);
            // The policy document is fetched as a String from the url given in the config.
            getRequest.url(policy.getUrl()).execute(String.class, new PolicyDownloadCallback(this, policy));
        }

        @Override
        public void onFail(int statusCode, String data, Map<String, String> headers) {

        }

        class PolicyDownloadCallback extends ResponseCallback<String> {

            private final PrivacyDoraemonBean.Data policy;
            private final ConfigLoadCallback configCallback;

            PolicyDownloadCallback(ConfigLoadCallback callback, PrivacyDoraemonBean.Data policy) {
                this.configCallback = callback;
                this.policy = policy;
            }

            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean hitCache, long requestId, String tag) {
                // An empty body is not written, so the write task always gets non-empty data.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                PoolTaskRunner.execute(new PolicyWriteTask(this, data));
            }

            class PolicyWriteTask extends BackgroundTask<String, Integer> {
                final PolicyDownloadCallback downloadCallback;

                PolicyWriteTask(PolicyDownloadCallback downloadCallback, String param) {
                    super(param);
                    this.downloadCallback = downloadCallback;
                }

                @Override
                protected Integer onDoInBackground(String data) {
                    FileOutputStream outputStream = null;
                    try {
                        // Same versioned path that PolicyContentStore reads, e.g.
                        // "privacy_policy_content5" in the files directory.
                        String file = PolicyContentStore.getPolicyFilePath(downloadCallback.configCallback.context,
                                downloadCallback.policy.getVersion());
                        File policyFile = new File(file);
                        outputStream = new FileOutputStream(policyFile);
                        outputStream.write(data.getBytes());
                        outputStream.flush();
                        // Syncing to disk before returning means the verification read sees the
                        // full content.
                        outputStream.getFD().sync();
                        outputStream.close();
                        // Returns the character count, which savePolicyInfo compares against the
                        // re-read content length.
                        return data.length();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // -1 marks a failed write so nothing is recorded.
                    return -1;
                }

                @Override
                protected void onPostExecuteForeground(Integer length) {
                    // Only a successful write with content triggers verification and recording.
                    if (length > 0) {
                        PolicyContentStore.savePolicyInfo(downloadCallback.configCallback.context,
                                downloadCallback.policy, length);
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers, boolean hitCache, long requestId, String tag) {

            }
        }
    }

}
