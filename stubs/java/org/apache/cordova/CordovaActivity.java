// Stand-in for Apache Cordova 3.x (not served): the activity that holds a CordovaWebView and
// hands itself to the page's plugins.
package org.apache.cordova;

import android.app.Activity;

public class CordovaActivity extends Activity implements CordovaInterface {

    @Override
    public Activity getActivity() {
        return this;
    }
}
