/*
 * Detects new screenshots by watching the internal and external MediaStore image tables, and
 * passes each screenshot's file path to registered listeners. startListening creates and registers
 * two ContentObservers, and stopListening removes them. The observers call handleMediaChange on
 * the main looper, which reads the newest row; isScreenshot then filters it by time, size and path
 * keyword, and isDuplicate drops paths already reported. A lazily created single instance holds
 * the state. The start time and the recent-path list reset on each start, while the measured
 * screen size is static and kept once found. stopListening also removes every listener, so
 * listeners must be added again after a restart.
 */
package com.quavivik.dict.framework.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.LogUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 截屏监听管理类，用于监听用户截屏并通知给需要的地方
 * </pre>
 */

public class ScreenshotListenManager {

    private static final String TAG = "ScreenshotListenManager";
    private static ScreenshotListenManager instance;

    /**
     * Used only below API 16, where WIDTH and HEIGHT are not requested and the size is read from
     * the file header instead.
     */
    private static final String[] PROJECTION_LEGACY = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    private static final String[] PROJECTION_WITH_SIZE = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    /**
     * Matched as substrings of the lower-cased path, so each keyword must itself be lower case to
     * ever match; lower-casing leaves the two Chinese entries unchanged.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏", "截图"
    };

    /**
     * Paths already reported, oldest first. isDuplicate reads, appends to and trims this list, and
     * startListening and stopListening clear it.
     */
    private final List<String> recentPaths = new ArrayList<>();
    /**
     * Main-looper handler given to both observers, so onChange, the MediaStore query and every
     * listener call run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 当前是否处于监听截图中
     */
    private boolean started;
    /**
     * 当前屏幕真实尺寸
     */
    private static Point screenRealSize;
    /**
     * 开始监听的时间
     */
    private long startTime;

    /**
     * Non-null only between startListening and stopListening; stopListening uses null to skip
     * unregistering.
     */
    private ScreenshotObserver internalObserver;

    private ScreenshotObserver externalObserver;

    /**
     * Callback
     */
    private List<OnShotListener> listeners = new ArrayList<>();

    /**
     * 监听
     */
    private class ScreenshotObserver extends ContentObserver {

        /**
         * The table URI this observer was registered for. The onChange overload used here receives
         * no item URI, so the query always runs against this base URI.
         */
        private Uri uri;

