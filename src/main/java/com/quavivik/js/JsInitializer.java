/*
 * Declares a static init entry point whose empty body makes each call do nothing.
 */
package com.quavivik.js;

public class JsInitializer {

    public static void init() {
    }
}
