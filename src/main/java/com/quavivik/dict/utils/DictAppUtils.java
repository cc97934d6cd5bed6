/*
 * Static helpers for the dictionary app. Several of them share the "statistics_config" preferences
 * file: the check, increment and reset methods read and write its collect count, lookup count,
 * reward config and per-language lookup counters in matching pairs. Another group converts between
 * dp, sp and px using display metrics, and reads screen, storage, process, network and service
 * state from system services. The dialog methods build promotion and reward popups whose buttons
 * report analytics events and update configuration, then open an external link or an in-app web
 * view. loadRawWords reads an old word-list SQLite table and splits each user's words into
 * numbered pages of at most PAGE_SIZE.
 */
package com.quavivik.dict.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.quavivik.account.AccountManager;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebViewManager;
import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordSelection;
import com.quavivik.dict.bean.WordSelectionInfo;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.dao.RawWordDBHelper;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.dialog.AlertDialogBuilder;
import com.quavivik.dict.ui.dialog.WordFieldDialog;
import com.quavivik.msgbox.domain.Message;
import com.quavivik.tracetsdk.DeviceInfo2;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import app.msgbox.MessageManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only mutable state kept here is lastThrottleTime, which every caller
 * of isThrottled and isFastClick shares.
 */
public class DictAppUtils {

    /**
     * The process name is resolved on each call and stored under "s_p_n" when nothing is stored
     * yet. If no name can be found, the result is false.
     */
    public static boolean isMainProcess(Context context) {
        // The name is resolved before the preference check so that the first call can seed
        // "s_p_n"; a stored value is never replaced afterward, so it keeps whatever the first call
        // resolved.
        String processName = getCurrentProcessName(context);
        if (TextUtils.isEmpty(PreferenceHelper2.getString5(context, "statistics_config", "s_p_n"))) {
            PreferenceHelper2.putString(context, "statistics_config", "s_p_n", processName);
        }

        // The name is lowercased and trimmed, then matched exactly, so a secondary process name
        // with a ":" suffix does not count as the main process.
        return TextUtils.isEmpty(processName) ? false : processName.toLowerCase().trim().equals("com.hj.dict");
    }

