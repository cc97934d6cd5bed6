package com.quavivik.js;

import java.io.Serializable;

/**
 * The argument models that the HJApp bridge parses from a call's JSON.
 */
public interface BaseJSModelData extends Serializable {
}
