/*
 * Sends HTTP requests with an async-http client, parses each text response into the given response
 * class and routes the outcome to an ApiCallback. execute picks or builds a client, sets the user
 * agent and headers, and dispatches on the request's concrete type to GET, POST, PUT, DELETE or
 * HEAD. It records the returned handle in a static map keyed by the caller's context object, so
 * cancel can stop every request of that object. ApiResponseHandler parses the body and treats a
 * parse failure, or a BaseAPIModel with a non-success code, as a failure. It also hands token
 * failures to TokenRefreshManager and caches successful cacheable GET bodies. The map is static
 * and is shared by every ApiClient.
 */
package com.quavivik.framework.api;

import android.content.Context;
import android.text.TextUtils;


import com.quavivik.common.net.HttpClientFactory;
import com.quavivik.common.storage.ObjectCache;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.model.ApiResponse;
import com.quavivik.framework.api.model.BaseAPIModel;
import com.quavivik.framework.api.request.APIDeleteRequest;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.framework.api.request.APIPutRequest;
import com.quavivik.framework.api.request.RequestBody;
import com.quavivik.framework.api.request.APIDeleteEntityRequest;
import com.quavivik.framework.api.request.APIHeadRequest;
import com.quavivik.framework.api.request.APIHttpEntityRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.AppConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

@Deprecated
public class ApiClient
{
    /**
     * 日志TAG
     */
    private static final String TAG = "a";
    
    /**
     * 记录当前全部请求信息记录
     */
    private static Map<Object, List<RequestHandle>> mRequestHandleMap = new LinkedHashMap<Object, List<RequestHandle>>();
    
    /**
     * 取消当前context对应的当前网络请求
     *
     * @param context
     */
    public static void cancel(Object context)
    {
        // Requests started with a null context were never tracked, because add ignores them, so
        // they cannot be cancelled here.
        if (null != context)
        {
            List<RequestHandle> list = mRequestHandleMap.get(context);
            if (!CollectionUtils.isEmpty(list))
            {
                for (RequestHandle handle : list)
                {
                    handle.cancel(true);
                }
                // The list is cleared and the entry removed, so later onFinish calls for these
                // handles find nothing to clean up.
                list.clear();
            }
            mRequestHandleMap.remove(context);
        }
    }
    
    /**
     * 是否打开日志，默认为开启
     */
    private boolean showLog = true;
    
    /**
     * Set from the handler right after dispatch, so it holds a response only if the handler
     * already had one at that moment.
     */
    private ApiResponse mNetworkResponse;
    
    /**
     * Points ObjectCache at the application, which the cached GET path and the caching in
     * onSuccess both rely on.
     */
    public ApiClient()
    {
        ObjectCache.getInstance()
                .setCacheDirectory(AppConfig.getInstance().getApplication());
    }
    
    private void add(Object context, RequestHandle handle)
    {
        if (context != null)
        {
            List<RequestHandle> list = mRequestHandleMap.get(context);
            // A new list is also made when the existing one is empty, replacing it in the map.
            if (CollectionUtils.isEmpty(list))
            {
                list = new ArrayList<RequestHandle>();
                mRequestHandleMap.put(context, list);
            }
            list.add(handle);
        }
    }

    protected void afterExecute()
    {

    }
    
    /**
     * Returning true cancels the whole execute call: nothing is sent, no callback fires, and
     * afterExecute is skipped.
     */
    protected boolean beforeExecute()
    {
        return false;
    }

