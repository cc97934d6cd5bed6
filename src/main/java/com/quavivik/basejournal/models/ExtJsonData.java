package com.quavivik.basejournal.models;

import java.util.HashMap;

/** The free-form "ext" part of a journal record, written out as a JSON object. */
public class ExtJsonData extends HashMap<String, Object> {
}
