/*
 * Checks a server for a newer app version and opens UpgradeActivity when one should be offered.
 * checkUpdate reads the cached VersionInfo first. If that record forces an upgrade to a version
 * above the installed one, it opens the activity at once with is_update_url true and skips the
 * network. Otherwise it starts UpdateCheckTask. That task queries off the main thread, caches a
 * valid reply, and opens the activity with is_update_url false when appropriate. checkVersion runs
 * VersionCheckTask instead, which reports to a listener and shows no UI.
 */
package com.quavivik.framework.automaticupdate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.SdkUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.automaticupdate.model.CheckUpdateParam;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.net.UpdateRequester;
import com.quavivik.framework.automaticupdate.utils.UpdateUtils;
import com.quavivik.framework.automaticupdate.utils.VersionCache;

public class AppUpdater {

	/**
	 * Each constructor call overwrites this static and the title, so the most recently constructed
	 * AppUpdater's values apply process-wide.
	 */
	public static int notificationIconResId = 0;
    public static CharSequence notificationTitle;

	private Context context = null;
	private String appAlias;
	private VersionInfo versionInfo;
	private CheckVersionListener listener;
	private VersionCache versionCache;

	public AppUpdater(Context context, int notificationIconResId, CharSequence notificationTitle) {
		this.context = context;
		versionCache = new VersionCache(context);

		// Validation runs after context and cache are set. A rejected value throws before the
		// statics are touched, so the previous icon and title stay in effect.
		if (notificationIconResId <= 0) {
			throw new IllegalArgumentException("invalid notificationIconResId");
		}
        if (notificationTitle == null) {
            throw new IllegalArgumentException("invalid notificationTitle");
        }

        AppUpdater.notificationIconResId = notificationIconResId;
        AppUpdater.notificationTitle = notificationTitle;
	}

	public void checkUpdate(String appAlias) {
		// Kept in a field because showUpgradeActivity puts it into the intent.
		this.appAlias = appAlias;
		versionInfo = versionCache.getCachedVersionInfo();
		if (null != versionInfo && null != versionInfo.data) {
			int currentVer = UpdateUtils.getVersionCode(context);
			// Example: cached ver 120 with isForceUpgrade set and installed code 101 opens the
			// activity immediately. Every other combination falls through to a fresh server check.
			if (versionInfo.data.isForceUpgrade && currentVer < versionInfo.data.ver) {
				showUpgradeActivity(versionInfo, true);
			} else if (versionInfo.data.isForceUpgrade && currentVer >= versionInfo.data.ver) {
				new UpdateCheckTask().execute(appAlias);
			} else if (!versionInfo.data.isForceUpgrade) {
				new UpdateCheckTask().execute(appAlias);
			}
		} else {
			new UpdateCheckTask().execute(appAlias);
		}
	}
	
	public void checkVersion(String appAlias, CheckVersionListener listener) {
	    // Replaces any earlier listener, so only the latest caller's listener is notified.
	    this.listener = listener;
	    new VersionCheckTask().execute(appAlias);
	}

	public void showUpgradeActivity(VersionInfo versionInfo, boolean isUpdateUrl) {
		Intent mIntent = new Intent(context, UpgradeActivity.class);
		// Required because the stored context may not be an Activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("app_alias", appAlias);
		mIntent.putExtra("is_update_url", isUpdateUrl);
		mIntent.putExtra("version", versionInfo);
		context.startActivity(mIntent);
	}

	public class UpdateCheckTask extends AsyncTask<String, Integer, VersionInfo> {

		@Override
		protected VersionInfo doInBackground(String... strs) {
			// With no alias the task returns null, and onPostExecute then does nothing.
			if (strs.length == 0) {
				return null;
			}
			String appAlias = strs[0];

			CheckUpdateParam param = new CheckUpdateParam.CheckUpdateParamBuilder()
					.setAppAlias(appAlias)
					.setVersionCode(SdkUtils.stringOf(UpdateUtils.getVersionCode(context)))
					.setChannel(UpdateUtils.getSessionId())
					.setSdkVersion(SdkUtils.stringOf(UpdateUtils.getNotificationId()))
					.setUserAgent(AppConfig.getInstance().getUserAgent()).build();
			String versionInfoString = UpdateRequester.requestUpdate(
					context.getApplicationContext(), param.toString());
			VersionInfo info = null;
			// A parse failure is swallowed, leaving info null, so the caller sees the same result
			// as no update.
			try {
				info = JsonUtils.fromJson(versionInfoString,
						VersionInfo.class);
				if (info != null && info.status == 0) {
					// Only replies with status 0 and a non-zero ver are cached, so an error reply
					// never replaces the cached record here.
					if (info.data != null && info.data.ver != 0) {
						versionCache.saveVersionInfo(versionInfoString);
					}
				}
			} catch (Exception e) {

			}
			return info;
		}

		@Override
		protected void onPostExecute(VersionInfo result) {
		    if (result != null && result.data != null && result.status == 0) {
		        int versionCode = UpdateUtils.getVersionCode(context);
		        // Example: installed 101 and server ver 105. If 105 is the skipped version and not
		        // forced, no dialog appears. If the skipped version is 104, the dialog is shown.
		        if (result.data.ver != 0 && result.data.ver > versionCode) {
		            if (result.data.isForceUpgrade || versionCache.getSkippedVersion() != result.data.ver) {
		                showUpgradeActivity(result, false);
		            }
		        }
		    }
		}
	}

    /**
     * Inherits doInBackground, including the caching, and replaces only the UI step with a
     * listener callback.
     */
    public class VersionCheckTask extends UpdateCheckTask {

        @Override
        protected void onPostExecute(VersionInfo result) {
            if (listener == null) {
                return;
            }
            
            // An empty, failed or zero-version reply is reported as up to date.
            if (result == null || result.data == null || result.status != 0 
                || result.data.ver == 0) {
                listener.checkVersionListener(true, result);
                return;
            } 
            
            try {
                // Equality, not greater-than, decides. Installed 101 against server 100 reports
                // not up to date.
                if (UpdateUtils.getVersionCode(context) == result.data.ver) {
                    listener.checkVersionListener(true, result);
                } else {
                    listener.checkVersionListener(false, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public interface CheckVersionListener {
        public void checkVersionListener(boolean isUpToDate, VersionInfo version);
    }
}
