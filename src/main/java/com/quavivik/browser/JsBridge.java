/*
 * Declares no methods of its own beyond those of JsHandlerRegistry.
 */
package com.quavivik.browser;

public interface JsBridge extends JsHandlerRegistry {
}
