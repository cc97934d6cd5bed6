/*
 * Callback base for ApiClient requests. The client calls successEvent or failEvent, and each first
 * asks beforeSuccess or beforeFail whether the result is already consumed. Only when that returns
 * false does onRequestSuccess or onRequestFail run; afterSuccess or afterFail always runs last.
 * When isTokenInValid returns true, ApiClient sends the request to TokenRefreshManager instead of
 * calling failEvent. NULL_INSTANCE ignores every result and stands in when a request has no
 * callback.
 */
package com.quavivik.framework.api;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * @param <Data>
 */
@Deprecated
public abstract class ApiCallback<Data extends Serializable>
{
    public static final ApiCallback NULL_INSTANCE = new ApiCallback()
    {
        public void onRequestFail(Serializable data,
                                  Header[] headers, int statusCode)
        {
        }
        
        public void onRequestSuccess(Serializable data, Header[] headers,
                                     int statusCode)
        {
            
        }
    };

    /**
     * Arguments arrive in the order successEvent and failEvent pass them: the parsed data, then
     * the headers, then the HTTP status code.
     */
    public abstract void onRequestFail(Data statusCode,
                                       Header[] response, int headers);
    
    public abstract void onRequestSuccess(Data statusCode,
                                          Header[] response, int headers);
    
    public void onRequestStart()
    {
    }
    
    public void onRequestFinish()
    {
    }
    
    void successEvent(Data data, Header[] headers, int statusCode)
    {
        boolean handled = beforeSuccess(data, headers, statusCode);
        if (!handled)
        {
            onRequestSuccess(data, headers, statusCode);
        }
        afterSuccess(data, headers, statusCode);
    }
    
    void failEvent(Data data, Header[] headers, int statusCode)
    {
        boolean handled = beforeFail(data, headers, statusCode);
        if (!handled)
        {
            onRequestFail(data, headers, statusCode);
        }
        afterFail(data, headers, statusCode);
    }
    
    /**
     * ApiClient checks this before every failure, using the data built or parsed for that
     * response.
     */
    protected boolean isTokenInValid(Data data, int statusCode)
    {
        return false;
    }
    
    protected boolean beforeSuccess(Data data,
                                    Header[] headers, int statusCode)
    {
        return false;
    }
    
    protected boolean beforeFail(Data data, Header[] headers,
                                 int statusCode)
    {
        return false;
    }
    
    protected void afterSuccess(Data data,
                                Header[] headers, int statusCode)
    {
        
    }
    
    protected void afterFail(Data data, Header[] headers,
                             int statusCode)
    {
        
    }
}
