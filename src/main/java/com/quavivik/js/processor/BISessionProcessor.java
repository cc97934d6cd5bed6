/*
 * Starts a new BI page session from JS data, closing the held one first; no reply is sent to JS.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.framework.bi.BiManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.model.BISession;
import com.quavivik.js.model.BISessionHolder;

/**
 * 处理JS BI Session事件
 */

public class BISessionProcessor implements JSModelProcessor {


    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback callbackToJs) {
        BISession biSession = (BISession) data;
        // The old session must be reported before setSession overwrites it, otherwise its page end
        // is lost; pageStart then opens the new session's id.
        if (null != BISessionHolder.getInstance().getSession()) {
            BISessionHolder.getInstance().reportSession(context);
        }
        BISessionHolder.getInstance().setSession(biSession);
        BiManager.getInstance().pageStart(biSession.getSessionId());
    }
}
