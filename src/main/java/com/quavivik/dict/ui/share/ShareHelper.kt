/*
 * Shows the share panel and sends shares by hand for WeChat, Weibo and QQ, in place of the share
 * library's default handling. The panel comes from shareWithConfig, and the extension
 * dispatchShare sends each chosen channel to its own sender. The install checks show a toast and
 * then report through notifyNoClientInstalled. A Weibo message is built on a pool thread and sent
 * from the foreground callback. A WeChat image share sets a global send listener on
 * BaseWXEntryActivity before it sends the request.
 */
package com.quavivik.dict.ui.share

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import com.quavivik.common.concurrent.BackgroundTask
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.toast
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareConfig
import com.quavivik.share.ShareHelper
import com.quavivik.share.ShareLogger
import com.quavivik.share.ShareUtils
import com.quavivik.share.model.ShareModel
import com.quavivik.social.sdk.SocialSdkConfig
import com.quavivik.social.sdk.wx.BaseWXEntryActivity
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.MediaObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.openapi.IWBAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import java.util.UUID
import kotlin.jvm.JvmOverloads

/*
 * 覆盖并自定义实现 ShareHelper 中默认微信和微博分享实现
 */

private fun appendTimestamp(str: String): String {
    // Puts the current epoch milliseconds after str, so "img" becomes "img" plus a string of
    // digits. This gives each WeChat request its own transaction id.
    val resultBuilder = StringBuilder()
    resultBuilder.append(str)
    resultBuilder.append(System.currentTimeMillis())
    return resultBuilder.toString()
}

/**
 * Returns null when the share has neither a link nor shareMedia, and the Weibo message then has no
 * web page part. It also changes the model: an empty imageUrl is set to
 * ShareHelper.shareImagePath, so the thumbnail falls back to the default share image.
 */
private fun buildWebpageObject(activity: Activity, shareModel: ShareModel): MediaObject? {
    if (shareModel.link.isNullOrEmpty() && shareModel.shareMedia == null) {
        return null
    }

    return WebpageObject().also { obj ->
        obj.identify = UUID.randomUUID().toString().replace("-", "");
        obj.title = shareModel.shareTitle
        obj.description = shareModel.description
        obj.defaultText = "${shareModel.shareTitle} ${shareModel.description}"

        shareModel.takeIf { it.imageUrl.isNullOrEmpty() }?.apply {
            imageUrl = ShareHelper.shareImagePath
        }
        // The thumbnail is THUMB_SIZE pixels square, which is 240 by 240.
        obj.thumbData = ShareUtils.getThumbnailBytes(activity, shareModel, THUMB_SIZE, THUMB_SIZE)
        // 默认分享的是网页
        obj.actionUrl = shareModel.shareMedia.let { media -> if (media == null) shareModel.link else media.url }
    }
}

/**
 * 统一处理无客户端分享问题
 */
fun shareToChannel(activity: Activity, shareModel: ShareModel, channel: ShareChannel?): Boolean {
    // A null channel returns false without notifying any listener.
    channel ?: return false

    // Only the WeChat and QQ channels are checked. Weibo and every other channel count as
    // installed. Each check shows its own toast before the notify call below.
    val isClientInstalled = when (channel) {
        ShareChannel.CHANNEL_WX_CIRCLE,
        ShareChannel.CHANNEL_WX_FRIEND -> {
            isWechatInstalled(activity)
        }

        ShareChannel.CHANNEL_QQ_FRIEND,
        ShareChannel.CHANNEL_QQ_ZONE -> {
            isQqInstalled(activity)
        }
        else -> true
    }

    if(!isClientInstalled) {
        ShareHelper.getInstance(activity).notifyNoClientInstalled(activity, shareModel, channel)
    }
    return isClientInstalled
}

fun shareWithConfig(activity: Activity, shareModel: ShareModel) {
    ShareHelper.getInstance(activity)
            .showPanel(activity, shareModel, ShareConfig.create()
                    .apply {
                        // In the main process both WeChat channels are hidden from the panel.
                        // Other processes show every channel the default config shows.
                        if (DictAppUtils.isMainProcess(activity)) {
                            unDisplay(ShareChannel.CHANNEL_WX_CIRCLE).unDisplay(ShareChannel.CHANNEL_WX_FRIEND)
                        }
                    }, " ")
}

