/*
 * Sends a GET to the notebook datetime path on the environment's host. The parsed DateTime
 * response reaches the caller's callback asynchronously through WordBookAPIExecutor.
 */
package com.quavivik.wordbook.api.datatime;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.api.ApiCallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.tracetsdk.DeviceInfo2;
import com.quavivik.wordbook.api.HttpUrlControl;
import com.quavivik.wordbook.api.WordBookAPIExecutor;

public class DateTimeAPI {
    private static final String PATH_DATETIME = "/notebook/datetime";

    public static void updateDateTime(Context context,
                                         String string,
                                         ApiCallback<DateTime> apiCallback) {
        APIGetRequest tempAPIGetRequest = new APIGetRequest(HttpUrlControl.getAPIHostMain(),
                PATH_DATETIME,
                null,
                "application/json");
        tempAPIGetRequest.addHeader("TracetNo", DeviceInfo2.getEncodedTracetNoOld(context));
        // The access token is optional here: a null or empty token sends the request without the
        // access-token header, while the TracetNo header is always added.
        if(!TextUtils.isEmpty(string)) {
            tempAPIGetRequest.addHeader("access-token", string);
        }

        new WordBookAPIExecutor().execute(tempAPIGetRequest, DateTime.class, apiCallback);
    }
}
