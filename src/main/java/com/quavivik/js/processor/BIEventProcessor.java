/*
 * Turns a JS BI event into one BiManager detailed event, using the calling context's class name as
 * the page name; this processor never calls back to JS.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.model.BIEvent;
import com.quavivik.restvolley.JsonUtils;

/**
 * 处理JS BI事件
 */

public class BIEventProcessor implements JSModelProcessor {

    /**
     * 默认typeId，如果没有setTypeId则使用默认值
     */
    public static final String DEFAULT_TYPE_ID = "1100";

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        try {
            BIEvent event = (BIEvent) data;
            // A null or empty type id falls back to DEFAULT_TYPE_ID, so an event sent without one
            // is logged under "1100".
            String typeId = TextUtils.isEmpty(event.getTypeID()) ? DEFAULT_TYPE_ID : event.getTypeID();
            String eventJson = null;
            // Event data is sent as a JSON string; with no data the event JSON stays null.
            if ((event.getData()) != null) {
                eventJson = JsonUtils.toJson(event.getData());

            }
            Logger.debug("xxxx: Event_Json: " + eventJson);
            String className = context.getClass().getName();
            BiManager.getInstance().logDetailedEvent(className, typeId, event.getEventID(), null, null, eventJson, event.getExtData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
