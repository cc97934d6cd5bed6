/*
 * Lazily creates one RequestEngine named "journal" on the first call and returns that same
 * instance afterwards; the context is checked on every call but used only for the first creation.
 */
package com.quavivik.basejournal;

import android.content.Context;

import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.RequestEngineFactory;

import java.util.Objects;

public abstract class JournalClientProvider {
    private static final String JOURNAL_NAME = "journal";
    private static RequestEngine instance;

    public static RequestEngine getJournalClient(Context context) {
        Objects.requireNonNull(context, "context should not be null");
        if (instance == null) {
            instance = RequestEngineFactory.create(context, JOURNAL_NAME);
        }
        return instance;
    }

}
