// Stand-in for Apache Cordova 3.x (not served): the chrome client of a CordovaWebView; progress
// and console messages go on to the plain WebChromeClient.
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
    }
}
