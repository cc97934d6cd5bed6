package com.quavivik.js.model;

/** Kind of a bridge log entry. */
public enum HJLogType {
    DEBUG, LOG
}
