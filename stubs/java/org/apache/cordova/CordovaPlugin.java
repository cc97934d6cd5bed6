// Stand-in for Apache Cordova 3.x (not served): a native service the page calls by name
// (see CordovaWebView); it runs each call in execute.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    /** Runs one call of the page; returns whether the action is known. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
