/*
 * Carries out page share requests through ShareHelper and reports the results to the page's
 * JavaScript callback. process validates the request and checks for a share listener on the share
 * manager. A share without a base64 image goes straight to doShare; one with an image first
 * requests storage permission through SharePermissionHandler, whose ShareImageSaveTask saves the
 * image and then calls saveBase64Image and doShare. doShare maps the platform string to a
 * ShareHelper call and installs a listener that turns share success, failure or a missing client
 * into JSON replies. getPlatformName turns ShareChannel values back into the platform strings
 * pages use.
 */
package com.quavivik.browser.processor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareManager;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.util.AppUtils;
import com.quavivik.browser.util.ImageSaveUtils;
import com.quavivik.browser.R;
import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionManager;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

public class ShareProcessor implements JSModelProcessor {

    /**
     * Platform strings pages send in ShareInfo and receive back under "platform"; doShare compares
     * them case-sensitively.
     */
    public static final String QQ_PLATFORM = "QQ";

    public static final String SINA_WEIBO_PLATFORM = "SinaWeibo";

    public static final String QZONE_PLATFORM = "QZone";

    public static final String WX_FRIENDS_PLATFORM = "WXFriends";

    public static final String WX_CIRCLE_PLATFORM = "WXCircle";

    /**
     * This platform maps to channel 2 in getPlatformName, but doShare has no branch for it, so
     * such a request gets the no-client reply.
     */
    public static final String TENCENT_WEIBO_PLATFORM = "TencentWeibo";

    /**
     * Marks a request that only saves the image; doShare also has no branch for it.
     */
    public static final String DOWNLOAD_ACTION = "download";

    /**
     * Returns "" for a null context. Otherwise it picks a message by ShareChannel value: 0 and 1
     * share the QQ message, 4 and 5 the WeChat one, and any other value, e.g. 7, the generic
     * no-client message.
     */
    public static String getNoClientMessage(Context context, int channel) {
        if (context == null) {
            return "";
        }
        int messageId;
        switch (channel) {
            case 0:
            case 1:
                messageId = R.string.web_browser_no_qq_client;
                break;
            case 2:
                messageId = R.string.web_browser_no_tencent_weibo_client;
                break;
            case 3:
                messageId = R.string.web_browser_no_weibo_client;
                break;
            case 4:
            case 5:
                messageId = R.string.web_browser_no_wechat_client;
                break;
            default:
                messageId = R.string.web_browser_no_client;
        }
        return context.getString(messageId);
    }

    /**
     * Inverse of doShare's platform dispatch, keyed by the same channel numbers as
     * getNoClientMessage. For example, 4 gives "WXFriends", and an unmapped value gives "".
     */
    public static String getPlatformName(int channel) {
        String platform;
        switch (channel) {
            case 0:
                platform = QQ_PLATFORM;
                break;
            case 1:
                platform = QZONE_PLATFORM;
                break;
            case 2:
                platform = TENCENT_WEIBO_PLATFORM;
                break;
            case 3:
                platform = SINA_WEIBO_PLATFORM;
                break;
            case 4:
                platform = WX_FRIENDS_PLATFORM;
                break;
            case 5:
                platform = WX_CIRCLE_PLATFORM;
                break;
            default:
                platform = "";
        }
        return platform;
    }

    /**
     * 根据base64保存图片，并返回图片地址
     */
    final String saveBase64Image(Context context, String base64String, String platform) {
        // The file name is derived from the base64 data itself; the returned path is what
        // ShareImageSaveTask writes into the share's image URL, and an empty result counts as a
        // failure there.
        String fileName = ImageSaveUtils.buildImageFileName(base64String);
        return ImageSaveUtils.saveBase64Image(context, base64String, fileName, platform);
    }

