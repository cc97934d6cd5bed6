package com.quavivik.account.api.model.base;

import java.io.Serializable;

/**
 * Marker of the "data" object of an account API response.
 */
public interface BasicResponceData extends Serializable {
}
