/*
 * Lifecycle listener whose start and finish callbacks do nothing.
 */
package com.quavivik.framework.api;

@Deprecated  
public class EmptyApiCallback implements ApiLifecycleListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
