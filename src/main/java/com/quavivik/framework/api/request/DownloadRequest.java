/*
 * Marker interface that tags a request body as a download and adds no methods.
 */
package com.quavivik.framework.api.request;

@Deprecated  
public interface DownloadRequest extends RequestBody
{

}
