/*
 * Wraps one SharedPreferences file as a process-wide singleton holding a guide-shown flag, a
 * version number, a red-point flag and a book id per list id. Every setter commits synchronously
 * before returning. setRwbVersion ties two values together, because saving a higher version also
 * turns the red-point flag on.
 */
package com.quavivik.hjwordbookuikit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RwbPreference {

    private final String RWB_PRENFERNCE = "rwb_preference";

    private SharedPreferences mPreferences;

    private static volatile RwbPreference mRwbPreference;

    private RwbPreference(Context context) {
        mPreferences = context.getSharedPreferences(RWB_PRENFERNCE, Context.MODE_APPEND);
    }

    /**
     * Only the context passed on the very first call opens the preferences; contexts passed later
     * are ignored.
     */
    public static RwbPreference getInstance(Context context) {
        if (mRwbPreference == null) {
            synchronized (RwbPreference.class) {
                if (mRwbPreference == null) {
                    mRwbPreference = new RwbPreference(context);
                }
            }
        }
        return mRwbPreference;
    }

    public void sethasShowGuide(boolean has) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("guideview_has_show", has);
        editor.commit();
    }

    public boolean hasShowGuide() {
        return mPreferences.getBoolean("guideview_has_show", false);
    }

    /**
     * Only a strictly higher version is saved. With 3 stored, passing 4 sets the red point and
     * saves 4, while 3 or 2 changes nothing. Before any save the read value is -1, so any version
     * of 0 or more is accepted.
     */
    public void setRwbVersion(int version) {
        if (version > getRwbVersion()) {
            setRedPointShowState(true);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt("rwb_version", version);
            editor.commit();
        }
    }

    public int getRwbVersion() {
        return mPreferences.getInt("rwb_version", -1);
    }


    public void setRedPointShowState(boolean showing) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("red_point", showing);
        editor.commit();
    }


    public boolean getRedPointShowState() {
        return mPreferences.getBoolean("red_point", false);
    }

    public void setCurrentShowBookID(long id, long bookId) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The list id is appended to the key, so id 7 is stored under "current_book_id_7" and ids
        // never overwrite each other.
        editor.putLong("current_book_id_" + id, bookId);
        editor.commit();
    }

    public long getCurrentShowBookID(long id) {
        return mPreferences.getLong("current_book_id_" + id, -1);
    }
}
