package com.quavivik.account.api.model.base;

/**
 * Builder of a request model.
 */
public interface BasicBuilder<T> {

    T build();
}
