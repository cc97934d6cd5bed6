/*
 * Implements ApiLifecycleListener with start and finish callbacks that do nothing.
 */
package com.quavivik.framework.api;

@Deprecated
public class EmptyApiLifecycleListener implements ApiLifecycleListener
{
    
    @Override
    public void onStart()
    {
    }
    
    @Override
    public void onFinish()
    {
        
    }
}
