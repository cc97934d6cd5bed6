/*
 * Runs a single share through a third-party SDK from an invisible activity and turns the SDK's
 * answer into ShareHelper notifications. A caller starts it with a ShareModel and a ShareChannel
 * as extras. onCreate initialises the Weibo API and hands the launch intent to onNewIntent, which
 * stores both values and calls shareByChannel. shareByChannel shows a prepare toast, reports the
 * start and hands off to the QQ, Weibo or WeChat launcher with that channel's callback. The
 * callbacks, and onResume when the activity comes back after a pause, report success, cancel or
 * failure against the stored values and then finish; an intent lacking either extra is treated as
 * a Weibo result.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.qq.QQShareLauncher;
import com.quavivik.share.weibo.SinaWeiboShare;
import com.quavivik.share.wx.WxShare;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class DummyActivity extends FragmentActivity {

    public static final String EXTRA_SHARE_CHANNEL = "bundle_key_share_channel";

    public static final String EXTRA_SHARE_MODEL = "bundle_key_share_model";

    // 小程序分享参数的键
    public static final String EXTRA_MINI_PROGRAM = "bundle_key_mini_program";

    /**
     * Taken from SocialSdkConfig in onCreate before onNewIntent runs, because both the Weibo share
     * and the handling of a Weibo result intent use it.
     */
    private IWBAPI weiboApi;

    /**
     * Model and channel of the share in progress, stored by onNewIntent so the QQ, WeChat and
     * resume paths can report against them; they stay null when the activity only handles a Weibo
     * result.
     */
    private ShareModel shareModel;

    private ShareChannel shareChannel;

    /**
     * Wall-clock time of the last resume; pauseTime below holds the last pause, and a pauseTime of
     * 0 means the activity has not been paused yet.
     */
    private long resumeTime = 0;

    private long pauseTime = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity Context such as the
     * application context.
     */
    public static void start(Context activity, ShareModel shareModel, ShareChannel channel) {
        Intent intent;
        intent = new Intent(activity, DummyActivity.class);
        intent.putExtra(EXTRA_SHARE_CHANNEL, channel);
        intent.putExtra(EXTRA_SHARE_MODEL, shareModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Same extras as start, but the request code goes through startActivityForResult on the given
     * activity.
     */
    public static void startForResult(Activity activity, ShareModel shareModel, ShareChannel channel, int requestCode) {
        Intent intent = new Intent(activity, DummyActivity.class);
        intent.putExtra(EXTRA_SHARE_CHANNEL, channel);
        intent.putExtra(EXTRA_SHARE_MODEL, shareModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passing 0 for both animations removes the exit transition, so the invisible activity leaves
     * without a visible animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window gets no title and is set not touchable, so touches reach what lies beneath
        // while the SDK screens run; no content view is ever set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // 初始化weibo sdk
        SocialSdkConfig.initWeiboApiOnce();
        this.weiboApi = SocialSdkConfig.getWeiboApi();
        // Routes the launch intent through the same path as later intents, so a first start and a
        // re-delivered intent are handled alike.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * QQ callback for both QQ channels; cancel and error toasts always show, the success toast
     * only when ShareHelper is enabled, and every path except onWarning finishes the activity.
     */
    private IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            Logger.info("share_trace", "qq onCancel");
            ShareHelper.getInstance(DummyActivity.this).notifyShareCancel(shareModel, shareChannel);
            ToastUtils.show(DummyActivity.this, ShareHelper.getInstance(DummyActivity.this).getCancelToastMsg(DummyActivity.this));
            finish();
        }

        @Override
        public void onComplete(Object response) {
            Logger.info("share_trace", "qq onComplete");
            ShareHelper.getInstance(DummyActivity.this).notifyShareSuccess(shareModel, shareChannel);
            if(ShareHelper.getInstance(DummyActivity.this).isEnabled()) {
                ToastUtils.show(DummyActivity.this, ShareHelper.getInstance(DummyActivity.this).getSuccessToastMsg(DummyActivity.this));
            }
            finish();
        }

        @Override
        public void onError(UiError error) {
            Logger.info("share_trace", "qq onError");
            ShareHelper.getInstance(DummyActivity.this).notifyShareFail(shareModel, shareChannel);
            ToastUtils.show(DummyActivity.this, ShareHelper.getInstance(DummyActivity.this).getFailToastMsg(DummyActivity.this));
            // Besides the fail notification, the error path logs an event code with the model and
            // channel.
            ShareLogger.logShareEvent("10003", shareModel, shareChannel);
            finish();
        }

        // Warnings are ignored and leave the activity open.
        @Override
        public void onWarning(int i) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded so onResume can tell a return from the share app apart from the first resume.
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        Logger.info("share_trace", "pauseTime: " + pauseTime +", resumeTime : " + resumeTime);
        // A positive pauseTime earlier than resumeTime means the user left and came back; for
        // example, a pause at 1000 and a resume at 1500 give -500, so success is reported and the
        // activity finishes. On the first resume pauseTime is still 0 and nothing happens.
        if(pauseTime > 0 && (pauseTime - resumeTime) < 0) {
            Logger.info("share_trace", "shareSuccess-->onResume");
            ShareHelper.getInstance(DummyActivity.this).notifyShareSuccess(shareModel, shareChannel);
            finish();
        }
    }

    /**
     * Registered as the static listener of BaseWXEntryActivity before each WeChat share and
     * unregistered once a response arrives.
     */
    private BaseWXEntryActivity.SendMessageListener wxListener = new BaseWXEntryActivity.SendMessageListener() {
        @Override
        public void onReq(Context context, SendMessageToWX.Req req) {
            finish();
        }

        @Override
        public void onResp(Context context, SendMessageToWX.Resp resp) {
            CharSequence notification;
            // Each error code picks a toast text and a notification. Cancel and success log
            // nothing, the other failures log an event code, and the default branch logs without
            // calling notifyShareFail.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    notification = ShareHelper.getInstance(context).getNotSupportToastMsg(context);
                    ShareHelper.getInstance(DummyActivity.this).notifyShareFail(shareModel, shareChannel);
                    ShareLogger.logShareEvent("10001", shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    notification = ShareHelper.getInstance(context).getCancelToastMsg(context);
                    ShareHelper.getInstance(DummyActivity.this).notifyShareCancel(shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    notification = ShareHelper.getInstance(context).getSuccessToastMsg(context);
                    ShareHelper.getInstance(DummyActivity.this).notifyShareSuccess(shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    notification = ShareHelper.getInstance(context).getRefusedToastMsg(context);
                    ShareHelper.getInstance(DummyActivity.this).notifyShareFail(shareModel, shareChannel);
                    ShareLogger.logShareEvent("10002", shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    notification = ShareHelper.getInstance(context).getFailToastMsg(context);
                    ShareHelper.getInstance(DummyActivity.this).notifyShareFail(shareModel, shareChannel);
                    ShareLogger.logShareEvent("10003", shareModel, shareChannel);
                    break;
                default:
                    notification = ShareHelper.getInstance(context).getFailToastMsg(context);
                    ShareLogger.logShareEvent("10003", shareModel, shareChannel);
                    break;
            }
            // Cleared so the static reference to this activity's listener does not outlive the
            // share.
            BaseWXEntryActivity.setSendMessageListener(null);

            // Only the success text is shown, and only when ShareHelper is enabled; the texts
            // chosen for the other codes are never displayed.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (ShareHelper.getInstance(DummyActivity.this).isEnabled()) {
                    ToastUtils.show(context, notification);
                }
            }
            finish();
        }
    };

    /**
     * 微博分享回调
     */
    private WbShareCallback weiboCallback = new WbShareCallback() {
        // Every Weibo outcome reports with the fixed CHANNEL_SINA_WEIBO rather than the stored
        // shareChannel, since this callback can run on a result intent where no channel was
        // stored; the success toast depends on ShareHelper being enabled.
        @Override
        public void onComplete() {
            ShareHelper.getInstance(DummyActivity.this).notifyShareSuccess(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            if (ShareHelper.getInstance(DummyActivity.this).isEnabled()) {
                ToastUtils.show(DummyActivity.this, ShareHelper.getInstance(DummyActivity.this).getSuccessToastMsg(DummyActivity.this));
            }
            finish();
        }

        @Override
        public void onCancel() {
            ShareHelper.getInstance(DummyActivity.this).notifyShareCancel(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            ToastUtils.show(DummyActivity.this, ShareHelper.getInstance(DummyActivity.this).getCancelToastMsg(DummyActivity.this));
            finish();
        }

        @Override
        public void onError(com.sina.weibo.sdk.common.UiError error) {
            ShareHelper.getInstance(DummyActivity.this).notifyShareFail(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            ToastUtils.show(DummyActivity.this, ShareHelper.getInstance(DummyActivity.this).getFailToastMsg(DummyActivity.this));
            ShareLogger.logShareEvent("10003", shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            finish();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareChannel channel = null;
        ShareModel model = null;
        // A null intent leaves both values null and so takes the Weibo branch.
        if (intent != null) {
            channel = (ShareChannel) intent.getSerializableExtra(EXTRA_SHARE_CHANNEL);
            model = (ShareModel) intent.getSerializableExtra(EXTRA_SHARE_MODEL);
        }
        // Without both extras the intent is handled as the Weibo SDK's result delivery, which
        // doResultIntent parses and forwards to weiboCallback.
        if (model == null || channel == null) {
            weiboApi.doResultIntent(intent, weiboCallback);
        } else {
            // Stored before launching, because the callbacks read these fields rather than the
            // local values.
            this.shareModel = model;
            this.shareChannel = channel;
            shareByChannel(channel, model);
        }
    }

    private void shareByChannel(ShareChannel shareChannel, ShareModel shareModel) {
        if (shareChannel == null || shareModel == null) {
            finish();
        }
        // The prepare toast and start notification come before the channel launch, so the start is
        // reported before any SDK callback can report an outcome.
        ToastUtils.show(this, ShareHelper.getInstance(this).getPrepareToastMsg(this));
        ShareHelper.getInstance(this).notifyShareStart(this.shareModel, shareChannel);
        switch (shareChannel) {
            case CHANNEL_QQ_FRIEND:
                QQShareLauncher.shareToQQFriend(this, shareModel, qqListener);
                break;
            case CHANNEL_QQ_ZONE:
                QQShareLauncher.shareToQZone(this, shareModel, qqListener);
                break;
            case CHANNEL_SINA_WEIBO:
                SinaWeiboShare.share(this, weiboApi, shareModel);
                break;
            case CHANNEL_WX_FRIEND:
                // The listener must be registered before the WeChat call so that the response
                // routed through BaseWXEntryActivity reaches wxListener.
                BaseWXEntryActivity.setSendMessageListener(wxListener);
                WxShare.shareToFriend(this, shareModel);
                break;
            case CHANNEL_WX_CIRCLE:
                BaseWXEntryActivity.setSendMessageListener(wxListener);
                WxShare.shareToCircle(this, shareModel);
                break;
            // A channel without a launcher here closes the activity after the start notification
            // has already been sent.
            default:
                finish();
                break;
        }
    }
}