    @SuppressWarnings("unchecked")
    private <D extends Serializable> ApiClient execute(Object context,
                                                       final BaseAPIRequest request,
                                                       Class<D> responseClass,
                                                       final ApiCallback<D> callback, boolean streamAPI)
    {
        if (beforeExecute())
        {
            return this;
        }
        
        // Client lookup order: onCreateHttpClient(streamAPI), then the deprecated no-argument hook
        // for non-stream calls only, then HttpClientFactory as the last resort.
        AsyncHttpClient httpClient = onCreateHttpClient(streamAPI);
        
        if (httpClient == null)
        {
            if (streamAPI)
            {
                httpClient = HttpClientFactory.createClient(streamAPI);
            }
            else
            {
                httpClient = onCreateHttpClient();
            }
        }
        
        if (httpClient == null)
        {
            httpClient = HttpClientFactory.createClient(streamAPI);
        }
        
        Context c = null;
        // Only an Android Context is passed on to the HTTP client and handler. Any other object
        // serves only as the tracking key.
        if (context instanceof Context)
        {
            c = (Context) context;
        }
        
        final ApiResponseHandler handler = new ApiResponseHandler(c,
                request,
                responseClass,
                callback);
        
        // The user agent and headers are set on the client itself, not on this request, so they
        // stay for any later request that same client runs.
        httpClient.setUserAgent(request.getUserAgent());
        
        HashMap<String, String> headers = request.getHeaders();
        if (headers != null && !headers.isEmpty())
        {
            Set<String> set = headers.keySet();
            for (String key : set)
            {
                String value = headers.get(key);
                httpClient.addHeader(key, value);
            }
        }
        
        RequestHandle handle = null;
        // The first matching instanceof branch wins, so a request type that extends one tested
        // earlier takes that earlier branch.
        if (request instanceof APIGetRequest)
        {
            APIGetRequest getRequest = (APIGetRequest) request;
            // On the cached path, a stored body is delivered first as a 200 success with null
            // headers, and the network request is still sent afterwards. The callback can
            // therefore see two successes.
            if (getRequest.isCacheEnable())
            {
                final AsyncHttpClient clientCopy = httpClient;
                final Context contextCopy = c;
                final Object tag = context;
                final ApiResponseHandler handlerCopy = handler;
                // The key is the request's hashCode as text, the same key onSuccess uses when it
                // saves the body.
                ObjectCache.getInstance()
                        .loadCached(
                                String.valueOf(request.hashCode()),
                                new ObjectCache.LoadCallback<String>()
                                {
                                    
                                    @Override
                                    public void onLoaded(String data)
                                    {
                                        if (!TextUtils.isEmpty(data))
                                        {
                                            handlerCopy
                                                    .onSuccess(200, null, data);
                                        }
                                        // The request is sent only after the cache lookup reports
                                        // back, whether or not cached data was found.
                                        HttpEntity httpEntity = ((APIGetRequest) request)
                                                .getHttpEntity();
                                        if (httpEntity == null)
                                        {
                                            RequestHandle handle = clientCopy
                                                    .get(
                                                            contextCopy,
                                                            request.getUrl(),
                                                            request.getRequestParams(),
                                                            handlerCopy);
                                            if (handle != null)
                                            {
                                                add(tag, handle);
                                            }
                                        }
                                        else
                                        {
                                            RequestHandle handle = clientCopy
                                                    .get(
                                                            contextCopy,
                                                            request.getUrl(),
                                                            httpEntity,
                                                            ((APIGetRequest) request)
                                                                    .getContentType(),
                                                            handlerCopy);
                                            if (handle != null)
                                            {
                                                add(tag, handle);
                                            }
                                        }
                                        
                                        afterExecute();
                                    }
                                });
                // Returns before mNetworkResponse is updated, so getNetworkResponse still reports
                // the previous request's response.
                return this;
            }
            
            HttpEntity httpEntity = getRequest.getHttpEntity();
            if (httpEntity == null)
            {
                handle = httpClient.get(c, request.getUrl(),
                        request.getRequestParams(), handler);
            }
            else
            {
                handle = httpClient.get(c, request.getUrl(), httpEntity,
                        getRequest.getContentType(), handler);
            }
        }
        else if (request instanceof APIPostRequest)
        {
            // POST choice: a body entity first, otherwise the parameters with an explicit content
            // type, otherwise plain form parameters.
            RequestBody postRequest = (APIPostRequest) request;
            HttpEntity httpEntity = postRequest.getHttpEntity();
            String contentType = postRequest.getContentType();
            if (httpEntity != null)
            {
                handle = httpClient.post(c, request.getUrl(), httpEntity,
                        contentType, handler);
            }
            else if (!TextUtils.isEmpty(contentType))
            {
                handle = httpClient.post(c, request.getUrl(), null,
                        request.getRequestParams(), contentType, handler);
            }
            else
            {
                handle = httpClient.post(c, request.getUrl(),
                        request.getRequestParams(), handler);
            }
        }
        else if (request instanceof APIPutRequest)
        {
            RequestBody postRequest = (APIPutRequest) request;
            HttpEntity httpEntity = postRequest.getHttpEntity();
            if (httpEntity == null)
            {
                handle = httpClient.put(c, request.getUrl(),
                        request.getRequestParams(), handler);
            }
            else
            {
                handle = httpClient.put(c, request.getUrl(),
                        httpEntity, postRequest.getContentType(), handler);
            }
        }
        else if (request instanceof APIDeleteRequest)
        {
            // Without an entity, the parameters go out with the DELETE and no extra headers, since
            // null is passed for them.
            RequestBody patchRequest = (APIDeleteRequest) request;
            HttpEntity httpEntity = patchRequest.getHttpEntity();
            String url = request.getUrl();
            
            if (httpEntity == null)
            {
                handle = httpClient.delete(c,
                        url, null, request.getRequestParams(), handler);
            }
            else
            {
                handle = httpClient.delete(c,
                        url, httpEntity, patchRequest.getContentType(), handler);
            }
        }
        else if (request instanceof APIHeadRequest)
        {
            handle = httpClient.head(c, request.getUrl(),
                    request.getRequestParams(), handler);
        }
        else if (request instanceof APIDeleteEntityRequest)
        {
            String url = request.getUrl();
            APIDeleteEntityRequest deleteRequest = (APIDeleteEntityRequest) request;
            handle = httpClient.delete(c, url,
                    deleteRequest.getHttpEntity(),
                    deleteRequest.getContentType(), handler);
        }
        else if (request instanceof APIHttpEntityRequest)
        {
            String url = request.getUrl();
            APIHttpEntityRequest entityRequest = (APIHttpEntityRequest) request;
            handle = httpClient.post(c, url,
                    entityRequest.getHttpEntity(),
                    entityRequest.getContentType(), handler);
        }
        
        // A request type that matches no branch sends nothing and its callback never fires,
        // although afterExecute still runs.
        if (handle != null)
        {
            add(context, handle);
        }
        
        afterExecute();
        this.mNetworkResponse = handler.response;
        
        return this;
    }
    
