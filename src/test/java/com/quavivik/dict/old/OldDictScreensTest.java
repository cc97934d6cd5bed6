package com.quavivik.dict.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.quavivik.dict.DeleteDBListActivity;
import com.quavivik.dict.SetDBListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import common.DictDbAdapter;

/** The first version's dictionary list screens open and act on the dictionary table. */
@RunWith(RobolectricTestRunner.class)
public class OldDictScreensTest {

    private Application app;
    private File dictFile;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new DictDbAdapter(app).open().close();
        dictFile = new File(app.getFilesDir(), "en_cn.db");
        dictFile.createNewFile();
        SQLiteDatabase db = app.openOrCreateDatabase("dictinfo.db", 0, null);
        ContentValues row = new ContentValues();
        row.put("id", 3);
        row.put("wordstore", "English-Chinese");
        row.put("file_path", dictFile.getPath());
        row.put("state", 0);
        db.insert("dict_info", null, row);
        db.close();
    }

    private int count(String where) {
        SQLiteDatabase db = app.openOrCreateDatabase("dictinfo.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT id FROM dict_info WHERE " + where, null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    private void tapFirstRowOf(Class<? extends android.app.Activity> screen) {
        ListView list = Robolectric.setupActivity(screen).findViewById(com.quavivik.dict.R.id.listView);
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingADictionaryActivatesIt() {
        tapFirstRowOf(SetDBListActivity.class);
        assertEquals(1, count("state = 1"));
    }

    @Test
    public void confirmedDeleteRemovesRowAndFile() {
        tapFirstRowOf(DeleteDBListActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("1"));
        assertFalse(dictFile.exists());
    }
}
