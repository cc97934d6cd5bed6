package com.quavivik.js;

import android.content.Context;

/**
 * A bridge argument model that handles its own call (see {@link JsBridge#runJSEvent}).
 */
public interface JsModelAction {

    <D extends JsModelAction> void process(Context context, D data, String callback);
}
