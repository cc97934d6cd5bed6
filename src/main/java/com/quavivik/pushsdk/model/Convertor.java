package com.quavivik.pushsdk.model;

/** Turns an item of one form into the other. */
public interface Convertor<T, F> {

    T convert(F item);
}
