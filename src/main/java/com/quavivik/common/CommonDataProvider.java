/*
 * Routes content URIs under one authority to pluggable AbstractDataProvider handlers. It keeps
 * their class names in a small SQLite table so they are reloaded on start. registerProvider sends
 * an insert to the reserved default path, which checks the class, stores it and loads it by
 * reflection, mapping each of its paths to a matcher code. Other calls match the URI and forward
 * to that handler, falling back to a default handler that does nothing. onCreate maps the default
 * path first and then reloads every stored class.
 */
package com.quavivik.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.common.util.CollectionUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Keep
public class CommonDataProvider extends ContentProvider {
    /**
     * Static and shared by all instances; each addURI and match call locks on it, so lookups and
     * registrations do not interleave.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DefaultDataProvider mDefaultProvider;
    /**
     * Maps a matcher code to its handler; the same code is passed to addURI so getProvider can
     * find the handler.
     */
    private static ConcurrentHashMap<Integer, AbstractDataProvider> sProviders = new ConcurrentHashMap<Integer, AbstractDataProvider>();
    /**
     * Cached authority, filled by the first getAuthority call that gets a non-null context.
     */
    private static String AUTHORITIES;

    /**
     * Stores one row per registered handler class name; the UNIQUE name column keeps each name at
     * most once.
     */
    static class ProviderDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "common_data.db";
        private static final int DATABASE_VERSION = 1;

        private static final String TABLE_NAME = "providers";
        private static final String ID_COLUMN = "_id";
        private static final String NAME_COLUMN = "_name";

        private static final String[] COLUMNS = new String[]{ID_COLUMN, NAME_COLUMN};

        /**
         * One shared helper, built with the context of the first getInstance call; later contexts
         * are ignored.
         */
        private static ProviderDbHelper instance;

        /**
         * Queries take the read lock and inserts or deletes take the write lock, so readers
         * through this helper never overlap a write.
         */
        private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        private Lock readLock = rwLock.readLock();
        private Lock writeLock = rwLock.writeLock();

        public ProviderDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public static ProviderDbHelper getInstance(Context context) {
            if (null == instance) {
                synchronized (ProviderDbHelper.class) {
                    if (null == instance) {
                        instance = new ProviderDbHelper(context);
                    }
                }
            }

            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME + ";");

