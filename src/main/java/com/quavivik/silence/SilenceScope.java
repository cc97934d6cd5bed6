package com.quavivik.silence;

/**
 * Where grayscale applies: single marked views (stored scope 0) or whole activity windows.
 */
public enum SilenceScope {
    ELEMENT,
    GLOBE
}
