package com.quavivik.js;

import java.io.Serializable;

/**
 * Base of the argument models that the HJApp bridge parses from a call's JSON.
 */
public abstract class BaseJSModelData implements Serializable {
}
