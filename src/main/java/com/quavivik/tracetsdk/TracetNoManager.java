/*
 * Resolves and persists two device identifiers in a process-wide singleton. The older one is
 * looked up in memory, then in a hidden file on external storage; only when fallback is allowed is
 * it generated from the hardware serial, ANDROID_ID or a random UUID and written back. The newer
 * one is looked up in memory, then in the app's private files directory, then taken from
 * OaidManager's OAID, with serial and ANDROID_ID as fallbacks, and is saved to the private file.
 * Both paths use isValidId to treat empty, "unknown" and NULL_UUID as missing. Neither getter is
 * synchronized, so the cached fields are shared across threads without locking.
 */
package com.quavivik.tracetsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.tracetsdk.oaid.OaidManager;
import com.quavivik.tracetsdk.oaid.OaidResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.UUID;

/**
 * 设备唯一标识ID管理类
 */
public class TracetNoManager {
    private static final String TAG = "c";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TracetNoManager INSTANCE;
    /**
     * isValidId treats this value the same as no identifier.
     */
    private static final String NULL_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * In-memory caches for the older and newer identifiers. Each is null until first resolved, and
     * a valid cached value is returned without any I/O.
     */
    private String tracetNoOld;
    private String tracetNo;
    /**
     * 是否允许降级生成（序列号、ANDROID_ID、随机UUID）；为 false 时只读取外部存储中已有的指纹
     */
    private boolean allowFallback = true;

    private TracetNoManager() {}

    /**
     * Never generates an ID: returns the memory cache or the external file contents, and either
     * can be null when nothing has been stored.
     */
    public String getCachedTracetNoOld() {
        if (isValidId(tracetNoOld)) {
            Log.i(TAG, "第一步读内存缓存 tracetNoOld= " + tracetNoOld + " , in thread:" + Thread.currentThread().getName());
        } else {
            tracetNoOld = readIdFromExternalStorage();
            Log.d(TAG, "第二步读文件缓存 tracetNoOld= " + tracetNoOld + " , in thread:" + Thread.currentThread().getName());
        }
        return tracetNoOld;
    }

