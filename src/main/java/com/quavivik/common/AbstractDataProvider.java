/*
 * Base type for handlers that CommonDataProvider loads by class name and to which it forwards
 * content calls for the URI paths each handler lists. Subclasses implement the usual content
 * operations and name their paths in getContentPaths. buildUri makes URIs under the shared
 * authority.
 */
package com.quavivik.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public abstract class AbstractDataProvider implements Serializable {
    /**
     * Transient, so serialization skips it and a deserialized handler has a null context.
     */
    protected transient Context mContext;

    /**
     * loadProvider looks up a public constructor with exactly this signature, so each subclass
     * needs one to be loaded.
     */
    public AbstractDataProvider(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static Uri buildUri(Context context, String pathSegment) {
        Uri result = null;
        if (!TextUtils.isEmpty(pathSegment)) {
            result = Uri.parse("content://" + CommonDataProvider.getAuthority(context) + '/' + pathSegment);
        }

        return result;
    }

    public abstract Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                                 @Nullable String selection, @Nullable String[] selectionArgs,
                                 @Nullable String sortOrder);

    public abstract Uri insert(@NonNull Uri uri, @Nullable ContentValues values);

    public abstract int delete(@NonNull Uri uri, @Nullable String selection,
                               @Nullable String[] selectionArgs);

    public abstract int update(@NonNull Uri uri, @Nullable ContentValues values,
                               @Nullable String selection, @Nullable String[] selectionArgs);

    public abstract String getType(@NonNull Uri uri);

    /**
     * Non-empty entries become routed paths under the authority; empty or null entries are
     * skipped.
     */
    @NonNull
    public abstract String[] getContentPaths();
}