        public ScreenshotObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(uri);
        }

    }

    /**
     * 防止重复读到同一张截图
     */
    private boolean isDuplicate(String path) {
        // A new path is recorded as a side effect of the check; the search is linear in the list
        // size.
        if (recentPaths.contains(path)) {
            return true;
        }
        // At 20 stored paths, the five oldest are removed before the add, leaving 16. A path
        // dropped this way can be reported again.
        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }
        recentPaths.add(path);
        return false;
    }

    /**
     * 校验是否是截屏
     */
    private boolean isScreenshot(String path, long dateTaken, int width, int height) {
        LogUtils2.logInfo(TAG, "date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dateTaken));
        // The absolute value below also admits a capture time up to 10 s in the future. Example:
        // startTime 1000, dateTaken 5000 and now 12000 give a delta of 7000, so the image passes;
        // with now 16000 the delta is 11000 and the image is rejected.
        final long timeDelta = System.currentTimeMillis() - dateTaken;
        Log.e(TAG, "checkScreenShot: " + timeDelta);
        if (dateTaken >= startTime && Math.abs(timeDelta) <= 10 * 1000) { // 如果是截屏后10秒内完成校验的
            // The screen size is measured once and cached statically. If no usable activity exists
            // yet, the image is rejected and measurement is retried on the next change.
            if (screenRealSize == null) {
                Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    screenRealSize = getScreenRealSize(activity);
                    if (screenRealSize != null) {
                        LogUtils2.logInfo(TAG, "Screen Real Size: " + screenRealSize.x + " * " + screenRealSize.y);
                    }
                }
            }
            if (screenRealSize != null) {
                // The size test accepts either orientation: on a 1080 x 2400 screen, a 2400 x 1080
                // image passes through the second clause. A size of 0 or -1 from a failed header
                // decode also passes, leaving the keyword test to decide.
                LogUtils2.logInfo(TAG, "width: " + width + ", height: " + height);
                // 图片尺寸不超过屏幕尺寸
                if ((width <= screenRealSize.x && height <= screenRealSize.y) || (height <= screenRealSize.x && width <= screenRealSize.y)) {
                    if (TextUtils.isEmpty(path)) {
                        return false;
                    }
                    // Only this local copy is lower-cased; listeners still receive the path as
                    // stored in MediaStore.
                    path = path.toLowerCase();
                    // 判断关键字
                    for (String keyWord : SCREENSHOT_KEYWORDS) {
                        if (path.contains(keyWord)) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                LogUtils2.logWarn(TAG, "Get screen real size failed.");
                return false;
            }
        }
        return false;
    }

    /**
     * 获取图片尺寸
     */
    private Point getImageSize(String path) {
        // With inJustDecodeBounds set, decodeFile reads only the header and returns null without
        // allocating pixels. The bounds arrive in outWidth and outHeight, which are -1 when the
        // file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * 获取屏幕真实尺寸
     */
    private Point getScreenRealSize(Activity activity) {
        Point screenSize = new Point();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        try {
            // getRealSize includes system decorations, while the older branch reports the display
            // metrics. Any exception falls back to getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                screenSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
            display.getSize(screenSize);
        }
        return screenSize;
    }

    /**
     * 处理媒体数据库的内容改变
     */
    private void handleMediaChange(Uri uri) {

        // Declared outside the try so that finally closes it on every path, including early
        // returns and exceptions.
        Cursor cursor = null;
        // onChange does not say which row changed, so the newest row by DATE_ADDED is read. From
        // API 26 the sort and a limit of 1 go in query arguments; below that "limit 1" is appended
        // to the sort order. Below API 16 the projection leaves out WIDTH/HEIGHT.
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = AppApplication.appContext.getContentResolver().query(
                        uri,
                        PROJECTION_WITH_SIZE,
                        queryArgs,
                        null
                );
            } else {
                cursor = AppApplication.appContext.getContentResolver().query(
                        uri,
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? PROJECTION_LEGACY : PROJECTION_WITH_SIZE,
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
                );
            }

            // A null cursor means the resolver returned nothing, and an empty cursor means no
            // rows; either case ends the call without notifying anyone.
            if (cursor == null) {
                LogUtils2.logError(TAG, "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                LogUtils2.logError(TAG, "Cursor no data.");
                return;
            }

            // getColumnIndex returns -1 for a missing column. Reading at -1 throws, and the catch
            // below logs the exception and ends this change.
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            int widthIndex = -1;
            int heightIndex = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
            }

            // 获取图片路径
            String path = cursor.getString(dataIndex);
            // 获取图片时间
            long dateTaken = cursor.getLong(dateTakenIndex);
            // 获取图片大小
            int width, height;
            // Below API 16, or when the size columns are absent, the size comes from the file
            // header instead.
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                Point size = getImageSize(path);
                width = size.x;
                height = size.y;
            }

            if (isScreenshot(path, dateTaken, width, height)) { // 判断是否是截屏
                // isDuplicate runs only when listeners exist, so a screenshot seen with no
                // listeners is not recorded, and a later change inside the time window can still
                // report it.
                if (!listeners.isEmpty() && !isDuplicate(path)) {
                    LogUtils2.logError(TAG, "Screenshot taken. path: " + path + "; size: " + width + " * " + height);
                    // 回调对外提供的监听函数
                    for (OnShotListener listener : listeners) {
                        // An exception from a listener jumps to the catch below, so listeners
                        // after it miss that screenshot.
                        listener.onShot(path);
                    }
                }
            } else {
                LogUtils2.logWarn(TAG, "Media changed, but not screenshot: path: " + path + "; size: " + width + " * " + height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    private ScreenshotListenManager() {
    }

    //单例保证只有一个实例
    public static ScreenshotListenManager getInstance() {
        // Creates the instance on the first call under the class lock; later calls return the same
        // one.
        if (instance == null) {
            synchronized (ScreenshotListenManager.class) {
                if (instance == null) {
                    instance = new ScreenshotListenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加监听回调
     */
    public void addListener(@NonNull OnShotListener listener) {
        // Duplicates are allowed: a listener added twice is called twice per screenshot and must
        // be removed twice, since remove drops only the first occurrence.
        listeners.add(listener);
    }

    /**
     * 移除监听回调
     */
    public void removeListener(@NonNull OnShotListener listener) {
        listeners.remove(listener);
    }

    /**
     * 开启监听
     */
    public void startListening() {
        // Repeated calls while started do nothing. Setting startTime here makes isScreenshot
        // reject images captured before this moment, and clearing recentPaths forgets earlier
        // reports.
        if (started) {
            return;
        }
        started = true;
        recentPaths.clear();
        startTime = System.currentTimeMillis();
        internalObserver = new ScreenshotObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new ScreenshotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        Context appContext = AppApplication.appContext;
        // notifyForDescendants is false, so each observer hears only changes reported for its
        // exact table URI or its ancestors, not those reported only on item URIs below it.
        appContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false,
                internalObserver
        );
        appContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                externalObserver
        );

    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // Can be called whether or not listening started. Each unregister sits in its own try, so
        // a failure still clears that observer field. Unlike startListening, it also clears all
        // listeners and resets startTime to 0; screenRealSize is kept.
        Context appContext = AppApplication.appContext;
        if (internalObserver != null) {
            try {
                appContext.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                appContext.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
        startTime = 0;
        recentPaths.clear();
        listeners.clear();
        started = false;
    }

    /**
     * onShot runs on the main thread and receives the path as read from the DATA column.
     */
    public interface OnShotListener {
        void onShot(String imagePath);
    }
}
