package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for SimpleCropView's util.Utils (com.isseiaoki:simplecropview is not served; README
 * "Stand-ins in stubs/"): only the member the account avatar upload calls.
 */
public class Utils {

    /** The file path in the "_data" column of the content row the uri and selection name, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        String[] projection = {"_data"};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        }
        return null;
    }
}
