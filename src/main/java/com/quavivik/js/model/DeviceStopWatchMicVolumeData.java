package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class DeviceStopWatchMicVolumeData implements BaseJSModelData {
}
