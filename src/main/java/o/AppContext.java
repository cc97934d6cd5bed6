package o;

import android.content.Context;

/**
 * The application context that older dictionary screens read as AppContext.sContext (lost package
 * root); AppApplication sets it when the application is created.
 */
public final class AppContext {

    public static Context sContext;

    private AppContext() {
    }
}
