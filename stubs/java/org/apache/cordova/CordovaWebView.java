// Stand-in for Apache Cordova 3.x (not served): a WebView that loads its pages and lets them call
// the app's plugins. The plugins are the <feature> entries of res/xml/config.xml
// (<feature name="X"><param name="android-package" value="class"/></feature>); a page calls one
// as _cordovaNative.exec(service, action, callbackId, argumentsJson). Pausing, resuming and
// destroying go to the WebView's own calls.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";

    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readPluginClasses(context);
        addJavascriptInterface(new Bridge(), "_cordovaNative");
    }

    private void readPluginClasses(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    feature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    pluginClasses.put(feature, parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml: " + e);
        }
    }

    private synchronized CordovaPlugin plugin(String service) throws ReflectiveOperationException {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginClasses.get(service);
        if (plugin == null && className != null) {
            plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.cordova = (CordovaInterface) getContext();
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void handlePause(boolean keepRunning) {
        onPause();
        if (!keepRunning) {
            pauseTimers();
        }
    }

    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        onResume();
        resumeTimers();
    }

    public void handleDestroy() {
        destroy();
    }

    public class Bridge {
        /** Returns whether the plugin ran the action. */
        @JavascriptInterface
        public boolean exec(String service, String action, String callbackId, String argumentsJson) {
            try {
                CordovaPlugin plugin = plugin(service);
                return plugin != null && plugin.execute(action, new JSONArray(argumentsJson), new CallbackContext(callbackId));
            } catch (Exception e) {
                Log.e(TAG, service + "." + action + ": " + e);
                return false;
            }
        }
    }
}