@JvmOverloads
fun shareWithCallback(context: Activity, title: String?, description: String?, shareIconUrl: String?, shareUrl: String?, callback: ShareHelper.ShareListener? = null) {
    try {
        // The listener is set on the shared singleton only when one is given. If none is given,
        // any listener set earlier stays in place.
        callback?.let {
            ShareHelper.getInstance(context).setListener(callback)
        }

        ShareModel().also {
            it.shareTitle = title
            it.description = description
            it.imageUrl = shareIconUrl
            it.link = shareUrl

            shareWithConfig(context, it)
        }
    } catch (e: Exception) {
        // Any exception from building the model or showing the panel is logged and not rethrown.
        LogUtils2.logErrorWithStack("", "", e)
    }
}

/**
 * Returns the localized title for the five known channels. Null or any other channel gives null.
 */
fun getChannelTitle(channel:ShareChannel?):String?{
    return when(channel){
        ShareChannel.CHANNEL_WX_FRIEND -> AppApplication.appContext.getString(R.string.share_title_wx_friend)
        ShareChannel.CHANNEL_WX_CIRCLE -> AppApplication.appContext.getString(R.string.share_title_wx_circle)
        ShareChannel.CHANNEL_QQ_FRIEND -> AppApplication.appContext.getString(R.string.share_title_qq_friend)
        ShareChannel.CHANNEL_QQ_ZONE -> AppApplication.appContext.getString(R.string.share_title_qq_zone)
        ShareChannel.CHANNEL_SINA_WEIBO -> AppApplication.appContext.getString(R.string.share_title_sina_weibo)
        else ->{
            null
        }
    }
}

/**
 * A null channel maps to "save". QQ zone falls into the else branch and maps to "unknown".
 */
fun getChannelName(channel:ShareChannel?):String{
    return channel?.let {
        when (channel) {
            ShareChannel.CHANNEL_WX_FRIEND -> "wechat"
            ShareChannel.CHANNEL_WX_CIRCLE -> "moments"
            ShareChannel.CHANNEL_SINA_WEIBO -> "weibo"
            ShareChannel.CHANNEL_QQ_FRIEND -> "qq"
            else -> "unknown"
        }
    } ?: "save"
}

