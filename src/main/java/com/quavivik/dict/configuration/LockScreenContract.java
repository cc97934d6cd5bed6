package com.quavivik.dict.configuration;

import android.net.Uri;

/**
 * Addresses of the lock-screen state table: this app's own provider (LockScreenContentProvider)
 * and the one a sibling word-book app of the same maker exposes, which LockScreenManager asks
 * to tell whether the two lock screens would clash.
 */
public interface LockScreenContract {

    String AUTHORITY = "com.quavivik.dict.provider";

    Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY + "/lock_screen");

    Uri LEGACY_AUTHORITY_URI = Uri.parse("content://com.quavivik.wordbook.provider/lock_screen");
}
