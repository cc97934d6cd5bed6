/*
 * Shares the current screen as an image. Each share method notifies the caller, shows a toast and
 * a loading dialog, and saves a screenshot to a new .jpg on a pool thread. Back on the foreground
 * it closes the dialog and hands a ShareInfo to the listener that ShareManager holds for the
 * activity. Share details registered with ShareManager for the link take priority; otherwise a
 * fallback is built from the link and the screenshot path. trackShare reports a share to the
 * analytics manager under one fixed event name.
 */
package com.quavivik.browser.util;

import android.app.Activity;

import com.quavivik.acionbar.DefaultActionBarActivity;
import com.quavivik.browser.ShareManager;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.storage.StoragePaths;
import com.quavivik.common.util.FileNameUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.browser.R;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.js.LoadingDialogManager;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;

public class ShareUtils2 {

    public static final String KEY_URL = "url";
    public static final String KEY_LINK = "link";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_PLATFORM = "platform";
    public static final String EVENT_WEBVIEW_SHARE = "Bi_webView_share";

    /**
     * 截屏方式分享
     *
     * @param activity    Activity
     * @param link        分享链接
     * @param shareCallback 分享开始前与完成后回调
     */
    public static void shareScreenshot(final Activity activity, final String link,
                                       final ShareUtils2.ShareCallback shareCallback) {
        // shareCallback must be non-null: onPrepare runs before any other work, and onComplete
        // runs after the listener.
        shareCallback.onPrepare();
        ToastUtils.show(activity, activity.getString(R.string.screen_shot_share_ing));
        LoadingDialogManager.getInstance().show(activity);

        PoolTaskRunner.executeLegacy(new PoolTaskRunner.LegacyPoolTask<Void, String>(null) {

            @Override
            protected String onDoInBackground(Void arg) {

                // The path is returned without checking what saveScreenshot did with the file.
                String filePath = StoragePaths.getImageDirPath(activity) + File.separator + FileNameUtils.generateFileName() + ".jpg";
                File bitmapFile = new File(filePath);
                ScreenshotUtils.saveScreenshot(activity, bitmapFile);

                return bitmapFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecuteForeground(final String imagePath) {

                LoadingDialogManager.getInstance().close();
                ShareInfo shareInfo = ShareManager.getInstance().getShareInfo(activity, link);
                String shareTag = ShareManager.getInstance().getShareTag(activity);

                // The fallback uses a fixed title, the link as both description and link, and the
                // screenshot as its image. Registered share info keeps its own image, so the
                // screenshot goes unused in that case.
                if (shareInfo == null) {
                    shareInfo = new ShareInfo();
                    shareInfo.setTitle("分享");
                    shareInfo.setDescription(link);
                    shareInfo.setLink(link);
                    shareInfo.setImageUrl(imagePath);
                }

                // With no listener registered nothing is shared, yet onComplete still runs.
                if (ShareManager.getInstance().getShareListener(activity) != null)
                    ShareManager.getInstance().getShareListener(activity).onShare(activity, shareInfo, shareTag);

                shareCallback.onComplete();
            }
        });
    }

    /**
     * 截屏方式分享
     *
     * @param activity Activity
     * @param link     分享链接
     */
    public static void shareScreenshotFromActionBar(final DefaultActionBarActivity activity, final String link,
                                                    final ShareUtils2.ShareCallback shareCallback) {
        // Same flow as shareScreenshot; the only difference is the fallback title, read from the
        // action bar's title view.
        shareCallback.onPrepare();
        ToastUtils.show(activity, activity.getString(R.string.screen_shot_share_ing));
        LoadingDialogManager.getInstance().show(activity);

        PoolTaskRunner.executeLegacy(new PoolTaskRunner.LegacyPoolTask<Void, String>(null) {

            @Override
            protected String onDoInBackground(Void arg) {
                String filePath = StoragePaths.getImageDirPath(activity) + File.separator + FileNameUtils.generateFileName() + ".jpg";
                File bitmapFile = new File(filePath);
                ScreenshotUtils.saveScreenshot(activity, bitmapFile);

                return bitmapFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecuteForeground(String imagePath) {

                LoadingDialogManager.getInstance().close();
                ShareInfo shareInfo = ShareManager.getInstance().getShareInfo(activity, link);
                String shareTag = ShareManager.getInstance().getShareTag(activity);

                if (shareInfo == null) {
                    shareInfo = new ShareInfo();
                    // The title text is read at share time, after the screenshot is saved, not
                    // when the method was called.
                    shareInfo.setTitle(activity.getActionBarViews().getTitle().getText().toString());
                    shareInfo.setDescription(link);
                    shareInfo.setLink(link);
                    shareInfo.setImageUrl(imagePath);
                }

                if (ShareManager.getInstance().getShareListener(activity) != null)
                    ShareManager.getInstance().getShareListener(activity).onShare(activity, shareInfo, shareTag);

                shareCallback.onComplete();
            }
        });
    }

    /**
     * The map carries the share model's link under url, its title under title and the event
     * argument under source. The event name sent is always EVENT_WEBVIEW_SHARE.
     */
    public static void trackShare(Activity context, ShareModel shareModel, String event) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KEY_URL, shareModel.link);
        map.put(KEY_TITLE, shareModel.shareTitle);
        map.put(KEY_SOURCE, event);

        BiManager.getInstance().logPageViewWithExtrasInContext(context, EVENT_WEBVIEW_SHARE, map);
    }

    public interface ShareCallback {

        public void onPrepare();

        public void onComplete();
    }
}
