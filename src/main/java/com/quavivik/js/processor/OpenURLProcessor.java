/*
 * Opens a URL from JS in whatever app handles ACTION_VIEW and answers the call with status 0, or
 * with -1 when anything in the attempt throws.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.OpenURLResult;

/**
 * 打开指定URL
 */

public class OpenURLProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        try {
            OpenURLResult result = (OpenURLResult) data;
            String url = result.getURL();
            Uri uri;
            // Any value not starting with "http" (which also covers https) is prefixed with
            // "http:", so a scheme-relative "//host/page" becomes a full http address.
            if (!url.startsWith("http")) {
                uri = Uri.parse("http:" + url);
            } else {
                uri = Uri.parse(url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Throws ActivityNotFoundException when no app handles the URI, which lands in the
            // catch below.
            context.startActivity(intent);
            JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create().setStatus(0).setMessage("success").toJson());
        } catch (Exception e) {
            // The message repeats the URL as sent, e.g. "abc :url error"; a null URL shows as
            // "null :url error".
            JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create()
                    .setStatus(-1).setMessage(((OpenURLResult) data).getURL() + " :url error").toJson());
        }
    }

}