    /**
     * Replaces the listener on the ShareHelper instance for this context, so replies go to the
     * callback of this request. Start and cancel events send nothing to the page.
     */
    private void setShareListener(final Context context, final String callback, final JSEventCallback jsCallback) {
        ShareHelper.getInstance(context).setListener(new ShareHelper.ShareListener() {

            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                // The same platform string the page sent comes back, so the page can tell which
                // share succeeded.
                String postShareChannel = ShareProcessor.getPlatformName(shareChannel.getValue());
                String result = JsonResponseBuilder.create().setStatus(0).setMessage(context.getString(R.string.share_success))
                        .put("platform", postShareChannel).toJson();

                JsBridge.callJSMethod(jsCallback, callback, result);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                String postShareChannel = ShareProcessor.getPlatformName(shareChannel.getValue());
                String result = JsonResponseBuilder.create().setStatus(-1).setMessage(context.getString(R.string.share_fail))
                        .put("platform", postShareChannel).toJson();

                JsBridge.callJSMethod(jsCallback, callback, result);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                // Uses the context passed to this callback rather than the captured one; a null
                // context here gives an empty message.
                String message = getNoClientMessage(context, shareChannel.getValue());
                String postShareChannel = ShareProcessor.getPlatformName(shareChannel.getValue());
                String result = JsonResponseBuilder.create().setStatus(-1).setMessage(message)
                        .put("platform", postShareChannel).toJson();

                JsBridge.callJSMethod(jsCallback, callback, result);
            }
        });
    }

    /**
     * Copies the page's share fields into a ShareModel and dispatches on the platform string;
     * every dispatched platform casts context to Activity.
     */
    final void doShare(Context context, ShareInfo shareCallBack, String callback, JSEventCallback jsCallback) {
        ShareModel shareModel = new ShareModel();

        // share title
        shareModel.shareTitle = shareCallBack.getTitle();

        // share desc
        shareModel.description = shareCallBack.getDescription();

        // share link
        shareModel.link = shareCallBack.getLink();

        // share imageUrl
        shareModel.imageUrl = shareCallBack.getImageUrl();

        // share tag
        shareModel.mTag = shareCallBack.getExtraData();

        // A mini-program payload is attached only when both user name and path are present; the
        // link is reused inside it.
        if (null != shareCallBack.getUserName() && null != shareCallBack.getPath()) {
            MiniProgramData data = new MiniProgramData(shareCallBack.getUserName(), shareCallBack.getPath(), shareCallBack.getLink());
            shareModel.shareMedia = data;
        }

        if (TextUtils.equals(shareCallBack.getPlatform(), QQ_PLATFORM)) {
            ShareHelper.getInstance(context).shareQq(((Activity) context), shareModel);
        } else if (TextUtils.equals(shareCallBack.getPlatform(), SINA_WEIBO_PLATFORM)) {
            ShareHelper.getInstance(context).shareWeibo(((Activity) context), shareModel);
        } else if (TextUtils.equals(shareCallBack.getPlatform(), QZONE_PLATFORM)) {
            ShareHelper.getInstance(context).shareQzone(((Activity) context), shareModel);
        } else if (TextUtils.equals(shareCallBack.getPlatform(), WX_FRIENDS_PLATFORM)) {
            ShareHelper.getInstance(context).shareWxFriend(((Activity) context), shareModel);
        } else if (TextUtils.equals(shareCallBack.getPlatform(), WX_CIRCLE_PLATFORM)) {
            ShareHelper.getInstance(context).shareWxCircle((Activity) context, shareModel);
        } else {
            // For an unmatched platform, including null or "download", the reply is sent and the
            // method returns before any listener is installed.
            JsBridge.callJSMethod(jsCallback, callback, JsonResponseBuilder.create().setStatus(-1).setMessage(context.getString(R.string.web_browser_no_client)).toJson());
            return;
        }
        // Reached only after one of the five dispatched platforms, so each started share has a
        // listener bound to this request's callback.
        setShareListener(context, callback, jsCallback);
    }

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback
            jsCallback) {
        // A null data object is answered with status -1, since there is nothing to share.
        if (data == null) {
            JsBridge.callJSMethod(jsCallback, callback, JsonResponseBuilder.create().setStatus(-1).setMessage("share fail,maybe share data json was wrong.").toJson());
            return;
        }
        // With no share listener on the share manager or a null context, the request is only
        // logged, and the page gets no reply.
        if (ShareManager.getInstance().getShareListener(context) == null || context == null) {
            Logger.log("no share call back");
            return;
        }
        // Any data type other than ShareInfo throws ClassCastException here.
        ShareInfo shareInfo = (ShareInfo) data;
        // A share without image data needs no file, so it skips the permission request and goes
        // straight to doShare.
        if (TextUtils.isEmpty(shareInfo.getBase64Image())) {
            doShare(context, shareInfo, callback, jsCallback);
        } else {
            // 检查权限，是否有保存分享图片权限
            PermissionManager.getInstance(context).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .rationalMessage(AppUtils.getAppName(context) + "需要您授予相应权限才能正常工作，在设置->应用->权限中开启存储权限")
                            .needGotoSetting(true),
                    new SharePermissionHandler(this, context, shareInfo, callback, jsCallback));
        }
    }

}
