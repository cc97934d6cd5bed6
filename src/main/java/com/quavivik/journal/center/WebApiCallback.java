package com.quavivik.journal.center;

import com.quavivik.restvolley.webapi.ResponseCallback;

/**
 * @描述 复写ResponseCallback
 */
public abstract class WebApiCallback<T> extends ResponseCallback<T> {

}
