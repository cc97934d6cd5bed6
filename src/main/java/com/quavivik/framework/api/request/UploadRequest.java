/*
 * Marker interface that tags a request body as an upload and adds no methods.
 */
package com.quavivik.framework.api.request;

@Deprecated 
public interface UploadRequest extends RequestBody
{

}
