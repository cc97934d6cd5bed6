/*
 * Keeps state per list id. The book id currently shown for each id is persisted through
 * RwbPreference. The chosen level and language values live only in in-memory maps keyed by the
 * id's decimal string, and the first visible list position is a plain field. Every caller goes
 * through getInstance, so all of them share the same maps until clearAll or a reset empties them.
 */
package com.quavivik.hjwordbookuikit.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookHistoryCacheUitls {
    private HashMap<String, Long> mHistoryCacheMap = new HashMap<>();

    private HashMap<String, ArrayList<String>> mLevelsCacheMap = new HashMap<>();

    private HashMap<String, ArrayList<String>> mLangsCacheMap = new HashMap<>();

    private static BookHistoryCacheUitls sBookHistoryCacheUitls;

    /**
     * Stored and returned as given, with no range check; clearAll leaves it untouched.
     */
    private int mFirstVisiblePosition = 0;

    /**
     * Double-checked creation, so concurrent first calls still end up sharing one instance.
     */
    public static BookHistoryCacheUitls getInstance() {
        if (sBookHistoryCacheUitls == null) {
            synchronized (BookHistoryCacheUitls.class) {
                if (sBookHistoryCacheUitls == null) {
                    sBookHistoryCacheUitls = new BookHistoryCacheUitls();
                }
            }
        }

        return sBookHistoryCacheUitls;
    }

    public synchronized void addBookId(Context context, long id, long bookId) {
        RwbPreference.getInstance(context).setCurrentShowBookID(id, bookId);
    }

    /**
     * Boxes the stored long and yields -1 when nothing was saved for this id.
     */
    public Long getBookId(Context context, long id) {
        return RwbPreference.getInstance(context).getCurrentShowBookID(id);
    }

    public void clearAll() {
        mHistoryCacheMap.clear();
        mLevelsCacheMap.clear();
        mLangsCacheMap.clear();
    }

    /**
     * Returns the cached list object itself, so the caller's edits change the cache. It is null
     * when nothing was added for the id or after resetLevel.
     */
    public List<String> getLevels(long id) {
        return mLevelsCacheMap.get(String.valueOf(id));
    }

    public void addLevel(long id, String level) {
        add(mLevelsCacheMap, String.valueOf(id), level);
    }

    public void removeLevel(long id, String level) {
        remove(mLevelsCacheMap, String.valueOf(id), level);
    }

    public void resetLevel(long id) {
        mLevelsCacheMap.remove(String.valueOf(id));
    }

    public List<String> getLangs(long id) {
        return mLangsCacheMap.get(String.valueOf(id));
    }

    public void addLang(long id, String lang) {
        add(mLangsCacheMap, String.valueOf(id), lang);
    }

    public void removeLang(long id, String lang) {
        remove(mLangsCacheMap, String.valueOf(id), lang);
    }

    public void resetLang(long id) {
        mLangsCacheMap.remove(String.valueOf(id));
    }

    /**
     * Null or empty values are ignored, and each value is kept at most once per id, so adding "A"
     * twice leaves ["A"]. On first use for an id the put stores the new list; later it rewrites
     * the same reference.
     */
    private void add(HashMap<String, ArrayList<String>> map, String id, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ArrayList<String> list = map.get(id);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(value)) {
            list.add(value);
        }
        map.put(id, list);
    }

    /**
     * Only the first equal entry is removed. A list emptied this way stays in the map, so
     * getLevels and getLangs then return an empty list rather than null.
     */
    private void remove(HashMap<String, ArrayList<String>> map, String id, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<String> list = map.get(id);
        if (list != null) {
            list.remove(value);
        }
    }

    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    public void setFirstVisiblePosition(int firstVisiblePosition) {
        mFirstVisiblePosition = firstVisiblePosition;
    }
}
