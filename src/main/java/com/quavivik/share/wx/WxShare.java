/*
 * Turns a ShareModel into a WeChat SendMessageToWX request and sends it to a friend chat or the
 * timeline. shareToFriend and shareToCircle pass a scene to shareInternal, which first checks
 * SocialSdkConfig.isWxPayAvailable. When that check fails, it reports a missing client on the UI
 * thread and finishes the activity. Otherwise a background task caches the image, picks one media
 * object by a fixed order of checks, and adds title, description and thumbnail. It then builds the
 * request, which the foreground callback sends through the configured WeChat API. The model's
 * imageUrl is rewritten along the way, and later steps read the rewritten value.
 */
package com.quavivik.share.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

/**
 * 微信分享帮助类，封装微信分享的相关实现
 */
public class WxShare {
    /**
     * 缩略图的大小
     */
    private static final int THUMB_SIZE_SMALL = 480;
    /**
     * Thumbnail bounds: 480 for a local image share and 500 for every other type, used for both
     * width and height.
     */
    private static final int THUMB_SIZE_LARGE = 500;

    /**
     * Transaction ids are the type followed by the current time in milliseconds, e.g. "img" plus
     * the timestamp; a null type gives the bare timestamp.
     */
    private static String createTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * Returns a content URI string for an existing file, served by this app's FileProvider under
     * the package name plus ".fileProvider". Read access is granted to the com.tencent.mm package
     * first. A null or missing file gives null.
     */
    private static String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            return contentUri.toString();
        }
        return null;
    }

    /**
     * 分享给微信好友、朋友圈的代码实现统一在这里
     * 
     * @param activity 上下文
     * @param shareModel 分享模型
     * @param scene 分享场景 0：好友，1：朋友圈
     */
    private static boolean shareInternal(final Activity activity, final ShareModel shareModel, final int scene) {

        // 1. 检查微信是否能支持onpay接口
        if (SocialSdkConfig.isWxPayAvailable(activity)) {
            // Preparation runs as a legacy pool task, and the request it returns is passed to
            // onPostExecuteForeground. This method returns true once the task is queued, before
            // anything is sent.
            PoolTaskRunner.executeLegacy(new PoolTaskRunner.LegacyPoolTask<ShareModel, SendMessageToWX.Req>(shareModel) {
                @Override
                protected SendMessageToWX.Req onDoInBackground(ShareModel shareModel) {
                    SendMessageToWX.Req req = null;

                    // The cached value replaces imageUrl, so every check below sees it.
                    shareModel.imageUrl = ShareUtils.cacheLocalImage(activity, shareModel.imageUrl);

                    // 2. 创建微信消息
                    WXMediaMessage msg = new WXMediaMessage();
                    WXMediaMessage.IMediaObject mediaObject = null;
                    // The type starts as webpage and is changed only by the mini program, video,
                    // local image and text branches. It becomes the transaction id prefix and
                    // picks the thumbnail size.
                    String type = "webpage";
                    // 3. 创建小程序对象
                    if (shareModel.shareMedia instanceof MiniProgramData && isFriendScene(scene)) {
                        // Mini program cards are built only for the friend scene; in the timeline
                        // the same model goes through the later checks.
                        MiniProgramData miniProgramData = (MiniProgramData) shareModel.shareMedia;
                        WXMiniProgramObject appBrand = new WXMiniProgramObject();
                        mediaObject = appBrand;
                        appBrand.webpageUrl = miniProgramData.webpageUrl;
                        appBrand.miniprogramType = miniProgramData.miniProgramType;
                        appBrand.path = miniProgramData.path;
                        appBrand.userName = miniProgramData.userName;
                        type = "miniprogram";
                    } else if (shareModel.shareMedia instanceof AudioShareMedia) { // 2. 创建网页对象
                        // Audio is shared as a plain webpage pointing at the audio url, and the
                        // type stays webpage.
                        WXWebpageObject wxObject = new WXWebpageObject();
                        mediaObject = wxObject;
                        wxObject.webpageUrl = ((AudioShareMedia) shareModel.shareMedia).url;
                    } else if (shareModel.shareMedia instanceof VideoShareMedia) {
                        // Video uses its single media url for both the normal and the
                        // low-bandwidth video url.
                        WXVideoObject video = new WXVideoObject();
                        mediaObject = video;
                        // 设置分享视频的url
                        video.videoUrl = ((VideoShareMedia) shareModel.shareMedia).url;
                        // 设置低带宽下使用的视频url
                        video.videoLowBandUrl = ((VideoShareMedia) shareModel.shareMedia).url;
                        type = "video";
                    } else if (!TextUtils.isEmpty(shareModel.link)) {
                        // Without special media, a non-empty link makes a webpage share, whatever
                        // title, description or image are set.
                        WXWebpageObject wxObject = new WXWebpageObject();
                        mediaObject = wxObject;
                        wxObject.webpageUrl = shareModel.link;
                    } else if (TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description)
                            && !TextUtils.isEmpty(shareModel.imageUrl)) {
                        // Covers image-only shares, with no title and no description. A local path
                        // becomes an image object; anything else is shared as a webpage whose url
                        // is the image url.
                        if (ShareUtils.isLocalPath(shareModel.imageUrl)) {
                            // 设置图片路径
                            WXImageObject wxImage = new WXImageObject();
                            mediaObject = wxImage;
                            String path = shareModel.imageUrl;
                            // wxImge compat provider
                            if (SocialSdkConfig.isWxSupportedVersion(activity) && ShareUtils.isNougatOrLater()) {
                                // With a supported client on Nougat or later, the raw path is
                                // swapped for a content URI from getFileUri. A path whose file is
                                // missing throws IllegalArgumentException inside the background
                                // task.
                                File file = new File(shareModel.imageUrl);
                                if (!file.exists()) {
                                    throw new IllegalArgumentException("ShareModel.imageUrl error, path don't exist!");
                                }
                                path = getFileUri(activity, file);
                            }
                            wxImage.imagePath = path;
                            type = "img";
                        } else {
                            WXWebpageObject wxWebage = new WXWebpageObject();
                            mediaObject = wxWebage;
                            wxWebage.webpageUrl = shareModel.imageUrl;
                        }
                    } else if (!TextUtils.isEmpty(shareModel.shareTitle) && !TextUtils.isEmpty(shareModel.description)
                            && !TextUtils.isEmpty(shareModel.imageUrl)) {
                        // Title, description and image are all present but there is no link or
                        // media, so this is shared as a webpage pointing at
                        // ShareHelper.defaultUrl.
                        WXWebpageObject wxWebage = new WXWebpageObject();
                        mediaObject = wxWebage;
                        wxWebage.webpageUrl = ShareHelper.defaultUrl;
                    } else {
                        // Every remaining case becomes a text share: the title, or the app name
                        // when the title is empty, then the description padded with spaces. For
                        // example, title "Hi" and description "there" give "Hi there ".
                        mediaObject = new WXTextObject();
                        WXTextObject object = (WXTextObject) mediaObject;
                        object.text = "";
                        if (!TextUtils.isEmpty(shareModel.shareTitle)) {
                            object.text += shareModel.shareTitle;
                        } else {
                            object.text += ShareHelper.appName;
                        }
                        if (!TextUtils.isEmpty(shareModel.description)) {
                            object.text += " " + shareModel.description + " ";
                        }
                        type = "text";
                    }

                    // Only a local image object counts as the image type; a remote image shared as
                    // a webpage keeps the webpage type.
                    boolean imageType = type.equals("img");
                    // 4. 设置标题
                    msg.mediaObject = mediaObject;
                    // An empty title falls back to the app name, while the description is copied
                    // as is.
                    msg.title = TextUtils.isEmpty(shareModel.shareTitle) ? ShareHelper.appName : shareModel.shareTitle;
                    msg.description = shareModel.description;
                    // Webpage, video and music objects with no image get the default share image
                    // as their thumbnail source. Other objects with no image get no thumbnail.
                    if (TextUtils.isEmpty(shareModel.imageUrl)
                            && (mediaObject instanceof WXWebpageObject || mediaObject instanceof WXVideoObject
                            || mediaObject instanceof WXMusicObject)) {
                        shareModel.imageUrl = ShareHelper.shareImagePath;
                    }
                    if (!TextUtils.isEmpty(shareModel.imageUrl)) {
                        // An image share gets a 480 by 480 thumbnail and every other type 500 by
                        // 500; the friend-scene flag is also passed to buildThumbnailBytes.
                        int thumbSize_width = (imageType ? THUMB_SIZE_SMALL : THUMB_SIZE_LARGE);
                        int thumbSize_height = (!imageType ? THUMB_SIZE_LARGE : THUMB_SIZE_SMALL);
                        // 设置缩略图
                        msg.thumbData = ShareUtils.buildThumbnailBytes(activity, shareModel, thumbSize_width, thumbSize_height, isFriendScene(scene));
                    }

                    // 5. 构造Req，指定场景，分享消息事务ID
                    req = new SendMessageToWX.Req();
                    req.scene = scene;
                    // The transaction id starts with the chosen type, e.g. "video" followed by the
                    // milliseconds.
                    req.transaction = createTransactionId(type);
                    req.message = msg;
                    return req;
                }

                // Runs after preparation and hands the finished request to the WeChat API from
                // SocialSdkConfig; the result of sendReq is not checked here.
                @Override
                protected void onPostExecuteForeground(SendMessageToWX.Req req) {
                    // 6. 调用微信分享
                    SocialSdkConfig.getWxApi(activity).sendReq(req);
                }
            });
            return true;
        } else {
            // When the pay check fails, no request is built; the notice and the finish run on the
            // UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Scene 0 maps to the friend channel and any other value to the timeline
                    // channel.
                    ShareChannel channel = (scene == 0 ? ShareChannel.CHANNEL_WX_FRIEND : ShareChannel.CHANNEL_WX_CIRCLE);
                    ShareHelper.getInstance(activity).notifyNoClientInstalled(activity, shareModel, channel);
                    activity.finish();
                }
            });
            return false;
        }
    }

    /**
     * 分享到朋友圈<br/>
     * 
     * @param activity 上下文
     * @param shareModel 要分享的内容
     */
    public static void shareToCircle(Activity activity, ShareModel shareModel) {
        shareInternal(activity, shareModel, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享到微信好友
     * 
     * @param activity 上下文
     * @param shareModel 分享的内容
     */
    public static void shareToFriend(Activity activity, ShareModel shareModel) {
        shareInternal(activity, shareModel, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * True only for the session scene. It limits mini program cards to friend chats and sets the
     * flag passed to the thumbnail builder.
     */
    private static boolean isFriendScene(int scene) {
        return scene == SendMessageToWX.Req.WXSceneSession;
    }
}