    /**
     * Both bounds are inclusive and are parsed with the "yyyy-MM-dd HH:mm:ss" pattern in the
     * device's default time zone; text that does not fit the pattern throws ParseException to the
     * caller, which shouldShowLookupReward catches.
     */
    public static boolean isCurrentTimeInRange(String startTime, String endTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date startDate = sdf.parse(startTime);
        Date endDate = sdf.parse(endTime);

        // If the start is later than the end, both comparisons can never hold at once, so the
        // result is false at every instant.
        if (System.currentTimeMillis() >= startDate.getTime() && System.currentTimeMillis() <= endDate.getTime()) {
            Log.e("dev0509_02", "当前时间在范围内");
            return true;
        } else {
            Log.e("dev0509_02", "当前时间不在范围内");
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Any single network in the CONNECTED state is enough. Entries are logged one by one
            // until the first connected one is found, and a null or empty array gives false.
            NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (int i = 0; i < networkInfos.length; i++) {
                    LogUtils2.logInfo(context.getClass().getName(), i + "netState :" + networkInfos[i].getState() + " netType :"
                            + networkInfos[i].getTypeName());
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service. The match compares the component's
        // fully qualified class name exactly, so serviceName must include the package.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.isEmpty()) {
            return false;
        } else {
            Iterator iterator = serviceList.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) iterator.next();
                if (serviceInfo.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The counter is raised by incrementCollectCount and cleared by resetCollectCount; the alert
     * becomes due on the 20th counted collect and stays due until it is reset.
     */
    public static boolean isCollectionAlertDue(Context context) {
        int count = PreferenceHelper2.getInt5(context, "statistics_config", "collect_count");
        LogUtils2.logError("isShowCollectionAlert", "count : " + count);
        return count >= 20;
    }

    public static boolean shouldShowLookupReward(Context context) {
        String reqJson = "";
        int baseCondition = 100;
        // Three conditions must all hold for the reward: at least 100 stored lookups (the counter
        // that resetLookupCount clears), the current time inside the first config entry's
        // StartDate to EndDate range, and a non-empty Url.
        int rewardCondition = PreferenceHelper2.getInt5(context, "statistics_config", "LOOKUP_COUNT");
        reqJson = PreferenceHelper2.getString5(context, "statistics_config", "SearchReward_Config");

        try {
            if (TextUtils.isEmpty(reqJson)) {
                return false;
            }
            // Only the first array element is read. An empty array makes getJSONObject(0) throw
            // JSONException, which, like a missing key or a bad date, ends in the catch and a
            // false result.
            JSONArray jsonArray = new JSONArray(reqJson);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String StartDate = jsonObject.getString("StartDate");
            String EndDate = jsonObject.getString("EndDate");
            String Url = jsonObject.getString("Url");
            boolean isCurrentTimeInRange = isCurrentTimeInRange(StartDate, EndDate);

            LogUtils2.logInfo("dev0509_01", "reqJson = " + StartDate + ", " + EndDate);
            LogUtils2.logInfo("dev0429", "baseCondition = " + baseCondition + ", rewardCondition = " + rewardCondition);
            // For example, 120 lookups with a range covering now and a Url present give true; 99
            // lookups give false whatever the dates are.
            return rewardCondition >= baseCondition && isCurrentTimeInRange && !TextUtils.isEmpty(Url);
        } catch (JSONException | ParseException e) {
            LogUtils2.logError("isShowLookupReward", "JSONException or ParseException Error!!!");
            LogUtils2.reportMessage("JSONException");
        }

        return false;
    }

    public static String getLanguageCode(Context context, String lang) {
        // The input is compared against localized display names from resources, so lang must be
        // the text shown in the current locale; a name that matches none of the six gives null.
        if (context.getResources().getString(R.string.English).equals(lang)) {
            return "en";
        } else if (context.getResources().getString(R.string.Japan).equals(lang)) {
            return "jp";
        } else if (context.getResources().getString(R.string.Fran).equals(lang)) {
            return "fr";
        } else if (context.getResources().getString(R.string.Korea).equals(lang)) {
            return "kr";
        } else if (context.getResources().getString(R.string.Germany).equals(lang)) {
            return "de";
        } else if (context.getResources().getString(R.string.Spain).equals(lang)) {
            return "es";
        }

        return null;
    }

    public static int dpToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, giving 28. Negative inputs still truncate toward
        // zero, so -10dp gives -27.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dp2px and dip2px only forward to dpToPx and return exactly what it returns.
     */
    public static int dp2px(Context context, float dipValue) {
        return dpToPx(context, dipValue);
    }

    public static int dip2px(Context context, float dipValue) {
        return dpToPx(context, dipValue);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** A click within interval ms of the last one let through. */
    public static boolean isFastClick(int interval) {
        return isThrottled(interval);
    }

    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so the same sp value maps to more
        // pixels when larger text is chosen; 14sp at 3.0 is 42.0, plus 0.5 truncates to 42.
        return (int) ((spValue * scale) + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse of dpToPx with the same rounding: 100 px at density 3.0 is 33.33,
        // plus 0.5 truncates to 33.
        return (int) (px / scale + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses the same rounding as pxToDp but divides by scaledDensity, so the result follows the
        // font-size setting.
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int getScreenWidthDp(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The default display's width in pixels comes from the application context's window
        // manager and is then converted to dp with the caller's density.
        int width = wm.getDefaultDisplay().getWidth();
        return DictAppUtils.pxToDp(context, width);
    }

    public static int getScreenWidth(Context context) {
        // Reads the current resources' DisplayMetrics, so the value follows the context's
        // configuration, such as orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static Display getDefaultDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    public static Point getScreenSize(Context context) {
        Display defaultDisplay = getDefaultDisplay(context);
        Point point = new Point();
        // getSize fills the point with the display's width in x and its height in y, both in
        // pixels.
        defaultDisplay.getSize(point);
        return point;
    }

    public static int getNotificationIcon() {
        // Devices on API 21 or newer get a separate drawable; the other one is used below that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_notification_five;
        } else {
            return R.drawable.ic_notification;
        }
    }

    public static void resetCollectCount(Context context) {
        // Pairs with isCollectionAlertDue: zeroing the counter restarts the count toward the
        // threshold of 20.
        PreferenceHelper2.putInt(context, "statistics_config", "collect_count", 0);
    }

    public static void resetLookupCount(Context context) {
        // Both buttons of the lookup reward dialog call this, so the next reward needs another 100
        // lookups.
        PreferenceHelper2.putInt(context, "statistics_config", "LOOKUP_COUNT", 0);
    }

    public static void runOnUiThread(Runnable task) {
        // The current thread id is compared with the main thread id recorded by AppApplication. On
        // the main thread the task runs before this method returns; on any other thread it is
        // queued on the main handler and runs later.
        if (android.os.Process.myTid() == AppApplication.mainThreadId) {
            task.run();
        } else {
            AppApplication.mainHandler.post(task);
        }
    }

    public static boolean hasWelfareMessage(Context context) {
        // Only a logged-in, non-guest account is checked; guests and logged-out users get false
        // without any messages being read.
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            List<Message> messageList = MessageManager.getInstance(context)
                    .getMessages(AccountManager.getInstance().getUserId());
            if (messageList != null && !messageList.isEmpty()) {
                Iterator iterator = messageList.iterator();

                Message message;
                // Walks the user's messages until one has exactly the fixed title; running out of
                // messages returns false.
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    message = (Message) iterator.next();
                } while (!"价值500元新手福利免费送！".equals(message.getTitle()));
                LogUtils2.logError("hasWelfareData", "hasWelfareData : true");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @ColorInt
    public static int getLevelColor(int p) {
        // p is clamped to 10..80 before scaling, so inputs outside that range give the nearest end
        // color.
        if (p < 10) {
            p = 10;
        } else if (p > 80) {
            p = 80;
        }
        // After clamping, ratio runs from 0.125 to 1, so alpha is never below 22.
        float ratio = p / 80f; // range 0 - 1
        // Each channel moves linearly from its start toward its end value as ratio grows. For p =
        // 40, ratio 0.5 gives alpha 90, red 105, green 95 and blue 30; p = 80 gives alpha 180 with
        // red 10, green 10 and blue 0.
        int alpha = (int) (ratio * 180);
        int red = (int) (200 - (200 - 10) * ratio);
        int green = (int) (180 - (180 - 10) * ratio);
        int blue = (int) (60 - (60 - 0) * ratio);

        return Color.argb(alpha, red, green, blue);
    }

    // True when the app's process is neither in the foreground nor visible.
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // Only the entry whose process name equals the package name is checked, so other processes
        // of the app are ignored; when no entry matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized so that reading and updating lastThrottleTime happen as one step across
     * threads. Math.abs also treats a wall clock that moved backward as recent. Only an accepted
     * call moves the stored time: with t = 500, calls at 1000, 1300 and 1600 ms return false, true
     * and false, since 1300 is within 500 of 1000 and 1600 is not.
     */
    public static synchronized boolean isThrottled(int t) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastThrottleTime) < t) {
            return true;
        } else {
            lastThrottleTime = now;
            return false;
        }
    }

    public static String getCurrentProcessName(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks for the entry whose pid matches this process. When none matches, the result is
            // null; any exception, such as one from a null process list, is logged and also gives
            // null.
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) i.next();
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils2.logError("MainApplication", e.getMessage());
        }
        return processName;
    }

    public static int blendColors(float ratio, int colorInNormal, int colorInSelected) {
        int srcInA = Color.red(colorInNormal);
        int srcInR = Color.blue(colorInNormal);
        int srcInG = Color.green(colorInNormal);
        int srcInB = Color.alpha(colorInNormal);
        int selectedR = Color.red(colorInSelected);
        int selectedG = Color.blue(colorInSelected);
        int selectedB = Color.green(colorInSelected);
        int selectedA = Color.alpha(colorInSelected);
        int a = (int) (srcInB + (selectedA - srcInB) * ratio);
        int r = (int) (srcInA + (selectedR - srcInA) * ratio);
        int g = (int) (srcInG + (selectedB - srcInG) * ratio);
        int b = (int) (srcInR + (selectedG - srcInR) * ratio);
        return Color.argb(a, r, g, b);
    }

    /**
     * Linear interpolation: progress 0 gives baseValue, progress 1 gives targetValue, and values
     * outside 0..1 extrapolate; lerp(0.25f, 10, 30) is 15.
     */
    public static float lerp(float progress, float baseValue, float targetValue) {
        return baseValue + (targetValue - baseValue) * progress;
    }

    public static long getAvailableDataSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are held in long variables, so the product uses long arithmetic; the result
        // is the free space on the data partition that is available to the app, in bytes.
        return availableBlocks * blockSize;
    }

