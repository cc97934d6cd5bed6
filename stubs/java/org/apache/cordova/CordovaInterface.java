// Stand-in for Apache Cordova 3.x (not served; only later Cordova versions are on Maven):
// what a plugin is handed of the screen that holds its web view.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
