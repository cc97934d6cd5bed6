/*
 * Hosts the WeChat SDK entry screen and also acts as a short-lived launcher for two outgoing
 * WeChat requests: a one-time subscribe-message request and opening a mini program. Callers use
 * startSubscribe or startMiniProgram, which start this activity with a type extra; onCreate reads
 * that extra and sends the matching request, and then the activity finishes. A subscribe response
 * comes back through onResp. A successful response that carries an openid is sent to the server by
 * bindNotification. The outcome is broadcast locally on ACTION_WECHAT_RESULT with one of the
 * RESULT_ codes under EXTRA_CODE.
 */
package com.quavivik.dict.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.remote.DictRemoteApi;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.Map;

public class WXEntryActivity extends BaseWXEntryActivity {
    /**
     * Launch-intent keys: type picks the action in onCreate (18 subscribe, 19 mini program), path
     * is read only for type 19, and from and ext are only written to the log.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_EXT = "ext";
    public static final String EXTRA_PATH = "path";

    /**
     * Results are sent on this action through LocalBroadcastManager, so only receivers registered
     * with that manager in the same process receive them.
     */
    public static final String ACTION_WECHAT_RESULT = "com.quavivik.dict.wechat.result"; // 微信订阅结果广播
    public static final String EXTRA_CODE = "code";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_ERROR = 3;

    public static final int SCENE_ID = 4700;
    //将订阅模板id设置为常量
    private static final String TEMPLATE_ID = "YOUR_TEMPLATE_ID";

    /**
     * Defaults to 0 when the intent has no type extra, which matches no case in onCreate, so
     * nothing is requested.
     */
    private int mType = 0;
    private String mFrom = "";
    private String mExt = "";

    /**
     * Receivers read the integer under EXTRA_CODE and compare it with the RESULT_ constants.
     */
    private void sendResult(int code) {
        Intent intent = new Intent(ACTION_WECHAT_RESULT);
        intent.putExtra(EXTRA_CODE, code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds the explicit intent for this activity. The no-op transition is applied only when the
     * caller is an Activity, because only an Activity has a pending transition to override.
     */
    private static void startWithExtras(Context context, final int type, String from, String ext) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_EXT, ext);
        intent.setClass(context, WXEntryActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }
    }

    public static void startMiniProgram(Context context, String path) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TYPE, 19);
        intent.putExtra(EXTRA_PATH, path);
        intent.setClass(context, WXEntryActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }
    }


    public static void startSubscribe(Context context, String from) {
        // A null or empty source is replaced by the literal text "null", so the log in onCreate
        // always shows a value; ext is always empty on this path.
        startWithExtras(context, 18, TextUtils.isEmpty(from) ? "null" : from, "");
    }

    private void subscribeMessage() {
        LogUtils2.logInfo("WeChat", "subscribeMsg");

        // The request carries the fixed scene and template id. Its response returns to onResp as a
        // SubscribeMessage.Resp.
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = SCENE_ID;
        req.templateID = TEMPLATE_ID;
        req.reserved = "aaa";
        if (SocialSdkConfig.getWxApi(this).isWXAppInstalled()) {
            SocialSdkConfig.getWxApi(this).sendReq(req);
        } else {
            ToastUtils.showText(this, getString(R.string.wechat_notification_uninstalled));
        }
        // Finishes whether or not the request was sent, so the screen is only a pass-through. If
        // WeChat is missing, the user sees a toast and no result is broadcast.
        finish();
    }

    private void bindNotification(String openid) {
        final Context context = this;
        DictRemoteApi.bindWechatOpenId(openid, new ResponseCallback<JsonModel>() {
            @Override
            public void onFail(int statusCode, JsonModel errorModel, Map<String, String> headers, boolean isFromCache, long milliseconds, String errorMessage) {
                LogUtils2.logInfo("WeChat", "bindNotification fail" + errorModel.getStatus() + ": " + errorModel.getMessage());
                ToastUtils.showTextRes(context, R.string.wechat_notification_service_bind_fail);
            }

            @Override
            public void onSuccess(int statusCode, JsonModel responseModel, Map<String, String> headers, boolean isFromCache, long milliseconds, String response) {
                LogUtils2.logInfo("WeChat", "bindNotification success " + responseModel.getStatus() + ": " + responseModel.getMessage());
            }
        });
        // The success broadcast goes out as soon as the bind request is issued, without waiting
        // for either callback; a failed bind shows only a toast.
        sendResult(RESULT_SUCCESS);
    }

    public void launchMiniProgram(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // A null path becomes an empty string, for example startMiniProgram(ctx, null) sends path
        // "".
        req.path = TextUtils.isEmpty(path) ? "" : path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        if (SocialSdkConfig.getWxApi(this).isWXAppInstalled()) {
            SocialSdkConfig.getWxApi(this).sendReq(req);
        } else {
            ToastUtils.showText(this, getString(R.string.wechat_notification_uninstalled));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String extStr = getIntent().getStringExtra("_wxappextendobject_extInfo");
        if (!TextUtils.isEmpty(extStr)) {
            // 没有 wx_internal_resptype 参数时补上前缀，使其能按 URI 解析
            Uri ext = Uri.parse(extStr);
            String type = ext.getQueryParameter("wx_internal_resptype");
            if (TextUtils.isEmpty(type)) {
                extStr = "http://weixin/?" + extStr;
            }
            getIntent().putExtra("_wxappextendobject_extInfo", extStr);
            getIntent().putExtra("_wxobject_message_ext", extStr);
        }
        // The rewrite runs before super.onCreate, so code that reads the intent during
        // super.onCreate sees the rewritten extras under both keys.
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mFrom = getIntent().getStringExtra(EXTRA_FROM);
        mExt = getIntent().getStringExtra(EXTRA_EXT);
        LogUtils2.logInfo("WeChat", "onCreate from: " + mFrom + " sceneId: " + SCENE_ID + " ext: " + mExt);
        // Each case ends in finish(); any other type leaves the activity open until a response
        // reaches onResp.
        switch (mType) {
            case 19:
                launchMiniProgram(getIntent().getStringExtra(EXTRA_PATH));
                break;
            case 18:
                subscribeMessage();
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        SubscribeMessage.Resp resp;
        // Apart from the super call, only SubscribeMessage responses whose type is not 19 are
        // acted on. A cancel broadcasts RESULT_FAILED, success binds the openid or broadcasts
        // RESULT_FAILED if it is empty, and other error codes broadcast nothing.
        if (baseResp.getType() != 19 && baseResp instanceof SubscribeMessage.Resp) {
            resp = (SubscribeMessage.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    sendResult(RESULT_FAILED);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    LogUtils2.logInfo("WeChat", "onResp openid: " + resp.openId);
                    if (!TextUtils.isEmpty(resp.openId)) {
                        bindNotification(resp.openId);
                    } else {
                        sendResult(RESULT_FAILED);
                    }
                    break;
                default:
                    break;
            }
        }
        // Finishes for every response, including ones that were not handled above.
        finish();
    }
}
