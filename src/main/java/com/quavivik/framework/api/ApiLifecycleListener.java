package com.quavivik.framework.api;

/**
 * Interface definition for listening to api request lifecycle events.
 */
@Deprecated
public interface ApiLifecycleListener
{
    /**
     * Called when the request begins.
     */
    public void onStart();
    
    /**
     * Called when the request finishes.
     */
    public void onFinish();
}
