package com.quavivik.account.api.model.base;

import java.io.Serializable;

/**
 * Marker of a request body sent to the account API.
 */
public interface BasicRequest extends Serializable {
}
