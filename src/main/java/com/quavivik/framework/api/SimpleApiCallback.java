/*
 * Narrows ApiCallback to callbacks that take only data and status. Its own successEvent and
 * failEvent replace the package-private ones, so ApiClient's calls reach onSuccess and onFailure,
 * while the header-taking methods are final and empty. shouldInterceptSuccess, false by default,
 * can consume a success. shouldInterceptFailure asks beforeFail, which is final here and returns
 * false. onAfterFailure calls afterFail, which does nothing. isTokenInValid is reset to false, so
 * failures skip token refresh unless a subclass overrides it again.
 */
package com.quavivik.framework.api;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * For easily use, SimpleApiCallback omit the response headers.
 *
 * @param <Data>
 */
@Deprecated
public abstract class SimpleApiCallback<Data extends Serializable> extends
        ApiCallback<Data>
{
    /**
     * Final and empty because the events below never call them; subclasses therefore never receive
     * headers.
     */
    @Override
    public final void onRequestFail(Data statusCode,
                                     Header[] response, int headers)
    {
    }
    
    @Override
    public final void onRequestSuccess(Data statusCode,
                                       Header[] response, int headers)
    {

    }
    
    @Override
    public void onRequestStart()
    {
    }
    
    @Override
    public void onRequestFinish()
    {
    }
    
    public abstract void onFailure(Data statusCode, int headers);
    
    public abstract void onSuccess(Data statusCode, int headers);
    
    /**
     * Overrides ApiCallback's package-private successEvent (both classes share a package), so
     * ApiClient's handler lands here.
     */
    final void successEvent(Data data, Header[] headers, int statusCode)
    {
        boolean intercepted = shouldInterceptSuccess(data, statusCode);
        if (!intercepted)
        {
            onSuccess(data, statusCode);
        }
        onAfterSuccess(data, statusCode);
    }
    
    final void failEvent(Data data, Header[] headers, int statusCode)
    {
        boolean intercepted = shouldInterceptFailure(data, statusCode);
        if (!intercepted)
        {
            onFailure(data, statusCode);
        }
        onAfterFailure(data, statusCode);
    }
    
    @Override
    protected final boolean beforeSuccess(Data data,
                                          Header[] headers, int statusCode)
    {
        return super.beforeSuccess(data, headers, statusCode);
    }
    
    @Override
    protected final boolean beforeFail(Data data, Header[] headers,
                                       int statusCode)
    {
        return super.beforeFail(data, headers, statusCode);
    }
    
    @Override
    protected final void afterSuccess(Data data,
                                      Header[] headers, int statusCode)
    {
        super.afterSuccess(data, headers, statusCode);
    }
    
    @Override
    protected final void afterFail(Data data, Header[] headers,
                                   int statusCode)
    {
        super.afterFail(data, headers, statusCode);
    }
    
    protected boolean shouldInterceptSuccess(Data data, int statusCode)
    {
        return false;
    }
    
    /**
     * beforeFail is final here and returns the base class's false, so by default no failure is
     * intercepted.
     */
    protected boolean shouldInterceptFailure(Data data, int statusCode)
    {
        return beforeFail(data, null, statusCode);
    }
    
    @Override
    protected boolean isTokenInValid(Data data, int statusCode)
    {
        return false;
    }
    
    protected void onAfterSuccess(Data data, int statusCode)
    {
    }
    
    /**
     * Runs after every failure, intercepted or not.
     */
    protected void onAfterFailure(Data data, int statusCode)
    {
        afterFail(data, null, statusCode);
    }
}