    /**
     * Lookup order is memory, external file, then (only if allowFallback) serial, ANDROID_ID and
     * random UUID. Only a freshly generated value is written back, so an ID read from the file is
     * not rewritten.
     */
    public String getTracetNoOld(Context context) {
        if (isValidId(tracetNoOld)) {
            Log.i(TAG, "第一步读内存缓存 tracetNoOld= " + tracetNoOld + " , in thread:" + Thread.currentThread().getName());
            return tracetNoOld;
        } else {
            tracetNoOld = readIdFromExternalStorage();
            Log.d(TAG, "第二步读文件缓存 tracetNoOld= " + tracetNoOld + " , in thread:" + Thread.currentThread().getName());
        }

        // With fallback off, whatever the file gave is returned as-is, including null or an
        // invalid value.
        if (!allowFallback) {
            Log.d(TAG, "获取到可空指纹 tracetNoOld= " + tracetNoOld);
            return tracetNoOld;
        }

        if (isValidId(tracetNoOld)) {
            return tracetNoOld;
        }

        tracetNoOld = getIdFromSerial(context);
        if (!isValidId(tracetNoOld)) {
            tracetNoOld = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // The random UUID guarantees a non-empty value, so the file always receives something on
        // this path.
        if (!isValidId(tracetNoOld)) {
            tracetNoOld = UUID.randomUUID().toString();
        }

        // Later processes then read this ID from the file instead of generating a new one. Write
        // failures are only printed.
        writeIdToExternalStorage(tracetNoOld);
        return tracetNoOld;
    }

    /**
     * There is no allowFallback check on this path. A non-empty value is always returned, because
     * getIdFromAndroidId falls back to a random UUID.
     */
    public String getTracetNo(Context context) {
        if (isValidId(tracetNo)) {
            Log.d(TAG, "第一步读内存缓存 tracetNo= " + tracetNo + " , in thread:" + Thread.currentThread().getName());
            return tracetNo;
        }

        String id = readIdFromAppFiles(context);
        Log.d(TAG, "第二步读文件缓存 tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
        if (isValidId(id)) {
            tracetNo = id;
            return id;
        }

        // buildResult is a snapshot, and while OAID initialization is pending its oaid may still
        // be null, which sends this path to the serial and ANDROID_ID fallbacks.
        OaidResult result = OaidManager.getInstance().buildResult();
        id = result.getOaid();
        Log.d(TAG, "第三步取OAID tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
        if (!isValidId(id)) {
            id = getIdFromSerial(context);
            Log.d(TAG, "第四步取SERIAL tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
            if (!isValidId(id)) {
                id = getIdFromAndroidId(context);
                Log.d(TAG, "第五步取ANDROID_ID tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
            }
        }

        // Once the OAID outcome is known (supported or unsupported), the chosen id is stored and
        // becomes the value every later call reads.
        if (result.getStatus() != OaidResult.STATUS_UNKNOWN) {
            writeIdToAppFiles(context, id);
            Log.d(TAG, "第六步存设备指纹ID 3 tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
            return id;
        }

        // OAID 状态未知时再取一次结果
        result = OaidManager.getInstance().buildResult();
        // The second snapshot can differ if the SDK callback or the timeout finished in the
        // meantime, and a now-valid OAID replaces the fallback. Every branch persists id, so the
        // file short-circuits future calls even if the OAID arrives later.
        if (result.getStatus() == OaidResult.STATUS_SUPPORTED) {
            if (isValidId(result.getOaid())) {
                id = result.getOaid();
            }
            writeIdToAppFiles(context, id);
            Log.d(TAG, "第六步存设备指纹ID 1 tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
        } else {
            int status = result.getStatus();
            writeIdToAppFiles(context, id);
            if (status == OaidResult.STATUS_UNSUPPORTED) {
                Log.d(TAG, "第六步存设备指纹ID 2 tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
            } else {
                Log.d(TAG, "第六步存设备指纹ID 4 tracetNo= " + id + " , in thread:" + Thread.currentThread().getName());
            }
        }
        return id;
    }

    /**
     * Affects only getTracetNoOld, and has no effect once a valid tracetNoOld is cached, because
     * the cache is returned before the flag is checked.
     */
    public void setAllowFallback(boolean allowFallback) {
        this.allowFallback = allowFallback;
    }

    public static TracetNoManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TracetNoManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TracetNoManager();
                }
            }
        }
        return INSTANCE;
    }

    @SuppressLint("HardwareIds")
    private String getIdFromSerial(Context context) {
        String uuid = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0及以上系统
            int pms = context.checkSelfPermission("android.permission.READ_PHONE_STATE");
            if (pms == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    uuid = Build.getSerial();
                    Log.i(TAG, "getIdFromSerial step 1 uuid => " + uuid + " , in thread:" + Thread.currentThread().getName());
                } else {
                    uuid = Build.SERIAL;
                    Log.i(TAG, "getIdFromSerial step 2 uuid => " + uuid + " , in thread:" + Thread.currentThread().getName());
                }
            } else {
                Log.i(TAG, "getIdFromSerial step 3 uuid => NULL , in thread:" + Thread.currentThread().getName());
            }
        } else {// 6.0以下
            uuid = Build.SERIAL;
            Log.i(TAG, "getIdFromSerial step 3 uuid => " + uuid + " , in thread:" + Thread.currentThread().getName());
        }
        return uuid;
    }

    /**
     * 扫描并读取存在的指纹ID，用于检测是否用了老ID
     *
     * @return 返回当前指纹ID，如果不存在，则为null
     */
    private static String readIdFromExternalStorage() {
        String id = null;
        FileInputStream fis;
        // Same path the writer uses: a ".tracet/.id" file under the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), ".tracet");
        File file = new File(dir, ".id");
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                // available() is taken as the file length, so the file is read in a single call.
                // The content is decoded with the default charset and is not trimmed.
                int len = fis.available();
                byte[] buff = new byte[len];
                fis.read(buff);
                id = new String(buff);
            } catch (Exception e) {
                // Because the assignment to id comes last, a read failure here returns null.
                return id;
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return id;
    }

    /**
     * 把指纹ID写入外部存储
     */
    private static void writeIdToExternalStorage(String tracetNoOld) {
        FileWriter fw = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), ".tracet");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, ".id");
            // createNewFile does nothing when the file already exists; FileWriter then truncates
            // and overwrites it.
            file.createNewFile();

            fw = new FileWriter(file);
            fw.write(tracetNoOld);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is trimmed, so an ID with trailing whitespace or a newline still counts as valid.
     */
    private boolean isValidId(String tracetNo) {
        return !TextUtils.isEmpty(tracetNo) && !"unknown".equals(tracetNo) && !NULL_UUID.equals(tracetNo);
    }

    private void writeIdToAppFiles(Context context, String id) {
        FileWriter fw = null;
        try {
            // The memory cache is updated before any I/O, so it holds id even when the write below
            // fails.
            tracetNo = id;
            File dir = new File(context.getApplicationContext().getFilesDir(), ".tracet");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, ".id");
            file.createNewFile();
            fw = new FileWriter(file);
            fw.write(id);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like readIdFromExternalStorage but uses the app's private files directory. Returns
     * null when the file is absent or reading throws.
     */
    private String readIdFromAppFiles(Context context) {
        String id = null;
        FileInputStream fis = null;
        File dir = new File(context.getApplicationContext().getFilesDir(), ".tracet");
        File file = new File(dir, ".id");
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                int len = fis.available();
                byte[] buff = new byte[len];
                fis.read(buff);
                id = new String(buff);

                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * 获取 ANDROID ID，为空时返回随机UUID
     */
    private String getIdFromAndroidId(Context context) {
        String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "getIdFromAndroidId: " + android_id + " , in thread:" + Thread.currentThread().getName());
        // The random UUID is not stored here; it persists only if the caller writes it.
        return TextUtils.isEmpty(android_id) ? UUID.randomUUID().toString() : android_id;
    }
}
