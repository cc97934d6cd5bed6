package com.quavivik.dict.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.quavivik.dict.AccountManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.AccountDbAdapter;

/** The first version's account list switches and removes stored accounts. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountManageTest {

    private Application app;
    private AccountManageActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new AccountDbAdapter().open().close();
        SQLiteDatabase db = app.openOrCreateDatabase("account.db", 0, null);
        for (String[] u : new String[][] { { "1", "ann" }, { "2", "bob" } }) {
            ContentValues row = new ContentValues();
            row.put("userID", u[0]);
            row.put("userName", u[1]);
            row.put("userPwd", "pw" + u[0]);
            db.insert("user", null, row);
        }
        db.close();
        app.getSharedPreferences("user", 0).edit().putString("userid", "1").commit();
        activity = Robolectric.setupActivity(AccountManageActivity.class);
        list = activity.findViewById(com.quavivik.dict.R.id.account_listView);
        shadowOf(list).populateItems();
    }

    @Test
    public void pickingAnotherAccountSignsItIn() {
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", app.getSharedPreferences("user", 0).getString("userid", null));
        assertEquals("pw2", app.getSharedPreferences("user", 0).getString("password", null));
        assertEquals(200, shadowOf(activity).getResultCode());
    }

    @Test
    public void deletingTheCurrentAccountSignsOutAndBackAnswers202() {
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("", app.getSharedPreferences("user", 0).getString("userid", ""));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(202, shadowOf(activity).getResultCode());
    }

    @Test
    public void aSecondLongClickDeletesTheAccountItWasMadeOn() {
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("1", app.getSharedPreferences("user", 0).getString("userid", ""));
    }
}
