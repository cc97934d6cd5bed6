/*
 * Static entry points for the privacy-policy flow, delegating to the PolicyManager singleton and
 * to PolicyContentStore. They read the default policy and license text from the registered assets,
 * read or refresh the cached agreement flag, start the remote config fetch, and register
 * asset-based default documents. launchPolicy first checks the launch type. It then asks
 * PolicyManager.checkUpdate on a pool thread whether the current policy version is already agreed.
 * Only when it is not does it build a PrivacyStepProcessor with the resolved content store and
 * start it.
 */
package com.quavivik.privacypolicy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.privacypolicy.data.PolicyContentStore;
import com.quavivik.privacypolicy.data.PolicyManager;
import com.quavivik.privacypolicy.process.LaunchType;
import com.quavivik.privacypolicy.process.PrivacyDialogFactory;
import com.quavivik.privacypolicy.process.PrivacyStepProcessor;

public class PolicyAgent {

    /**
     * Always the default asset text, not a downloaded version.
     */
    public static String getPrivacyContent(Context context) {
        return PolicyContentStore.getDefaultPolicyContent(context);
    }

    public static boolean isPolicyAgreed() {
        // Returns the cached flag, refreshed by fetchPolicy, updateVersionRecord, launchPolicy or
        // a saved agreement.
        return PolicyManager.getInstance().isAgreed();
    }

    public static String getUserLicenseContent(Context context) {
        return PolicyContentStore.getDefaultLicenseContent(context);
    }

    public static void fetchPolicy() {
        // Returns after starting the fetch; a newer policy is downloaded and recorded in the
        // background.
        PolicyManager.getInstance().loadConfig();
    }

    public static void updateVersionRecord() {
        // Recomputes the flag for the version in the stored policy info without reading any files.
        PolicyManager.getInstance().updateVersion();
    }


    /**
     * Set default policy.
     *
     * @param version the default version.
     * @param url     the url must be asset path, should be "file:///android_asset/".
     */
    public static void setDefaultPolicy(int version, String url) {
        // The int is turned into its decimal string, e.g. 2 becomes "2"; a url outside the asset
        // prefix is rejected by the store, which logs and keeps the previous default.
        PolicyContentStore.setDefaultPolicy("" + version, url);
    }

    public static void setDefaultPolicyUrl(String url) {
        // DEFAULT_POLICY_VERSION is "0", so this registers the url with version 0.
        setDefaultPolicy(Integer.parseInt(PolicyContentStore.DEFAULT_POLICY_VERSION), url);
    }

    /**
     * Set default user license.
     *
     * @param version user license's default version.
     * @param url     user license's url, should be "file:///android_asset/".
     */
    public static void setDefaultUserLicense(int version, String url) {
        PolicyContentStore.setDefaultLicense("" + version, url);
    }

    public static void setDefaultUserLicenseUrl(String url) {
        // Same as the policy case: the license is registered with version "0" parsed to 0.
        setDefaultUserLicense(Integer.parseInt(PolicyContentStore.DEFAULT_LICENSE_VERSION), url);
    }

    public static void launchPolicy(final Activity activity, final PrivacyDialogFactory factory, final PolicyConfig policyConfig, final LaunchType launchType) {
        // 校验条件
        if (launchType == null) {
            if (policyConfig != null && policyConfig.getCallback() != null) {
                // Error code 1 is what the callback receives for a missing launch type.
                policyConfig.getCallback().onError(1);
            }
            Log.e("PolicyAgent", "Error: LaunchType is null.");
            return;
        }

        PoolTaskRunner.execute(new BackgroundTask<Object, PolicyContentStore>(null) {

            @Override
            protected PolicyContentStore onDoInBackground(Object o) {
                // checkUpdate also refreshes the agreement flag, and returns null when the
                // resolved version was already agreed.
                return PolicyManager.getInstance().checkUpdate();
            }

            @Override
            protected void onPostExecuteForeground(PolicyContentStore store) {
                // A null store means the user already agreed, so the callback only gets
                // onProgress(true, 0) and no dialog is shown.
                if (store == null) {
                    if (policyConfig != null && policyConfig.getCallback() != null) {
                        policyConfig.getCallback().onProgress(true, 0);
                    }
                    return;
                }

                // The store carries the resolved content, url and version that the processor works
                // with.
                PrivacyStepProcessor privacyStepProcessor = new PrivacyStepProcessor(activity, policyConfig, launchType, factory, store);
                privacyStepProcessor.start();
            }
        });

    }
}
