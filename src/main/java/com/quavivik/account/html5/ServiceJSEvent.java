/*
 * Exposes one JavaScript-callable method that answers H5 pages with a fixed entry value,
 * my_account, under the key entry.
 */
package com.quavivik.account.html5;

import android.webkit.JavascriptInterface;

import com.quavivik.account.R;
import com.quavivik.browser.DefaultWebActivity;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;

public class ServiceJSEvent extends DefaultWebActivity {

    public static final String ENTRY_MY_ACCOUNT = "my_account";
    public static final String KEY_ENTRY = "entry";

    /**
     * H5调用该方法，获取进入登录的入口
     */
    @JavascriptInterface
    public void service_getEntry(String jsonData, String methodFlag) {
        JsonResponseBuilder result;
        // Without mContext the success message string can't be loaded, so the reply falls back to
        // status -1 and message fail; otherwise status 0 carries the entry.
        if (mContext != null)
            result = JsonResponseBuilder.create()
                    .setStatus(0)
                    .setMessage(mContext.getString(R.string.web_browser_request_success))
                    .put(KEY_ENTRY, ENTRY_MY_ACCOUNT);
        else
            result = JsonResponseBuilder.create().setStatus(-1).setMessage("fail");

        // The JSON reply goes back through mJSCallback, keyed by the caller's methodFlag.
        JsBridge.callJSMethod(mJSCallback, methodFlag, result.toJson());
    }

}
