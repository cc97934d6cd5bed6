/*
 * Tells a page which share channels are configured by sending the channel names through its
 * JavaScript callback.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareChannelConfig;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;

import java.util.Set;

/**
 * 请求支持的分享渠道列表
 */
public final class ShareChannelsProcessor implements JSModelProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context,
                                                    D data, String callback,
                                                    JSEventCallback jsCallback) {
        Set<String> channels = ShareChannelConfig.Companion.getChannels();
        // The names travel in the message field rather than as a JSON array, joined in the set's
        // iteration order: {"QQ", "WXFriends"} gives "QQ, WXFriends". An empty set still gives
        // status 0, with message "".
        JsonResponseBuilder response = JsonResponseBuilder.create().setStatus(0).setMessage(TextUtils.join(", ", channels));
        JsBridge.callJSMethod(jsCallback, callback, response.toJson());
    }
}
