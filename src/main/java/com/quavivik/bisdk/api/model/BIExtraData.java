package com.quavivik.bisdk.api.model;

import java.util.HashMap;

/** Key/value extras of a BI record, written out as a JSON object. */
public class BIExtraData extends HashMap<String, String> {
}
