/*
 * Adds a message to the local message box on behalf of a page and reports the outcome to the
 * page's JavaScript callback. Only a logged-in user can add one: the user ID from app config is
 * stamped on the request data, which is then turned into a Message and stored. When logged out
 * nothing is stored. Both paths end in a single JSON reply with a status and a localized message.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import app.msgbox.MessageManager;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.R;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;
import com.quavivik.msgbox.domain.Message;

public class AddMessageProcessor implements JSModelProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback
            jsCallback) {
        JsonResponseBuilder builder;
        if (AccountManager.getInstance().isLogin()) {
            // Any data type other than AddMessageData throws ClassCastException here.
            AddMessageData addMessageData = (AddMessageData) data;
            addMessageData.setUserID(AppConfig.getInstance().getUserId());
            Message message = addMessageData.toMessage();
            // context must be an Activity, or this cast throws.
            boolean successful = MessageManager.getInstanceFromActivity((Activity) context).addMessage(message);
            // Status 0 marks a stored message and -1 a refused one; the logged-out branch also
            // sends -1, with its own message.
            builder = JsonResponseBuilder.create().setStatus(successful ? 0 : (-1))
                    .setMessage(context.getString(successful ? R.string.web_browser_add_message_success : R.string.web_browser_add_message_fail));
        } else {
            builder = JsonResponseBuilder.create().setStatus(-1).setMessage(context.getString(R.string
                    .web_browser_add_message_fail_no_login));
        }

        JsBridge.callJSMethod(jsCallback, callback, builder.toJson());
    }
}
