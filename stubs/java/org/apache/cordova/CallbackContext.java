// Stand-in for Apache Cordova 3.x (not served): names the page's call a plugin answers.
package org.apache.cordova;

public class CallbackContext {
    private final String callbackId;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }
}
