/*
 * Holds a response in public mutable fields. The constructor stores the given references as they
 * are, so the headers array is shared with the caller and not copied.
 */
package com.quavivik.framework.api.model;

import org.apache.http.Header;

/**
 * 携带数据、HttpStatus与Headers信息
 */
@Deprecated  
public class ApiResponse<T>
{
	public T data;
	public int statusCode;
	public Header[] headers;
	
	public ApiResponse(T data, int statusCode, Header[] headers) {
		this.data = data;
		this.statusCode = statusCode;
		this.headers = headers;
	}
}
