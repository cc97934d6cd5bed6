package com.quavivik.basejournal.models;

import java.io.Serializable;

/** A record that a journal capture hands to its store and upload. */
public interface BaseJournalData extends Serializable {
}
