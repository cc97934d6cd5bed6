/*
 * Resolves which privacy-policy text to show. It reads the last recorded policy info (url and
 * version as JSON) from default SharedPreferences and loads the downloaded file for that version
 * from the app files directory. When any of these is missing it falls back to the registered
 * default asset document. Static fields hold the default policy and license url and version,
 * changed only through setDefaultPolicy and setDefaultLicense. savePolicyInfo re-reads a freshly
 * written file off the main path and records its info only when the length matches, so the
 * constructor only sees versions whose file passed that check.
 */
package com.quavivik.privacypolicy.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PolicyContentStore {

    private static final String ASSET_PREFIX = "file:///android_asset";
    private static final String DEFAULT_POLICY_ASSET_PATH = ASSET_PREFIX + "/doraemon/config/policy/policy-common.html";
    private static final String DEFAULT_LICENSE_ASSET_PATH = ASSET_PREFIX + "/doraemon/config/policy/userlicense-common.html";
    private static final String LAST_POLICY_INFO_KEY = "privacy_last_policy_info";
    private static final String POLICY_CONTENT_PREFIX = "privacy_policy_content";
    public static final String DEFAULT_POLICY_VERSION = "0";
    public static final String DEFAULT_LICENSE_VERSION = "0";
    private static String defaultPolicyUrl = DEFAULT_POLICY_ASSET_PATH;
    private static String defaultPolicyVersion = DEFAULT_POLICY_VERSION;
    private static String defaultLicenseUrl = DEFAULT_LICENSE_ASSET_PATH;
    private static String defaultLicenseVersion = DEFAULT_LICENSE_VERSION;
    /**
     * Empty when the store fell back to the default asset.
     */
    private String url = "";
    private String version = DEFAULT_POLICY_VERSION;
    private String content = "";

    PolicyContentStore(Context context) {
        this(context, true);
    }

    /**
     * With resolveContent false only url and version are taken from preferences and no files are
     * read, so content stays empty.
     */
    PolicyContentStore(Context context, boolean resolveContent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String policyDataStr = preferences.getString(LAST_POLICY_INFO_KEY, "");
        // When the stored info is absent or fromJson yields null, url stays "" and version stays
        // "0".
        PrivacyDoraemonBean.Data policyData = JsonUtils.fromJson(policyDataStr, PrivacyDoraemonBean.Data.class);
        if (policyData != null && !TextUtils.isEmpty(policyData.getUrl())) {
            url = policyData.getUrl();
        }
        if (policyData != null && !TextUtils.isEmpty(policyData.getVersion())) {
            version = policyData.getVersion();
        }

        if (resolveContent) {
            // The file name is the prefix plus the version, e.g. version "5" gives filesDir +
            // "/privacy_policy_content5".
            File file = new File(getPolicyFilePath(context, version));
            if (file.exists()) {
                content = readFileContent(context, getPolicyFilePath(context, version));
            }
            // Any empty field forces the default: with no recorded info url is "", so content
            // comes from the default asset, version becomes the registered default and url is
            // reset to "".
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version)
                    || TextUtils.isEmpty(content)) {
                content = readFileContent(context, defaultPolicyUrl);
                version = defaultPolicyVersion;
                url = "";
            }
        }

    }

    public static String getDefaultPolicyContent(Context context) {
        return readFileContent(context, defaultPolicyUrl);
    }

    public static String getPolicyFilePath(Context context, String version) {
        // An empty version yields an empty path rather than a bare prefix.
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return context.getFilesDir().getPath() + File.separator + POLICY_CONTENT_PREFIX + version;
    }

    public static String getDefaultLicenseContent(Context context) {
        return readFileContent(context, defaultLicenseUrl);
    }

    /**
     * Reads from one of two sources chosen by prefix; any other url returns "". A read that throws
     * is printed and also returns "".
     */
    private static String readFileContent(Context context, String url) {
        String content = "";
        if (url.startsWith(ASSET_PREFIX)) {
            try (InputStream is = context.getAssets().open(url.replace(ASSET_PREFIX + File.separator, ""))) {
                // The buffer is sized from available() and decoded as UTF-8.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                content = new String(buffer, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith(context.getFilesDir().getPath())) {
            // openFileInput takes a bare file name, so the files-dir path and separator are
            // stripped first.
            try (FileInputStream inputStream = context.openFileInput(url.replace(context.getFilesDir().getPath() + File.separator, ""))) {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                content = new String(buffer, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * length is the character length reported by the writer; the info is recorded only when the
     * re-read file has the same length.
     */
    public static void savePolicyInfo(final Context appContext, final PrivacyDoraemonBean.Data policy, final int length) {
        BackgroundTask<Object, Boolean> task = new BackgroundTask<Object, Boolean>(null) {
            @Override
            protected Boolean onDoInBackground(Object o) {
                // Reads back the file for this policy version, the same path the writer used.
                String savedContent = readFileContent(appContext, getPolicyFilePath(appContext, policy.getVersion()));
                if (TextUtils.isEmpty(savedContent)) {
                    return false;
                } else if (savedContent.length() != length) {
                    Logger.i("policySDK", "read len=" + savedContent.length() + ",save len=" + length);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected void onPostExecuteForeground(Boolean result) {
                if (result) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Stored under the same key the constructor reads, so the next constructed
                    // store resolves this version.
                    editor.putString(LAST_POLICY_INFO_KEY, JsonUtils.toJson(policy));
                    editor.apply();
                    if (policy != null) {
                        Logger.i("policySDK", "save sp version:" + policy.getVersion());
                    }
                }
            }
        };
        PoolTaskRunner.execute(task);
    }

    public static void setDefaultPolicy(String version, String url) {
        // Only asset urls are accepted; otherwise the previous defaults stay.
        if (!url.startsWith(ASSET_PREFIX)) {
            Logger.i("policySDK", "register default error. must be " + ASSET_PREFIX + ".");
            return;
        }
        defaultPolicyUrl = url;
        defaultPolicyVersion = version;
    }

    public static void setDefaultLicense(String version, String url) {
        // Same asset-only rule as for the default policy.
        if (!url.startsWith(ASSET_PREFIX)) {
            Logger.i("policySDK", "register default error. must be " + ASSET_PREFIX + ".");
            return;
        }
        defaultLicenseUrl = url;
        defaultLicenseVersion = version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

}
