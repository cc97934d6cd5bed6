/*
 * SimpleApiCallback typed for String data, which matches ApiClient's String.class path that
 * delivers raw bodies.
 */
package com.quavivik.framework.api;

@Deprecated
public abstract class StringApiCallback extends SimpleApiCallback<String>
{

}
