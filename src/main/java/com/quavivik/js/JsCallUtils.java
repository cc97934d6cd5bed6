package com.quavivik.js;

/** The name the app's pages call the bridge's static JS helpers under (callOriginalJSMethod, ...). */
public class JsCallUtils extends JsBridge {
}
