package com.quavivik.dict.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.quavivik.dict.configuration.LockScreenContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock-screen state row, upserted the way LockScreenManager.saveLockScreenState does. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenContentProviderTest {

    private static final Uri ROW_0 = Uri.parse("content://com.quavivik.dict.provider/lock_screen/0");

    @Test
    public void upsertsRowZeroAndRejectsOtherPaths() {
        Robolectric.setupContentProvider(LockScreenContentProvider.class, LockScreenContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        try (Cursor empty = resolver.query(ROW_0, null, null, null, null)) {
            assertFalse(empty.moveToNext());
        }
        ContentValues values = new ContentValues();
        values.put("_ID", 0);
        values.put("OPEN", 1);
        assertEquals(ROW_0, resolver.insert(LockScreenContract.AUTHORITY_URI, values));

        values.put("OPEN", 0);
        assertEquals(1, resolver.update(ROW_0, values, null, null));
        try (Cursor row = resolver.query(ROW_0, new String[]{"OPEN"}, null, null, null)) {
            assertTrue(row.moveToNext());
            assertEquals(0, row.getInt(0));
        }

        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ROW_0, values));
    }
}
