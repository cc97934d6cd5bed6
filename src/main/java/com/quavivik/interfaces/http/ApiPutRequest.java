/*
 * Marks a request as PUT while reusing ApiRequest's URL joining unchanged.
 */
package com.quavivik.interfaces.http;

public class ApiPutRequest extends ApiRequest {
    public ApiPutRequest(String url, String path) {
        super(url, path);
    }
}