    /**
     * Without a context the request cannot be cancelled through cancel.
     */
    public <D extends Serializable> ApiClient execute(
            BaseAPIRequest request, Class<D> responseClass,
            ApiCallback<D> callback)
    {
        return execute(null, request, responseClass, callback, false);
    }

    public <D extends Serializable> ApiClient execute(Object context,
                                                      BaseAPIRequest request, Class<D> responseClass,
                                                      ApiCallback<D> callback)
    {
        return execute(context, request, responseClass, callback, false);
    }

    public ApiResponse getNetworkResponse()
    {
        return this.mNetworkResponse;
    }

    @Deprecated
    protected AsyncHttpClient onCreateHttpClient()
    {
        return null;
    }
    
    /**
     * return null,that will create a new httpclient for api execution. You can
     * override it to return your own httpclient.
     *
     * @return
     */
    protected AsyncHttpClient onCreateHttpClient(boolean streamAPI)
    {
        return null;
    }
    
    public void setShowLog(boolean show)
    {
        this.showLog = show;
    }
    
    /**
     * Differs from execute only by passing streamAPI = true into client selection.
     */
    public <D extends Serializable> ApiClient syncExecute(
            BaseAPIRequest request, Class<D> responseClass,
            ApiCallback<D> callback)
    {
        return execute(null, request, responseClass, callback, true);
    }

    public <D extends Serializable> ApiClient syncExecute(Object context,
                                                          BaseAPIRequest request, Class<D> responseClass,
                                                          ApiCallback<D> callback)
    {
        return execute(context, request, responseClass, callback, true);
    }
    
