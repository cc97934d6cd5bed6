package app;

import android.content.Context;

import com.quavivik.dict.framework.AppApplication;

/**
 * Hands library code the application context.
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return AppApplication.appContext;
    }

    public Context getAppContext() {
        return AppApplication.appContext;
    }

    /** The web view's user agent with this app's name and version appended once. */
    public static String buildUserAgent(Context context, String version, String packageName, String userAgent) {
        String appInfo = "/HJApp " + version + "/" + packageName;
        return userAgent != null && !userAgent.contains(appInfo) ? userAgent + appInfo : userAgent;
    }
}
