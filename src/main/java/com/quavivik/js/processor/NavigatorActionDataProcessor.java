/*
 * Handles a navigator-bar action sent from JavaScript by passing it to the ActionDispatcher
 * singleton and then answering the JavaScript caller. The constructor flag chooses between
 * delivering the action only to the hosting page and the dispatcher's general dispatch.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.Logger;
import com.quavivik.js.ActionDispatcher;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.NavigatorActionData;

/**
 * 导航栏操作事件数据处理器
 */
public class NavigatorActionDataProcessor implements JSModelProcessor {
    /** 是否更改当前导航栏中的Action */
    private boolean changeCurrentBarAction;

    public NavigatorActionDataProcessor(boolean changeCurrentBarAction) {
        this.changeCurrentBarAction = changeCurrentBarAction;
    }

    @Override
    public void process(Context context, BaseJSModelData data, String id, JSEventCallback callback) {
        Logger.debug("kkkkkkkk", "NavigatorActionDataProcessor mIsChangeCurrentBarAction:" + changeCurrentBarAction);
        // The casts below assume data is a NavigatorActionData. With the flag set and a context
        // that is not an ActionListener, nothing is dispatched.
        if (changeCurrentBarAction) {
            // 当前页面回调
            if (context instanceof ActionDispatcher.ActionListener) {
                ActionDispatcher.getInstance().dispatchActionTo((NavigatorActionData)data, (ActionDispatcher.ActionListener)context);
            }
        } else {
            ActionDispatcher.getInstance().dispatchAction((NavigatorActionData)data);
        }
        // The reply is status 0 with "success" in both branches, even when no listener got the
        // action.
        JsBridge.callJSMethod(callback, id,
                JsonResponseBuilder.create().setStatus(0).setMessage("success").toJson());
    }

}
