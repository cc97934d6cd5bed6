/*
 * Passes a title from JS to ActionDispatcher, then answers the call with a success reply whatever
 * happened to the title.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.ActionDispatcher;
import com.quavivik.js.ActionDispatcher.ActionListener;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.NavigatorTitle;

/**
 * 通知导航栏更新Title内容
 */

public class NavigatorTitleProcessor implements JSModelProcessor {

    /**
     * Fixed at construction: true sends the title only to the calling context, false broadcasts it
     * through dispatchEvent.
     */
    private boolean open = false;

    public NavigatorTitleProcessor(boolean open) {
        this.open = open;
    }

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        if (open) {
            // When open is true but the context is not an ActionListener, nothing is dispatched,
            // yet the success reply below is still sent.
            if (context instanceof ActionListener) {
                NavigatorTitle navigatorTitle = (NavigatorTitle) data;
                ActionDispatcher.getInstance().dispatchEventTo(navigatorTitle.getTitle(), (ActionListener) context);
            }
        } else {
            ActionDispatcher.getInstance().dispatchEvent(((NavigatorTitle) data).getTitle());
        }

        JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create()
                .setStatus(0).setMessage("success").toJson());
    }

}
