/*
 * Marks a request as POST while reusing ApiRequest's URL joining unchanged.
 */
package com.quavivik.interfaces.http;

public class ApiPostRequest extends ApiRequest {
    public ApiPostRequest(String url, String path) {
        super(url, path);
    }
}