            // Creates an autoincrement id and a non-null unique name column.
            StringBuilder sbBuilder = new StringBuilder("CREATE TABLE ");
            sbBuilder.append(TABLE_NAME).append("(").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sbBuilder.append(NAME_COLUMN).append(" TEXT NOT NULL UNIQUE);");
            db.execSQL(sbBuilder.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Null or empty names are ignored. A duplicate name makes insertOrThrow throw on the
         * UNIQUE column, and the catch drops that, so registering twice still leaves one row.
         */
        public void insertProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    writeLock.lock();
                    ContentValues values = new ContentValues();
                    values.put(NAME_COLUMN, name);
                    getWritableDatabase().insertOrThrow(TABLE_NAME, null, values);
                } catch (Exception e) {
                } finally {
                    writeLock.unlock();
                }
            }
        }

        /**
         * Returns every non-empty stored name, or an empty list when the table is empty; the
         * cursor is closed before the lock is released.
         */
        public List<String> queryProviderNames() {
            List<String> list = new ArrayList<String>();

            Cursor cursor = null;
            try {
                readLock.lock();
                SQLiteDatabase db = getReadableDatabase();
                cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        do {
                            int index = cursor.getColumnIndex(NAME_COLUMN);
                            String s = cursor.getString(index);
                            if (!TextUtils.isEmpty(s)) {
                                list.add(s);
                            }
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
            } finally {
                readLock.unlock();
            }

            return list;
        }

        /**
         * Null or empty names are ignored; an unknown name deletes nothing.
         */
        public void deleteProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    writeLock.lock();
                    getWritableDatabase().delete(TABLE_NAME, NAME_COLUMN + "=?", new String[]{name});
                } finally {
                    writeLock.unlock();
                }
            }
        }
    }

    /**
     * Example: package p gives "p.CommonDataProvider". The first value is kept for later calls,
     * and a null context returns the cache, which is null if nothing was cached yet.
     */
    public static String getAuthority(Context context) {
        if (null == context) {
            return AUTHORITIES;
        }

        if (null == AUTHORITIES) {
            AUTHORITIES = context.getPackageName() + '.' + CommonDataProvider.class.getSimpleName();
        }

        return AUTHORITIES;
    }

    /**
     * A URI no entry matches gets NO_MATCH (-1) from the matcher; no map key has that value, so
     * the default handler answers.
     */
    private AbstractDataProvider getProvider(Uri uri) {
        AbstractDataProvider result = null;
        int code;
        synchronized (mUriMatcher) {
            code = mUriMatcher.match(uri);
        }
        result = sProviders.get(code);

        return result != null ? result : mDefaultProvider;
    }

    /**
     * Loads the class without initializing it and returns true only for an AbstractDataProvider
     * subtype; a missing class returns false.
     */
    private static boolean isProviderClass(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            Class<?> cls = Class.forName(name, false, CommonDataProvider.class.getClassLoader());
            return AbstractDataProvider.class.isAssignableFrom(cls);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Any failure is printed and swallowed, so one bad stored name does not stop the reload loop
     * in onCreate.
     */
    private void loadProvider(String packageName) {
        Class<?> cls = null;
        try {
            cls = Class.forName(packageName, false, CommonDataProvider.class.getClassLoader());
            Class<? extends AbstractDataProvider> providerCls = cls.asSubclass(AbstractDataProvider.class);

            Constructor<? extends AbstractDataProvider> cons = providerCls.getConstructor(Context.class);
            AbstractDataProvider provider = cons.newInstance(getContext());

            // If a class loaded later lists the same path, the map entry for that path points to
            // the later handler.
            String[] paths = provider.getContentPaths();

            int code;
            if (!CollectionUtils.isEmpty(paths)) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        // The map key and the matcher code must be the same value for getProvider
                        // to find the handler; UriMatcher takes no negative code.
                        code = path.hashCode() & Integer.MAX_VALUE;
                        sProviders.put(code, provider);
                        synchronized (mUriMatcher) {
                            mUriMatcher.addURI(getAuthority(provider.getContext()), path, code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration goes through the ContentResolver to this provider's insert on the default path,
     * with the class name under the _name key.
     */
    public static <T extends AbstractDataProvider> void registerProvider(Context context, Class<T> cls) {
        ContentValues values = new ContentValues();
        values.put(ProviderDbHelper.NAME_COLUMN, cls.getName());

        context.getContentResolver().insert(AbstractDataProvider.buildUri(context, DefaultDataProvider.URI_PATH), values);
    }

    /**
     * The class name travels as selectionArgs[0]. Only the stored row is removed, so the class is
     * not reloaded on the next onCreate. Handlers already mapped stay in sProviders and the
     * matcher.
     */
    public static <T extends AbstractDataProvider> void unRegisterProvider(Context context, Class<T> cls) {
        context.getContentResolver().delete(AbstractDataProvider.buildUri(context, DefaultDataProvider.URI_PATH), null, new String[]{cls.getName()});
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // The default path handles unregistration and always returns 0, even when a row was
        // deleted.
        if (getProvider(uri) instanceof DefaultDataProvider) {
            if (null != selectionArgs && !TextUtils.isEmpty(selectionArgs[0])) {
                String name = selectionArgs[0];

                ProviderDbHelper.getInstance(getContext()).deleteProvider(name);
            }

            return 0;
        }

        // getProvider is evaluated again here and returns the same handler for the same URI.
        return getProvider(uri).delete(uri, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Unmatched URIs reach the default handler, which returns null.
        return getProvider(uri).getType(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only names that resolve to an AbstractDataProvider subtype are stored and loaded; the
        // default URI is returned whatever the outcome.
        if (getProvider(uri) instanceof DefaultDataProvider) {
            String name = values.getAsString(ProviderDbHelper.NAME_COLUMN);
            if (isProviderClass(name)) {
                ProviderDbHelper.getInstance(getContext()).insertProvider(name);

                // Loading right after storing makes the handler routable now, not only after the
                // next onCreate.
                loadProvider(name);
            }
            return AbstractDataProvider.buildUri(getContext(), DefaultDataProvider.URI_PATH);
        }

        return getProvider(uri).insert(uri, values);
    }

    /**
     * The default path is mapped before stored classes load, using its plain hashCode as both map
     * key and matcher code.
     */
    @Override
    public boolean onCreate() {
        mDefaultProvider = new DefaultDataProvider(getContext());
        sProviders.put(DefaultDataProvider.URI_PATH.hashCode(), mDefaultProvider);
        int code = DefaultDataProvider.URI_PATH.hashCode();
        mUriMatcher.addURI(getAuthority(mDefaultProvider.getContext()), DefaultDataProvider.URI_PATH, code);

        // Each stored name is loaded in turn; names that fail to load are skipped.
        List<String> packageNames = ProviderDbHelper.getInstance(getContext()).queryProviderNames();
        if (!CollectionUtils.isEmpty(packageNames)) {
            for (String packageName : packageNames) {
                loadProvider(packageName);
            }
        }

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Unmatched URIs get the default handler, which returns a null cursor.
        return getProvider(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return getProvider(uri).update(uri, values, selection, selectionArgs);
    }

    /**
     * Fallback handler: each operation returns 0 or null. Its path is reserved for registration
     * requests, which CommonDataProvider handles itself before forwarding.
     */
    @Keep
    private static class DefaultDataProvider extends AbstractDataProvider {
        public static final String URI_PATH = "default";

        public DefaultDataProvider(Context context) {
            super(context);
        }

        @Override
        public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(@NonNull Uri uri) {
            return null;
        }

        @Override
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
            return null;
        }

        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                          @Nullable String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            return null;
        }

        /**
         * A new one-element array on each call, holding the reserved path.
         */
        @Override
        public String[] getContentPaths() {
            String[] result = new String[1];
            result[0] = URI_PATH;

            return result;
        }
    }
}
