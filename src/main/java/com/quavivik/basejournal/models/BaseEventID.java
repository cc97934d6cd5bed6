package com.quavivik.basejournal.models;

/** Marks a class that holds a journal's event id constants. */
public interface BaseEventID {
}
