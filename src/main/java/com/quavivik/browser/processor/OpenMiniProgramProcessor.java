/*
 * Launches a WeChat mini program for the page through the WeChat open SDK. Two checks come first,
 * missing data and WeChat availability, and each replies status -1 and stops. Otherwise a
 * WXLaunchMiniProgram request is built from OpenMiniProgramData and sent, and a status 0 reply
 * carries the normalized program type.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 打开微信小程序
 *
 */
public class OpenMiniProgramProcessor implements JSModelProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callBackMethod,
                                                    final JSEventCallback webView) {
        if (data == null) {
            JsBridge.callJSMethod(webView, callBackMethod,
                    JsonResponseBuilder.create().setStatus(-1).setMessage("open mini program fail, maybe share data json was wrong.").toJson());
            return;
        }
        if (!SocialSdkConfig.isWxPayAvailable(context)) {
            JsBridge.callJSMethod(webView, callBackMethod,
                    JsonResponseBuilder.create().setStatus(-1).setMessage("open mini program fail, isWXAppInstalled false or isWXAppSupportAPI false.").toJson());
            return;
        }
        // Status 0 here only means the request was handed to the SDK by sendReq, not that the mini
        // program actually opened.
        JsonResponseBuilder response = JsonResponseBuilder.create().setStatus(0).setMessage("call WXLaunchMiniProgram.Req.");
        // The data is expected to be an OpenMiniProgramData; the cast relies on the caller having
        // parsed the request into that type.
        OpenMiniProgramData miniProgramData = (OpenMiniProgramData) data;
        IWXAPI wxApi = SocialSdkConfig.getWxApi(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //需要跳转的小程序原始id
        req.userName = miniProgramData.getName();
        //path为空时不设置，跳转默认到首页
        if (!TextUtils.isEmpty(miniProgramData.getPath())) {
            req.path = miniProgramData.getPath();
        }
        Integer type = miniProgramData.getType();
        // Only 1 and 2 pass through unchanged; any other value, such as 0 or 5, maps to 0. The
        // mapped value, not the requested one, is echoed back as miniprogramType in the reply.
        switch (type) {
            case 1:
                //默认prod any, devvelop 0x01,trial 0x0002
                req.miniprogramType = 1;
                type = 1;
                break;
            case 2:
                req.miniprogramType = 2;
                type = 2;
                break;
            default:
                req.miniprogramType = 0;
                type = 0;
        }
        response.put("miniprogramType", type);
        wxApi.sendReq(req);
        JsBridge.callJSMethod(webView, callBackMethod, response.toJson());
    }
}