    private class ApiResponseHandler<D extends Serializable> extends
            TextHttpResponseHandler
    {
        private ApiResponse<D> response;

        private BaseAPIRequest request;

        private Class<D> responseClass;

        private ApiCallback<D> callback;

        private Context context;
        
        public ApiResponseHandler(Context context, BaseAPIRequest request,
                                  Class<D> responseClass, ApiCallback<D> callback)
        {
            super();
            this.context = context;
            this.responseClass = responseClass;
            this.request = request;
            this.callback = callback;
            // Lets onFinish tell this request's handle from the others of its Context.
            setTag(this);
            // Substitutes the no-op callback so later callback calls need no null checks.
            if (callback == null)
            {
                this.callback = ApiCallback.NULL_INSTANCE;
            }
        }
        
        private void retryOrFail(int statusCode, Header[] headers, D data)
        {
            // Token failures go to TokenRefreshManager together with this client, context, request
            // and response class, and failEvent is not called for them here.
            if (callback.isTokenInValid(data, statusCode))
            {
                TokenRefreshManager.getInstance().addTokenInvalidRequest(ApiClient.this,
                        context, request, responseClass, callback);
            }
            else
            {
                callback.failEvent(data, headers, statusCode);
            }
        }
        
        @Override
        public void onStart()
        {
            super.onStart();
            callback.onRequestStart();
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public void onFailure(int statusCode, Header[] headers,
                                  String rawData, Throwable throwable)
        {
            if (showLog)
            {
                Logger.i(TAG, rawData);
            }
            D data = null;
            try
            {
                // Failures receive a fresh instance, not the parsed body. If instantiation throws,
                // data stays null and the callback gets null.
                data = responseClass.newInstance();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            this.response = new ApiResponse(data,
                    statusCode, headers);
            
            retryOrFail(statusCode, headers, data);
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int statusCode, Header[] headers, String resposeString)
        {
            if (showLog)
            {
                Logger.i(TAG, resposeString);
            }
            
            // For String.class the raw body is delivered as is, with no parsing, no BaseAPIModel
            // check, no token check and no caching.
            if (responseClass == String.class)
            {
                response = new ApiResponse(
                        (D) resposeString, statusCode, headers);
                callback.successEvent((D) resposeString, headers, statusCode);
            }
            else
            {
                D data = (D) JsonUtils.fromJson(resposeString,
                        responseClass);
                response = new ApiResponse(data, statusCode, headers);
                // A body that parses to null (empty or invalid) is treated as a failure, carrying
                // the original success status (for example 200) and a blank instance.
                if (data == null)
                {
                    try
                    {
                        data = responseClass.newInstance();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    retryOrFail(statusCode, headers, data);
                }
                else
                {
                    if (data instanceof BaseAPIModel)
                    {
                        BaseAPIModel r = (BaseAPIModel) data;
                        // A model whose code is not a success code goes down the failure path with
                        // its parsed data, and the body is not cached.
                        if (!r.isSuccessCode(r.getCode()))
                        {
                            retryOrFail(statusCode, headers, data);
                            return;
                        }
                    }
                    if (request instanceof APIGetRequest
                            && ((APIGetRequest) request)
                            .isCacheEnable())
                    {
                        // Only bodies that passed every check are cached, for the next cacheable
                        // GET with the same hashCode.
                        ObjectCache.getInstance().saveObject(
                                String.valueOf(request.hashCode()),
                                resposeString);
                    }
                    callback.successEvent(data, headers, statusCode);
                }
            }
        }
        
        @Override
        public void onFinish()
        {
            super.onFinish();
            // Stops tracking this request (and any other finished one) under its Context. Requests
            // of the same Context that are still running stay tracked for cancel. With a non-Context
            // tag, context is null and nothing is dropped.
            List<RequestHandle> list = mRequestHandleMap.get(context);
            if (list != null)
            {
                for (Iterator<RequestHandle> iterator = list.iterator(); iterator.hasNext();)
                {
                    RequestHandle handle = iterator.next();
                    if (handle.getTag() == this || handle.isFinished())
                    {
                        iterator.remove();
                    }
                }
                if (list.isEmpty())
                {
                    mRequestHandleMap.remove(context);
                }
            }
            // Called after the handle bookkeeping, on both success and failure.
            callback.onRequestFinish();
        }
    }
}
