package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of a browser bridge call, parsed from its JSON. */
public class ServiceEnvironment implements BaseJSModelData {
}
