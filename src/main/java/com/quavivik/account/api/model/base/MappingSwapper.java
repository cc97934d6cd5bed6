package com.quavivik.account.api.model.base;

import java.util.Map;

/**
 * A request that turns itself into the key/value parameters of an HTTP call.
 */
public interface MappingSwapper {

    Map<String, Object> toMapping();
}
