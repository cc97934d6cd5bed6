/*
 * Builds a multi-part Weibo message from a ShareModel and hands it to the Weibo API. share logs a
 * line and calls sendWeiboMessage. That method returns early for a missing or finishing activity.
 * When no client is installed, it reports that and closes the activity. Otherwise it runs a
 * background task that caches the image and fills the webpage, text and image parts in that order.
 * The result is sent on the foreground side through IWBAPI.shareMessage. The ShareModel is shared
 * state: its imageUrl is rewritten twice during preparation, and the image step depends on those
 * rewrites.
 */
package com.quavivik.share.weibo;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.ShareLogger;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.BaseShareMedia;
import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;

import java.util.UUID;

/**
 * 新浪微博的助手类，封装新浪微博的工具方法
 */
public class SinaWeiboShare {
    /**
     * Width and height, in pixels, passed for the webpage thumbnail, so the requested thumbnail is
     * square.
     */
    private static final int THUMB_SIZE = 240;

    /**
     * 创建新浪微博分享需要的媒体对象
     *
     * @return 微博媒体对象，没有链接和媒体时为 null
     */
    private static WebpageObject createWebpageObject(Activity activity, ShareModel shareModel) {
        WebpageObject result = null;
        // A webpage part is built only when there is a link or any share media; with neither, this
        // returns null and the message carries no media object.
        if (!TextUtils.isEmpty(shareModel.link) || shareModel.shareMedia != null) {
            result = new WebpageObject();
            // Each part gets a fresh random UUID as its identifier, so two shares of the same
            // model get different identifiers.
            result.identify = UUID.randomUUID().toString();
            result.title = shareModel.shareTitle;
            result.description = shareModel.description;
            // Fallback text joins title and description with one space, e.g. "Sale" and "Today
            // only" give "Sale Today only".
            result.defaultText = shareModel.shareTitle + " " + shareModel.description;
            // 设置缩略图，没有图片时使用默认分享图片
            if (TextUtils.isEmpty(shareModel.imageUrl)) {
                // This writes into the caller's model, so the image step in sendWeiboMessage later
                // sees the default path and leaves out the full image part.
                shareModel.imageUrl = ShareHelper.shareImagePath;
            }
            result.thumbData = ShareUtils.getThumbnailBytes(activity, shareModel, THUMB_SIZE, THUMB_SIZE);
            // 设置跳转链接，优先使用媒体的url
            BaseShareMedia shareMedia = shareModel.shareMedia;
            // When share media exists its url wins even if a link is also set; the link is used
            // only when there is no media.
            result.actionUrl = shareMedia == null ? shareModel.link : shareMedia.url;
        }

        return result;
    }

    /**
     * 在后台组装消息后分享到新浪微博
     * 
     * @param wbApi 微博的API
     * @param shareModel 分享模型
     */
    private static void sendWeiboMessage(final Activity activity, final IWBAPI wbApi, final ShareModel shareModel) {
        // Nothing is shared or reported for a null or finishing activity; the call just returns.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //判断是否安装微博
        if (!ShareUtils.isWeiboInstalled(activity)) {
            // The missing-client notice is sent for the Weibo channel, and no background task is
            // started in this case.
            ShareHelper.getInstance(activity).notifyNoClientInstalled(activity, shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            // Without the client, the hosting activity is closed right after the notice.
            activity.finish();
            return;
        }

        // Preparation runs in the background task, and the message it returns is delivered to
        // onPostExecuteForeground below.
        PoolTaskRunner.execute(new BackgroundTask<ShareModel, WeiboMultiMessage>(shareModel) {

            @Override
            protected WeiboMultiMessage onDoInBackground(ShareModel shareModel) {
                WeiboMultiMessage message = null;
                Logger.info("ShareDebug", "shareToSinaWeibo prepare task start");
                try {
                    // Waits 800 ms before preparing; an interruption is only printed and
                    // preparation continues.
                    Thread.sleep(800);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cached value replaces imageUrl before createWebpageObject and the image
                // check read it.
                shareModel.imageUrl = ShareUtils.cacheLocalImage(activity, shareModel.imageUrl);

                message = new WeiboMultiMessage();
                // 1. 分享链接
                message.mediaObject = createWebpageObject(activity, shareModel);

                // 2. 分享文字
                if (!TextUtils.isEmpty(shareModel.shareTitle) && !TextUtils.isEmpty(shareModel.description)) {
                    // A text part is added only when both title and description are non-empty. Its
                    // text is the title, a space, the description and a trailing space, e.g. "Sale
                    // Today only ".
                    TextObject textObject = new TextObject();
                    textObject.identify = UUID.randomUUID().toString();
                    textObject.title = shareModel.shareTitle;
                    textObject.description = shareModel.description;
                    if (!TextUtils.isEmpty(shareModel.link)) {
                        textObject.actionUrl = shareModel.link;
                    }
                    textObject.text = shareModel.shareTitle + " " + shareModel.description + " ";

                    message.textObject = textObject;
                }

                // 3. 如果安装了微博才分享图片
                if (!TextUtils.isEmpty(shareModel.imageUrl) && !shareModel.imageUrl.equals(ShareHelper.shareImagePath) &&
                        ShareUtils.isWeiboInstalled(activity)) {
                    // The image part needs an imageUrl that is not the default share image and a
                    // client that is still installed. This way the default thumbnail substituted
                    // in createWebpageObject is not sent as a full image.
                    ImageObject imageObject = new ImageObject();
                    imageObject.identify = UUID.randomUUID().toString();
                    imageObject.title = TextUtils.isEmpty(shareModel.shareTitle) ? "" : shareModel.shareTitle;
                    imageObject.description = !TextUtils.isEmpty(shareModel.description) ? shareModel.description : "";
                    imageObject.actionUrl = shareModel.link;
                    // Image data is loaded with 1024 by 1024 passed as the size bounds, while the
                    // empty-string fallbacks above keep title and description non-null.
                    imageObject.setImageData(ShareUtils.loadShareImage(activity, shareModel.imageUrl, 1024, 1024));
                    message.imageObject = imageObject;
                }

                Logger.info("ShareDebug", "shareToSinaWeibo prepare task end");
                return  message;
            }

            @Override
            protected void onPostExecuteForeground(WeiboMultiMessage message) {
                try {
                    Logger.info("ShareDebug", "shareToSinaWeibo share start");
                    // Any Throwable from shareMessage is handled below. The failure is reported
                    // for the Weibo channel, a toast shows the fail message, event 10003 is logged
                    // with the error text, and the activity is finished.
                    wbApi.shareMessage(activity, message, true);
                    Logger.info("ShareDebug", "shareToSinaWeibo share end");
                } catch (Throwable throwable) {
                    ShareHelper.getInstance(activity).notifyShareFail(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
                    ToastUtils.showToast(activity, ShareHelper.getInstance(activity).getFailToastMsg(activity));
                    ShareLogger.logEvent("10003", throwable.toString());
                    activity.finish();
                }
            }
        });
    }

    /**
     * 分享内容到新浪微博
     * 
     * @param wbApi 微博的API
     * @param shareModel 分享模型
     */
    public static void share(Activity activity, IWBAPI wbApi, ShareModel shareModel) {
        Logger.info("ShareDebug", "shareToSinaWeibo start");
        sendWeiboMessage(activity, wbApi, shareModel);
    }
}
