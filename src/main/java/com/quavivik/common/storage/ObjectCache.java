/*
 * Caches Java objects under a key or an explicit file path, with a map of soft references in front
 * of serialized files on disk. Saves update the map at once and write the file on a dedicated save
 * thread. Loads check the map first, then fall back to a load thread that deserializes the file,
 * stores the result in the map and posts it to the main thread. It is a process-wide singleton,
 * and setCacheDirectory must run before the key-based methods, because their file paths are built
 * from cacheDir. Keys and paths share one map.
 */
package com.quavivik.common.storage;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ObjectCache {

    /**
     * Directory for key-based files; it stays null until setCacheDirectory runs, and isReady
     * reports exactly that.
     */
    private File cacheDir;

    /**
     * Created lazily on the first save, inside the memoryCache lock, and bound to saveThread's
     * looper, so writes run one at a time in posting order.
     */
    private Handler saveHandler;

    /**
     * Created lazily on the first memory miss and bound to loadThread, so disk reads run one at a
     * time off the caller's thread.
     */
    private Handler loadHandler;

    /**
     * Maps a key or a full path to a soft reference, which the collector may clear under memory
     * pressure; a cleared entry counts as a miss. Every access synchronizes on the map itself,
     * because the caller, load and save threads all touch it.
     */
    private HashMap<String, SoftReference<Object>> memoryCache;

    private HandlerThread saveThread;

    private HandlerThread loadThread;

    private Handler mainHandler;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile ObjectCache instance;

    private ObjectCache() {
        memoryCache = new HashMap<String, SoftReference<Object>>();

        // 存储缓存
        saveThread = new HandlerThread("save_thread");
        // The threads are started here so their loopers exist before any Handler is bound to them;
        // they then live as long as the singleton.
        saveThread.start();

        loadThread = new HandlerThread("load_thread");
        loadThread.start();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Example: with cacheDir /x/object and key "user" this gives /x/object/user; the key is used
     * as a file name without change.
     */
    private String getCacheFilePath(String key) {
        return cacheDir.getAbsolutePath() + File.separator + key;
    }

    public static ObjectCache getInstance() {
        if (instance == null) {
            synchronized (ObjectCache.class) {
                if (instance == null) {
                    instance = new ObjectCache();
                }
            }
        }
        return instance;
    }

    public void setCacheDirectory(Context context) {
        // Points key-based files at the object folder under the external cache root, which
        // StoragePaths creates if it is missing.
        cacheDir = StoragePaths.getObjectDir(context);
    }

    public boolean isReady() {
        return cacheDir != null;
    }

    /**
     * On a memory hit the callback runs at once on the calling thread. On a miss, the callback is
     * posted to the main thread later with the loaded object, or with null if the file is missing
     * or cannot be read.
     */
    public <D> void loadCached(String key, LoadCallback<D> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("cacheCallback should not be null");
        }
        SoftReference<Object> cache;
        synchronized (memoryCache) {
            cache = memoryCache.get(key);
        }
        // get() returns null once the collector has cleared the reference, and that case falls
        // through to the disk read.
        Object cached = cache != null ? cache.get() : null;
        if (cached != null) {
            try {
                D content = (D) cached;
                callback.onLoaded(content);
                return;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        if (loadHandler == null) {
            loadHandler = new Handler(loadThread.getLooper());
        }
        loadHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                File f = new File(getCacheFilePath(key));
                if (f.exists()) {
                    FileInputStream fos = null;
                    ObjectInputStream oos = null;
                    try {
                        fos = new FileInputStream(f);
                        oos = new ObjectInputStream(fos);
                        final Object o = oos.readObject();
                        // The decoded object goes into the map so the next lookup for the same key
                        // skips the disk.
                        synchronized (memoryCache) {
                            memoryCache.put(key, new SoftReference<Object>(o));
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded((D) o);
                            }
                        });
                        // Returning here skips the null callback below; the finally block still
                        // runs first.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                            oos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // missing file or failed read: report no content
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onLoaded(null);
                    }
                });
                return;
            }
        });
    }

    /**
     * load Object from Path file.
     * @param path: Object file path.
     */
    public <D> void loadFromPath(String path, LoadCallback<D> callback){
        // Follows the same flow as loadCached, but the string is used directly both as the file
        // path and as the map key.
        if (callback == null) {
            throw new IllegalArgumentException("cacheCallback should not be null");
        }
        SoftReference<Object> cache;
        synchronized (memoryCache) {
            cache = memoryCache.get(path);
        }
        Object cached = cache != null ? cache.get() : null;
        if (cached != null) {
            try {
                D content = (D) cached;
                callback.onLoaded(content);
                return;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        if (loadHandler == null) {
            loadHandler = new Handler(loadThread.getLooper());
        }
        loadHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                File f = new File(path);
                if (f.exists()) {
                    FileInputStream fos = null;
                    ObjectInputStream oos = null;
                    try {
                        fos = new FileInputStream(f);
                        oos = new ObjectInputStream(fos);
                        final Object o = oos.readObject();
                        synchronized (memoryCache) {
                            memoryCache.put(path, new SoftReference<Object>(o));
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded((D) o);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                            oos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // missing file or failed read: report no content
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onLoaded(null);
                    }
                });
                return;
            }
        });
    }
    
    /**
     * A null or empty key makes this return without caching anything. The map entry is replaced
     * before the write is queued, so a load right after gets the new value even while the file
     * still holds the old one.
     */
    public void saveObject(final String key, final Object value) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        synchronized (memoryCache) {
            memoryCache.put(key, new SoftReference<Object>(value));
            if (saveHandler == null) {
                saveHandler = new Handler(saveThread.getLooper());
            }
            // Posting while the lock is held keeps the order of queued writes the same as the
            // order of map updates when several threads save at once.
            saveHandler.post(new Runnable() {

                @Override
                public void run() {
                    FileOutputStream fos = null;
                    ObjectOutputStream oos = null;
                    try {
                        File f = new File(getCacheFilePath(key));
                        // Any existing file is deleted and recreated so that it holds only the new
                        // stream. The value must be Serializable or writeObject throws; the error
                        // is only printed and the map entry stays.
                        if (f.exists()) {
                            f.delete();
                        }
                        f.createNewFile();
                        fos = new FileOutputStream(f);
                        oos = new ObjectOutputStream(fos);
                        oos.writeObject(value);
                        f.setLastModified(System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                            oos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * save Object to Path file.
     * @param path: /SDcard/a.ob;
     */
    public void saveObjectToPath(final String path, final Object value){
        // Same as saveObject, but the path is both the file location and the map key. Parent
        // folders are not created here, and createNewFile throws IOException if they are missing.
        if(TextUtils.isEmpty(path)){
            return;
        }
        synchronized (memoryCache) {
            memoryCache.put(path, new SoftReference<Object>(value));
            if (saveHandler == null) {
                saveHandler = new Handler(saveThread.getLooper());
            }
            saveHandler.post(new Runnable() {

                @Override
                public void run() {
                    FileOutputStream fos = null;
                    ObjectOutputStream oos = null;
                    try {
                        File f = new File(path);
                        if (f.exists()) {
                            f.delete();
                        }
                        f.createNewFile();
                        fos = new FileOutputStream(f);
                        oos = new ObjectOutputStream(fos);
                        oos.writeObject(value);
                        f.setLastModified(System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                            oos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Saves an object in a background thread only if SDcard is mounted.
     * @return true if saving was scheduled, false - otherwise.
     */
    public boolean saveObjectIfMounted(String key, Object value) {
        // Only the external storage state decides whether to save; when it is not mounted, nothing
        // is put into the map either.
        boolean mounted = StorageUtils.isExternalStorageAvailable();
        if (mounted) {
            saveObject(key, value);
        }
        return mounted;
    }

    /**
     * Save an object to Path in a background thread only if SDcard is mounted.
     * @param path: /SDcard/a.ob;
     * @return true if saving was scheduled, false - otherwise.
     */
    public boolean saveObjectToPathIfMounted(String path, Object value) {
        // Same mount check as saveObjectIfMounted, applied to an explicit file path.
        boolean mounted = StorageUtils.isExternalStorageAvailable();
        if (mounted) {
            saveObjectToPath(path, value);
        }
        return mounted;
    }

    /**
     * Receives the loaded object, or null when neither the map nor the file yields one.
     */
    public static interface LoadCallback<D> {
        public void onLoaded(D content);
    }
}
