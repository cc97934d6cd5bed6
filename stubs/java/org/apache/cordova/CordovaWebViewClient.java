// Stand-in for Apache Cordova 3.x (not served): the web view client of a CordovaWebView; page
// events go on to the plain WebViewClient.
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
    }
}