    public static long getTotalStorageBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Uses the same block arithmetic over the total block count, giving the data partition's
        // full size in bytes.
        return totalBlocks * blockSize;
    }

    /**
     * Time in ms of the last call that isThrottled accepted. It starts at 0, so the first call
     * passes whenever its interval is below the current epoch time.
     */
    private static long lastThrottleTime;

    /**
     * loadRawWords puts at most PAGE_SIZE words in one WordSelectionInfo and numbers the pages
     * from ID_STRIDE + 1.
     */
    public static final int PAGE_SIZE = 2900;
    public static final int ID_STRIDE = 16800;
    public static final String SAVED_BOOK_ID_MESSAGE = "The bookid which has saved!";

    /**
     * openDeepLinkOrUrl launches this scheme first; the given web URL is opened only when no
     * activity handles the scheme.
     */
    public static final String CICHANG_SCHEME = "hjwordgames4://wordgames.example/";
    /**
     * Built once from the external storage directory when the class loads; getDictDatabasePath
     * checks DICT_DB_INTERNAL_PATH before this path.
     */
    public static final String EXTERNAL_DICT_DB_PATH = Environment.getExternalStorageDirectory().toString() + File.separator
            + "HJApp/HJDict/data/db/DictDatabase";
    public static final String DICT_DB_INTERNAL_PATH = "/data/data/com.quavivik.dict/databases/DictDatabase";

    /**
     * showMoveToCichangDialog passes promoUrl1 for type 0 and promoUrl3 for any other type as the
     * fallback web page.
     */
    public static final String promoUrl1 = "https://m.dictapp.example/ar_72/?source=daoliu1";
    public static final String promoUrl2 = "https://m.dictapp.example/ar_72/?source=daoliu2";
    public static final String promoUrl3 = "https://m.dictapp.example/ar_72/?source=daoliu3";

    public static File getCacheDirectory() {
        File appCacheDir = AppApplication.appContext.getExternalCacheDir();
        // The external cache directory is preferred. When it is null or missing on disk, the
        // internal cache is tried, and null is returned if neither exists.
        if (appCacheDir == null || !appCacheDir.exists()) {
            appCacheDir = AppApplication.appContext.getCacheDir();
        }
        if (appCacheDir != null && appCacheDir.exists()) {
            return appCacheDir;
        } else {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            // An empty string is returned both when the package info has no versionName and when
            // the lookup fails, so callers never receive null.
            if (versionName == null) {
                versionName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.logErrorWithStack("", "", e);
        }
        return versionName;
    }

    /**
     * Compares at most the first iFirstN bytes and stops at the shorter array's end. Two nulls or
     * the same array give true, and a single null gives false. Bytes past the shorter length are
     * not checked, so {1,2} and {1,2,3} with iFirstN 3 count as equal, and an iFirstN of 0 or less
     * gives true.
     */
    public static boolean isBytePrefixEqual(byte[] gunzippedData, byte[] compare_data, int iFirstN) {
        if (gunzippedData == null && compare_data == null) {
            return true;
        }

        if (gunzippedData == null || compare_data == null) {
            return false;
        }

        if (gunzippedData == compare_data) {
            return true;
        }

        boolean flag = true;

        for (int i = 0; i < gunzippedData.length && i < compare_data.length && i < iFirstN; i++) {
            if (gunzippedData[i] != compare_data[i]) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    public static boolean isDatabaseReadable(Context context, String path) {
        SQLiteDatabase database = null;
        SQLiteOpenHelper helper = null;
        Cursor cursor;
        // Opens the database at path and queries the eight hjRawWord columns that loadRawWords
        // reads. Any Exception closes whatever was opened and returns false; any other Throwable
        // is rethrown after the same cleanup.
        try {
            helper = new RawWordDBHelper(context, path);
            database = helper.getReadableDatabase();
            cursor = database.query("hjRawWord",
                    new String[]{"isDelete", "word", "comment", "isRemember", "langs", "updateTime", "Pronounce", "user"},
                    null, null, null, null, null);
        } catch (Exception e) {
            if (database != null) {
                database.close();
            }
            if (helper != null) {
                helper.close();
            }
            return false;
        } catch (Throwable e) {
            if (database != null) {
                database.close();
            }
            if (helper != null) {
                helper.close();
            }
            throw e;
        }
        database.close();
        if (null != cursor) {
            cursor.close();
        }
        helper.close();
        return true;
    }

    public static void openDeepLinkOrUrl(Context context, String url) {
        try {
            // The url argument plays no part in this first attempt: the fixed scheme is launched
            // in a new task, and only an ActivityNotFoundException switches to opening url with a
            // plain VIEW intent.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(CICHANG_SCHEME));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent("android.intent.action.VIEW");
            webIntent.setData(Uri.parse(url));
            context.startActivity(webIntent);
        }
    }

    /**
     * Shows a 296 x 371 dp promotion dialog with pic as its icon and title as the confirm button
     * text; the button logic below compares title with the download string to choose which events
     * to report.
     */
    public static void showMoveToCichangDialog(final Context context, final String title, int pic, final int type, String bookName) {
        final String url;
        final ApplicationConfiguration appConfig;
        SpannableString textTitle;
        SpannableString textContent;
        appConfig = ApplicationConfiguration.getInstance();
        // Type 0 shows the fixed move-to texts and promoUrl1. Any other type lists up to three
        // recommended book names stored for bookName and uses promoUrl3.
        if (type == 0) {
            textTitle = new SpannableString(context.getResources().getString((R.string.confirm_move_to_cichang3)));
            textContent = new SpannableString(context.getResources().getString((R.string.confirm_move_to_cichang4)));
            url = promoUrl1;
        } else {
            textTitle = new SpannableString(context.getResources().getString((R.string.confirm_move_to_cichang5)));
            String[] recommandBook = getRecommendBookNames(context, bookName);
            String bookNames = formatRecommendBooks(recommandBook);
            textContent = new SpannableString(bookNames);
            url = promoUrl3;
        }
        WordFieldDialog.getInstance().build(context).setLayoutSize(dpToPx(context, 296), dpToPx(context, 371)).setTitle(textTitle)
                .setContent(textContent).setIconResource(pic)
                .setConfirmButton(title, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When title is the download text, only a download event is reported. Any
                        // other title reports a go event, clears the matching first-time flag and
                        // syncs the configuration. Both paths then open the promotion link.
                        if (context.getResources().getString(R.string.download).equals(title)) {
                            if (type == 0)
                                BuriedPointReporter.reportEvent(context, BuriedPointType.MOVE_TO_CICHANG_DOWNLOAD, null);
                            else
                                BuriedPointReporter.reportEvent(context, BuriedPointType.DATA_TO_CICHANG_DOWNLOAD, null);
                        } else {
                            if (type == 0) {
                                BuriedPointReporter.reportEvent(context, BuriedPointType.MOVE_TO_CICHANG_GO, null);
                                appConfig.setConfiguration(ApplicationConfiguration.ConfigFieldIds.RAW_WORD_IS_FIRST_ID, "false");
                            } else {
                                BuriedPointReporter.reportEvent(context, BuriedPointType.DATA_TO_CICHANG_GO, null);
                                appConfig.setConfiguration(ApplicationConfiguration.ConfigFieldIds.SEARCH_TIPS_IS_FIRST_ID, "false");
                            }
                            appConfig.sync();
                        }
                        openDeepLinkOrUrl(context, url);
                    }
                }).setCancelButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling clears the same first-time flag as the go path, so either choice
                // marks the prompt as seen; no link is opened.
                if (type == 0) {
                    BuriedPointReporter.reportEvent(context, BuriedPointType.MOVE_TO_CICHANG_CANCEL, null);
                    appConfig.setConfiguration(ApplicationConfiguration.ConfigFieldIds.RAW_WORD_IS_FIRST_ID, "false");
                } else {
                    BuriedPointReporter.reportEvent(context, BuriedPointType.DATA_TO_CICHANG_CANCEL, null);
                    appConfig.setConfiguration(ApplicationConfiguration.ConfigFieldIds.SEARCH_TIPS_IS_FIRST_ID, "false");
                }
                appConfig.sync();
            }
        }).show();
    }

    /**
     * Both buttons reset the lookup counter first, so closing or accepting restarts the 100-lookup
     * count that shouldShowLookupReward checks.
     */
    public static void showLookupRewardDialog(Activity activity) {
        AlertDialogBuilder.create(activity).setIconRes(R.drawable.pic_search_reward)
                .setTitleText(R.string.lookup_reward_title).setMessageText(R.string.lookup_reward_content)
                .setRightButtonText(R.string.lookup_reward_rightnow).setCloseButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DictAppUtils.resetLookupCount(activity);
                BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_REWARDPOPUP_LATER, null);
            }
        }).setRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DictAppUtils.resetLookupCount(activity);
                String url = "";
                // The reward URL is read again from the stored config at click time. A JSON
                // failure returns before the open event is reported or any page opens, although
                // the counter has already been reset.
                String reqJson = PreferenceHelper2.getString5(activity, "statistics_config", "SearchReward_Config");
                try {
                    url = DictAppUtils.getJsonStringField(reqJson, "Url");
                    LogUtils2.logInfo("dev0509_url", "url = " + url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_REWARDPOPUP_OPEN, null);
                openWebView(activity, url, activity.getString(R.string.discover_award));
            }
        }).show();
    }

    public static String[] getRecommendBookNames(Context ctx, String bookName) {
        String value = PreferenceHelper2.getString5(ctx, "statistics_config", "recommand_book_name_key_" + bookName);
        // String.split drops trailing empty strings, so "a;b;" yields two names, while an empty
        // stored value yields a single empty name.
        return value.split(";");
    }

    /**
     * The first three books at most each become one line: a bullet, then the name passed through
     * truncateGbk with 22, between 《 and 》. Lines are joined with newlines and none follows the
     * last, so ["A", "B"] gives "• 《A》\n• 《B》".
     */
    public static String formatRecommendBooks(String[] books) {
        // 最多显示3条
        int length = books.length >= 3 ? 3 : books.length;
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < length; i++) {
            String book = StringHelper.truncateGbk(books[i], 22);
            sb.append("\u2022 ");
            sb.append("\u300a");
            sb.append(book);
            sb.append("\u300b");
            if (i != (length - 1)) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public static void openWebView(Context mContext, String url, String title) {
        ViewMargins margins = WebBrowserManager.getInstance().getConfig();

        // The current time in ms is the key under which the browser margins are stored in
        // WebViewManager; the same key goes into the intent, which ties the stored margins to this
        // launch.
        String key = String.valueOf(System.currentTimeMillis());
        WebViewManager.getInstance().putMargin(key, margins);
        Intent intent = new Intent(mContext, JSWebViewActivity.class);
        intent.putExtra("js_web_view_url", url);
        intent.putExtra("js_web_view_is_show_actionbar", true);
        intent.putExtra("js_web_view_is_pass_back", false);
        intent.putExtra("js_web_view_is_support_share", true);
        intent.putExtra("js_web_view_js_event_key_of_time", key);
        intent.putExtra("js_web_view_title", title);

        mContext.startActivity(intent);
    }

    public static void recordNewcomerLookup(Context context, LexiconEntry lexiconEntry) {
        if (lexiconEntry != null) {
            String lang = lexiconEntry.getTargetLanguage().getCode();
            // Only the target codes en, jp and kr have counters, each a read-then-write increment
            // of its own l_c_ key. Other codes leave the counters unchanged, and a null entry
            // skips this part but still reaches the newcomer count below.
            switch (lang) {
                case "en":
                    PreferenceHelper2.putInt(context, "statistics_config", "l_c_en",
                            PreferenceHelper2.getInt5(context, "statistics_config", "l_c_en") + 1);
                    break;
                case "jp":
                    PreferenceHelper2.putInt(context, "statistics_config", "l_c_jp",
                            PreferenceHelper2.getInt5(context, "statistics_config", "l_c_jp") + 1);
                    break;
                case "kr":
                    PreferenceHelper2.putInt(context, "statistics_config", "l_c_kr",
                            PreferenceHelper2.getInt5(context, "statistics_config", "l_c_kr") + 1);
                    break;
            }
        }

        // Newcomer data lives in a separate preferences file for each user id. The count grows
        // only when a first start time is recorded and its day of the year equals today's; a
        // stored 0 means no start time, and nothing changes.
        String configName = String.format("newcomer_config_%s", String.valueOf(AccountManager.getInstance().getUserId()));
        long startTime = PreferenceHelper2.getLong5(context, configName, "newcomer_first_start_time");
        int count = PreferenceHelper2.getInt5(context, configName, "newcomer_lookup_count");
        if (startTime != 0) {
            Calendar calendar = Calendar.getInstance();
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(startTime);
            int refDay = calendar.get(Calendar.DAY_OF_YEAR);
            if (nowDay == refDay) {
                PreferenceHelper2.putInt(context, configName, "newcomer_lookup_count", count + 1);
            }
        }
    }

    public static void clearAppData() {
        ActivityManager activityManager = (ActivityManager) AppApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            // API 19 and newer call clearApplicationUserData; older versions run the pm clear
            // shell command for this package. Failures are only printed.
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                activityManager.clearApplicationUserData();
            } else {
                String packageName = AppApplication.getInstance().getPackageName();
                Runtime.getRuntime().exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementCollectCount(Context context) {
        // The c_a_c_s flag, which is true when unset, gates counting; while it is false, further
        // collects are not added to collect_count.
        if (!PreferenceHelper2.getBooleanWithDefault(context, "statistics_config", "c_a_c_s", true)) {
            return;
        }
        int count = PreferenceHelper2.getInt5(context, "statistics_config", "collect_count");
        count += 1;
        LogUtils2.logWarn("doCollectStatistic", "count: " + count);
        PreferenceHelper2.putInt(context, "statistics_config", "collect_count", count);
    }

    public static String getDictDatabasePath() {
        File internalDictDatabaseFille = new File(DICT_DB_INTERNAL_PATH);
        File externalDictDatabaseFille = new File(EXTERNAL_DICT_DB_PATH);
        // The internal database file is preferred, then the external copy; null is returned when
        // neither exists.
        if (internalDictDatabaseFille.exists()) {
            return DICT_DB_INTERNAL_PATH;
        }
        if (externalDictDatabaseFille.exists()) {
            return EXTERNAL_DICT_DB_PATH;
        }
        return null;
    }

    public static List<WordSelectionInfo> loadRawWords(Context context, String path) {
        // Opens the database at path and groups hjRawWord rows by their user column; only rows
        // with isDelete 0 are kept as words.
        SQLiteOpenHelper openHelper = new RawWordDBHelper(context, path);
        SQLiteDatabase sql = openHelper.getReadableDatabase();
        Cursor cursor = sql.query("hjRawWord", new String[]{"isDelete", "word", "comment", "isRemember", "langs",
                        "updateTime", "Pronounce", "user"}, null, null, null, null, null);
        List<RawWordTable.DbWordModel> list = new ArrayList<RawWordTable.DbWordModel>();
        Map<Long, WordSelection> maps = new HashMap<Long, WordSelection>();
        List<WordSelectionInfo> wselections = new ArrayList<WordSelectionInfo>();

        try {
            while (cursor.moveToNext()) {
                int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
                String word = cursor.getString(cursor.getColumnIndex("word"));
                String comment = cursor.getString(cursor.getColumnIndex("comment"));
                int isRemember = cursor.getInt(cursor.getColumnIndex("isRemember"));
                int langs = cursor.getInt(cursor.getColumnIndex("langs"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                String Pronounce = cursor.getString(cursor.getColumnIndex("Pronounce"));
                // A missing pronunciation, or one containing "<", is stored as empty.
                if (Pronounce == null || Pronounce.indexOf("<") != -1) {
                    Pronounce = "";
                }
                long user = 0;
                try {
                    // A missing or non-numeric user value, including null, falls into user 0,
                    // because Long.parseLong throws NumberFormatException for both.
                    user = Long.parseLong(cursor.getString(cursor.getColumnIndex("user")));
                } catch (NumberFormatException e) {
                }

                // langs is a lexicon id, and the from and to language codes of that lexicon tag
                // each word model.
                String fromLang = LexiconLoader.getLexiconById(langs).getFromLanguage().getCode();
                String toLang = LexiconLoader.getLexiconById(langs).getToLanguage().getCode();

                DbWordModel dbWordModel = new DbWordModel(fromLang, toLang, word, Pronounce, null);
                dbWordModel.setTrans(comment);
                dbWordModel.setLevel(isRemember);
                // updateTime serves as both the modify time and the sync time.
                dbWordModel.setModifyTime(updateTime);
                dbWordModel.setSyncTime(updateTime);

                // A user's group is created on that user's first row even if the row is deleted,
                // so a user with only deleted rows still yields a group with no words.
                WordSelection wordSelection = maps.get(user);
                if (wordSelection == null) {
                    wordSelection = new WordSelection();
                    maps.put(user, wordSelection);
                }
                wordSelection.setId(user);
                if (isDelete == 0) {
                    wordSelection.getWords().add(dbWordModel);
                    list.add(dbWordModel);
                }
            }
        } finally {
            // Runs even when converting a row fails, so the cursor, database and helper are
            // released either way.
            if (!cursor.isClosed()) {
                cursor.close();
            }
            sql.close();
            openHelper.close();
        }

        // num is shared across all users, so each page in the result gets a distinct id of num
        // plus ID_STRIDE (16801, 16802 and so on). HashMap order decides which user receives which
        // ids.
        int num = 1;
        for (Long key : maps.keySet()) {
            WordSelection ws = maps.get(key);
            List<DbWordModel> words = ws.getWords();

            // A group of at most PAGE_SIZE words, including an empty group, becomes a single page.
            if (words.size() <= DictAppUtils.PAGE_SIZE) {
                WordSelectionInfo selectionInfo = new WordSelectionInfo(key, num++ + DictAppUtils.ID_STRIDE, words);
                wselections.add(selectionInfo);
            } else {
                // Larger groups are cut into full pages plus a remainder: 7000 words give
                // selectCount 2, pages 0..2899 and 2900..5799, then 5800..6999 holding 1200 words.
                // subList returns views backed by the group's word list.
                int selectCount = words.size() / DictAppUtils.PAGE_SIZE;
                for (int i = 0; i < selectCount; i++) {
                    List<DbWordModel> currentSelectWords = words.subList(DictAppUtils.PAGE_SIZE * i, DictAppUtils.PAGE_SIZE * i
                            +                                                                                DictAppUtils.PAGE_SIZE);
                    WordSelectionInfo wsi = new WordSelectionInfo(key, num++ + DictAppUtils.ID_STRIDE, currentSelectWords);
                    wselections.add(wsi);
                }
                if (words.size() % DictAppUtils.PAGE_SIZE > 0) {
                    List<DbWordModel> currentSelectWords = words.subList(selectCount * DictAppUtils.PAGE_SIZE,
                            words.size());
                    WordSelectionInfo wsi = new WordSelectionInfo(key, num++ + DictAppUtils.ID_STRIDE, currentSelectWords);
                    wselections.add(wsi);
                }
            }
        }
        return wselections;
    }

    /**
     * Reads fieldName from the first object of a JSON array; text that is not an array, an empty
     * array or a missing field throws JSONException to the caller.
     */
    public static String getJsonStringField(String jsonString, String fieldName) throws JSONException {
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.getString(fieldName);

    }

    public static String getTraceId() {
        return DeviceInfo2.getEncodedTracetNo(AppApplication.appContext);
    }
}
