/*
 * Turns a ShareModel into the Bundle that the Tencent SDK's shareToQQ or shareToQzone expects,
 * then starts that share. Both public methods first check that the QQ client is installed. If it
 * is missing, they report this to ShareHelper and close the activity. Otherwise a PoolTaskRunner
 * task builds the Bundle off the main thread, filling empty fields from ShareHelper defaults, and
 * then hands it to a Tencent instance on the foreground with the caller's listener. Both methods
 * overwrite imageUrl on the model the task receives with the result of ShareUtils.cacheLocalImage.
 */
package com.quavivik.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.BaseShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * @ClassName: QQShareLauncher
 * @Package: com.quavivik.share.qq
 * @Description: QQ分享启动器，内置从{@link ShareModel}将分享数据设定为{@link Bundle}供QQ SDK的shareToQQ和
 * shareToQzone使用的逻辑
 */
public class QQShareLauncher {

    /**
     * 判断是否安装了QQ，没安装时交由{@link ShareHelper}处理并关闭当前页面
     */
    private static boolean ensureQQInstalled(Activity activity, ShareModel shareModel, ShareChannel channel) {
        // Returns false so the caller never starts the background task once the activity has been
        // finished here.
        if (!isQQInstalled(activity)) {
            ShareHelper.getInstance(activity).notifyNoClientInstalled(activity, shareModel, channel);
            activity.finish();
            return false;
        }

        return true;
    }

    /**
     * 判断是否安装了QQ客户端
     */
    private static boolean isQQInstalled(Context context) {
        if (context == null)
            return false;

        PackageManager pm = context.getPackageManager();
        // getPackageInfo throws when the package is absent; the catch leaves info null, so a
        // missing client, or any other failure, reads as not installed.
        String pkn = "com.tencent.mobileqq"; // QQ 的包名
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkn, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (info != null);
    }

    /**
     * 分享至QQ好友
     */
    public static void shareToQQFriend(final Activity activity, ShareModel shareModel, final IUiListener listener) {
        if (ensureQQInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_FRIEND)) {
            PoolTaskRunner.executeLegacy(new PoolTaskRunner.LegacyPoolTask<ShareModel, Bundle>(shareModel) {

                @Override
                protected Bundle onDoInBackground(ShareModel param) {
                    Bundle params = new Bundle();
                    // The model itself is changed here, so every later check in this method,
                    // including the local-path test, sees the cached image path rather than the
                    // value the caller set.
                    param.imageUrl = ShareUtils.cacheLocalImage(activity, param.imageUrl);

                    String targetUrl;
                    // Any link that fails the http check is swapped for ShareHelper.defaultUrl, so
                    // targetUrl is never left empty for the text-and-image case.
                    if (ShareUtils.isHttpUrl(param.link)) {
                        targetUrl = param.link;
                    } else {
                        targetUrl = ShareHelper.defaultUrl;
                    }

                    String shareTitle = TextUtils.isEmpty(param.shareTitle) ? ShareHelper.appName : param.shareTitle;
                    String shareImageUrl = TextUtils.isEmpty(param.imageUrl) ? ShareHelper.shareImagePath : param.imageUrl;

                    // 1: 默认图文，2: 音频，5: 纯本地图片
                    int type = 1;

                    // The pure local image type is chosen only when the model holds just an image
                    // and that image is a local path. It sends imageLocalUrl instead of imageUrl,
                    // and writes its own title, targetUrl and summary because the shared block
                    // below is skipped for type 5.
                    if (ShareUtils.isImageOnlyModel(param) &&
                        ShareUtils.isLocalPath(param.imageUrl)) {
                        type = 5;
                        params.putInt("req_type", 5);
                        params.putString("title", shareTitle);
                        params.putString("targetUrl", targetUrl);
                        params.putString("summary", param.description);
                        params.putString("imageLocalUrl", param.imageUrl);
                    } else {
                        BaseShareMedia shareMedia = param.shareMedia;
                        // An audio media sets req_type 2 and adds audio_url. A video media keeps
                        // req_type 1 but replaces targetUrl with the video URL, which is not
                        // passed through the http check applied to the link.
                        if (shareMedia instanceof AudioShareMedia) {
                            type = 2;
                            params.putInt("req_type", 2);
                            params.putString("audio_url", ((AudioShareMedia) param.shareMedia).url);
                        } else if (shareMedia instanceof VideoShareMedia) {
                            params.putInt("req_type", 1);
                            targetUrl = ((VideoShareMedia) param.shareMedia).url;
                        }
                    }

                    // Types 1 and 2 share these keys, so an audio share also carries title,
                    // targetUrl, summary and the possibly defaulted imageUrl alongside audio_url.
                    if (type != 5) {
                        params.putString("title", shareTitle);
                        params.putString("targetUrl", targetUrl);
                        params.putString("summary", param.description);
                        params.putString("imageUrl", shareImageUrl);
                    }

                    return params;
                }

                @Override
                protected void onPostExecuteForeground(Bundle result) {
                    // Runs on the foreground thread after the Bundle is built; a new Tencent
                    // instance is created for each share.
                    SocialSdkConfig.createTencent(activity).shareToQQ(activity, result, listener);
                }
            });
        }
    }

    /**
     * 分享至QQ空间
     */
    public static void shareToQZone(final Activity activity, ShareModel shareModel, final IUiListener listener) {
        if (ensureQQInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_ZONE)) {
            PoolTaskRunner.executeLegacy(new PoolTaskRunner.LegacyPoolTask<ShareModel, Bundle>(shareModel) {

                @Override
                protected Bundle onDoInBackground(ShareModel param) {
                    Bundle params = new Bundle();
                    param.imageUrl = ShareUtils.cacheLocalImage(activity, param.imageUrl);

                    // Qzone shares always use req_type 1, whatever the media type.
                    params.putInt("req_type", 1);

                    String shareTitle = TextUtils.isEmpty(param.shareTitle) ? ShareHelper.appName : param.shareTitle;
                    // An empty description becomes a single space instead of being left empty.
                    String shareSummary = TextUtils.isEmpty(param.description) ? " " : param.description;

                    params.putString("title", shareTitle);
                    params.putString("summary", shareSummary);

                    String targetUrl = param.link;

                    // Audio or video URLs take precedence over the link as the Qzone target.
                    if (param.shareMedia instanceof AudioShareMedia) {
                        targetUrl = ((AudioShareMedia) param.shareMedia).url;
                    } else if (param.shareMedia instanceof VideoShareMedia) {
                        targetUrl = ((VideoShareMedia) param.shareMedia).url;
                    }

                    if (!ShareUtils.isHttpUrl(targetUrl)) {
                        if (!TextUtils.isEmpty(param.shareTitle) ||
                            !TextUtils.isEmpty(param.description) ||
                            !ShareUtils.isHttpUrl(param.imageUrl)) {
                            targetUrl = ShareHelper.defaultUrl;
                        } else {
                            targetUrl = param.imageUrl;
                        }
                    }

                    params.putString("targetUrl", targetUrl);

                    // Qzone takes a list under imageUrl; here it always holds exactly one entry,
                    // with shareImagePath used when the image is empty.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(TextUtils.isEmpty(param.imageUrl) ? ShareHelper.shareImagePath : param.imageUrl);
                    params.putStringArrayList("imageUrl", imageUrls);
                    return params;
                }

                @Override
                protected void onPostExecuteForeground(Bundle result) {
                    SocialSdkConfig.createTencent(activity).shareToQzone(activity, result, listener);
                }
            });
        }
    }

}
