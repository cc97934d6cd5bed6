/*
 * Base for parts that AppConfig attaches. attach copies the configuration's Application and then
 * calls onAttach; release calls onDetach and then drops the Application, so getContext returns
 * null afterwards. The environment and user agent come from the AppConfig singleton.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

@Deprecated
public abstract class ModuleBase  {

    private Application application;

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public HJEnvironment getEnvironment() {
        return AppConfig.getInstance().getEnvironment();
    }

    public String getUserAgent() {
        return AppConfig.getInstance().getUserAgent();
    }

    protected abstract void onAttach(Application application);

    protected abstract void onDetach();

    final void attach(AppConfig config) {
        application = config.getApplication();
        onAttach(application);
    }

    final void release() {
        onDetach();
        application = null;
    }
    
}