fun isQqInstalled(context: Context?): Boolean {
    // A null context returns false and shows no toast.
    context ?: return false

    var packageInfo: PackageInfo? = null
    val packageManager = context.packageManager
    try {
        // getPackageInfo throws when the package is missing. The exception is caught, packageInfo
        // stays null, and the toast below is shown.
        packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    if (packageInfo == null) {
        ToastUtils.show(context, R.string.share_not_install_qq)
    }
    return packageInfo != null
}

fun isWechatInstalled(context: Context?): Boolean {
    // SocialSdkConfig.isWxPayAvailable is used as the WeChat install check. When it returns false,
    // a toast is shown before returning.
    val res = SocialSdkConfig.isWxPayAvailable(context)
    if (!res) {
        ToastUtils.show(context, R.string.share_not_install_wechat)
    }

    return res
}


private const val THUMB_SIZE = 240

fun sendWeiboMessage(activity: Activity, shareModel: ShareModel, wbShareHandler: IWBAPI) {
    PoolTaskRunner.execute(object : BackgroundTask<ShareModel, WeiboMultiMessage>(shareModel) {
        override fun onDoInBackground(shareModel: ShareModel): WeiboMultiMessage {
            // Runs on a pool thread. It swaps the model's imageUrl for the path from
            // cacheLocalImage, and this change stays on the model the caller passed in.
            shareModel.imageUrl = ShareUtils.cacheLocalImage(activity, shareModel.imageUrl)

            return WeiboMultiMessage().also {
                //webPage
                it.mediaObject = buildWebpageObject(activity, shareModel)

                //text
                if (!(shareModel.shareTitle.isNullOrEmpty() && shareModel.description.isNullOrEmpty())) {
                    val textObject = TextObject()
                    textObject.identify = UUID.randomUUID().toString().replace("-", "")
                    textObject.title = shareModel.shareTitle
                    textObject.description = shareModel.description

                    shareModel.link.takeIf { !it.isNullOrEmpty() }?.let {
                        textObject.actionUrl = shareModel.link
                    }

                    // Each non-empty part is followed by a space, so title "A" and description "B"
                    // give "A B ".
                    val textBuilder = StringBuilder()
                    if (!shareModel.shareTitle.isNullOrEmpty()) {
                        textBuilder.append(shareModel.shareTitle).append(" ")
                    }
                    if (!shareModel.description.isNullOrEmpty()) {
                        textBuilder.append(shareModel.description).append(" ")
                    }
                    textObject.text = textBuilder.toString()

                    it.textObject = textObject
                }

                //imageUrl
                shareModel.imageUrl.takeIf { path -> !path.isNullOrEmpty() && path != ShareHelper.shareImagePath }?.apply {
                    ImageObject().also { imageObject ->
                        imageObject.identify = UUID.randomUUID().toString().replace("-", "")
                        imageObject.title = shareModel.shareTitle ?: ""
                        imageObject.description = shareModel.description ?: ""
                        imageObject.actionUrl = shareModel.link

                        try {
                            // The image is loaded within MAX_IMAGE_WIDTH by MAX_IMAGE_HEIGHT. If
                            // OutOfMemoryError is raised, it is printed and the image object is
                            // still attached, but with no image data.
                            imageObject.setImageData(ShareUtils.loadShareImage(activity, shareModel.imageUrl, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT))
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace();
                        }

                        it.imageObject = imageObject
                    }
                }
            }
        }

        // Runs on the foreground thread with the built message. If shareMessage throws, the code
        // reports the failure, shows the fail toast, logs event "10003" and finishes the passed
        // activity.
        override fun onPostExecuteForeground(weiboMultiMessage: WeiboMultiMessage) {
            try {
                wbShareHandler.shareMessage(activity, weiboMultiMessage, false)

            } catch (e: Throwable) {
                ShareHelper.getInstance(activity).notifyShareFail(shareModel, ShareChannel.CHANNEL_SINA_WEIBO)
                val shareToastMsg = ShareHelper.getInstance(activity).getFailToastMsg(activity)
                activity.toast(shareToastMsg)
                ShareLogger.logEvent("10003", e.toString())
                activity.finish()
            }
        }
    })
}


/**
 * A WeChat friend share with an image clears the description and title, then shares directly.
 * Without an image it goes through FakeActivity, as Weibo does. A null or unsupported channel is
 * logged and reported as a failed share.
 */
fun ShareHelper.dispatchShare(activity: Activity, shareModel: ShareModel, channel: ShareChannel?) {
    when (channel) {
        ShareChannel.CHANNEL_WX_CIRCLE -> {
            shareWxCircle(activity, shareModel)
        }

        ShareChannel.CHANNEL_WX_FRIEND -> {
            if (!TextUtils.isEmpty(shareModel.imageUrl)) {
                shareModel.description = ""
                shareModel.title("")
                shareWxFriend(activity, shareModel)
            } else {
                FakeActivity.launch(activity, shareModel, channel)
            }
        }

        ShareChannel.CHANNEL_SINA_WEIBO -> {
            FakeActivity.launch(activity, shareModel, channel)
        }

        ShareChannel.CHANNEL_QQ_FRIEND -> {
            shareQq(activity, shareModel)
        }

        ShareChannel.CHANNEL_QQ_ZONE -> {
            shareQzone(activity, shareModel)
        }

        else -> {
            LogUtils2.logError(simpleNameOf(this), "Share failed : unsupported shareChannel -> $channel")
            notifyShareFail(shareModel, channel)
        }
    }
}

fun shareImageToWechat(
    activity: Activity,
    shareModel: ShareModel,
    wxCallback: BaseWXEntryActivity.SendMessageListener
) {
    // The listener is stored globally on BaseWXEntryActivity before the request is sent, so the
    // WeChat reply can reach it.
    BaseWXEntryActivity.setSendMessageListener(wxCallback)

    val shareToastMsg = ShareHelper.getInstance(activity).getPrepareToastMsg(activity)
    activity.toast(shareToastMsg)

    // The start is reported with the WeChat friend channel, to match the session scene used below.
    ShareHelper.getInstance(activity).notifyShareStart(shareModel, ShareChannel.CHANNEL_WX_FRIEND)

    val imageObject = WXImageObject()
    // imageUrl is sent as a file path, so it must already point to a local image.
    imageObject.imagePath = shareModel.imageUrl

    val mediaMessage = WXMediaMessage()
    mediaMessage.mediaObject = imageObject
    mediaMessage.title = shareModel.shareTitle
    // The thumbnail here is 480 by 480, larger than the Weibo thumbnail.
    mediaMessage.thumbData =
        ShareUtils.getThumbnailBytes(activity, shareModel, 480, 480)

    val request = SendMessageToWX.Req()
    request.scene = SendMessageToWX.Req.WXSceneSession
    request.transaction = appendTimestamp("img")
    request.message = mediaMessage

    SocialSdkConfig.getWxApi(activity).sendReq(request)
}

/**
 * Passes the call straight to sendWeiboMessage.
 */
fun shareToWeiboWithHandler(activity: Activity, shareModel: ShareModel, wbShareHandler: IWBAPI) {
    sendWeiboMessage(activity, shareModel, wbShareHandler)
}

/**
 * Maximum width and height for the image data loaded into a Weibo image part.
 */
const val MAX_IMAGE_WIDTH = 1080
const val MAX_IMAGE_HEIGHT = 4096
