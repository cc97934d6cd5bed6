/*
 * Static helpers for the push SDK. They start PushSdkService, read the host app's manifest
 * meta-data, version and device details, hash with MD5, and build intents that open apps or web
 * links. Both callService overloads put their arguments into an explicit intent. On Android O and
 * later they bind first, so the binder returns the service instance, which then calls
 * startForeground after startForegroundService. getChannel and getAppKey read through getMetaData,
 * and setChannel stores a process-wide override that getChannel checks before the manifest. The
 * nested Program class queries or launches any package by name.
 */
package com.quavivik.pushsdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.service.PushSdkBinder;
import com.quavivik.pushsdk.service.PushSdkService;

import java.math.BigInteger;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;

public class AndroidUtils {

    /**
     * 此渠道优先于AndroidManifest中填写的渠道ID
     */
    private static String mChannel;

    /**
     * 启动Push服务；Android O 及以上先 bind 服务，再以前台服务方式启动
     */
    public static void callService(final Context context, final String action, final Bundle bundle, final boolean isMi) {
        // Any Throwable from building, binding or starting is only printed, so callers are never
        // told that the service did not start.
        try {
            final Intent intent = new Intent(action);
            intent.putExtra("data", bundle);
            intent.putExtra("isMi", isMi);
            intent.setClass(context, PushSdkService.class);
            // On O and later, startService from the background is refused by the platform. Binding
            // with BIND_AUTO_CREATE creates the service, and the connection callback gets the live
            // instance that must call startForeground soon after startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.w("PushSDK", "AndroidUtils callService_0, bindService, current time:" + System.currentTimeMillis());
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        // Only a PushSdkBinder exposes the service instance. For any other binder,
                        // or a null service, nothing is started, but the binding is still released
                        // below.
                        if (iBinder instanceof PushSdkBinder) {
                            Service targetService = ((PushSdkBinder) iBinder).getService();
                            if (targetService != null) {
                                //上面已经设置了setClass()，因此当前Intent对应的Component即PushSdkService。
                                androidx.core.content.ContextCompat.startForegroundService(context, intent);
                                final String NOTIFICATION_CHANNEL_ID_PUSH_DUMMY = "hj_push_dummy_channel_01";
                                // NotificationChannel exists only from API 26, which the O check
                                // above guarantees. The channel is created on every connection
                                // under the same id.
                                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_PUSH_DUMMY, "Push", NotificationManager.IMPORTANCE_DEFAULT);
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.createNotificationChannel(notificationChannel);
                                }

                                //调用startForeground()需要一个Notification，因此创建一个'dummy' Notification
                                targetService.startForeground(1, new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID_PUSH_DUMMY).build());
                            }
                        }
                        //释放bind
                        context.unbindService(this);
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {}
                }, Context.BIND_AUTO_CREATE);
            } else {
                Log.w("PushSDK", "AndroidUtils callService_0, startService, current time:" + System.currentTimeMillis());
                // Below O there is no background-start limit, so a plain start is used and no
                // foreground notification is posted.
                context.startService(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same start sequence as the Bundle overload, but the message goes in as the data extra, its
     * track value as msg_id, and type is sent both as-is and as isMi, which is true only when type
     * is 1.
     */
    public static void callService(final Context context, final String action, final QuavivikPushMessage bundle, int type) {
        try {
            final Intent intent = new Intent(action);
            intent.putExtra("data", bundle);
            // A null message fails here with a NullPointerException that the empty catch swallows,
            // so nothing is started or logged.
            intent.putExtra("msg_id", bundle.getTrack());
            intent.putExtra("isMi", type == 1);
            intent.putExtra("type", type);
            intent.setClass(context, PushSdkService.class);
            // Both overloads use foreground notification id 1, so a later call replaces the same
            // notification instead of adding one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.w("PushSDK", "AndroidUtils callService_1, bind service, current time:" + System.currentTimeMillis());
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        if (iBinder instanceof PushSdkBinder) {
                            Service targetService = ((PushSdkBinder) iBinder).getService();
                            if (targetService != null) {
                                //上面已经设置了setClass()，因此当前Intent对应的Component即PushSdkService。
                                androidx.core.content.ContextCompat.startForegroundService(context, intent);
                                final String NOTIFICATION_CHANNEL_ID_PUSH_DUMMY = "hj_push_dummy_channel_01";
                                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_PUSH_DUMMY, "Push", NotificationManager.IMPORTANCE_DEFAULT);
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.createNotificationChannel(notificationChannel);
                                }

                                //调用startForeground()需要一个Notification，因此创建一个'dummy' Notification
                                targetService.startForeground(1, new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID_PUSH_DUMMY).build());
                            }
                        }
                        //释放bind
                        context.unbindService(this);
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {}
                }, Context.BIND_AUTO_CREATE);
            } else {
                Log.w("PushSDK", "AndroidUtils callService_1, startService, current time:" + System.currentTimeMillis());
                context.startService(intent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Asks PackageManager about this app's own package, so the result is the grant state recorded
     * for the package.
     */
    public static boolean checkPermissions(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when the manifest has no ANS_APPKEY entry or the package lookup fails.
     */
    public static String getAppKey(Context context) {
        return getMetaData(context, "ANS_APPKEY");
    }

    public static String getAppVersion(Context context) {
        String version = "";
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    version = packageInfo.versionName + '.' + packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * The lookup order is the setChannel override, then JPUSH_CHANNEL, ANS_CHANNEL and
     * UMENG_CHANNEL; empty manifest values are skipped and null means none was found.
     */
    public static String getChannel(Context context) {
        // Any non-null override wins, even an empty string, because only null is tested here.
        if (mChannel != null) {
            return mChannel;
        }
        String jpushChannel = getMetaData(context, "JPUSH_CHANNEL");
        if (!TextUtils.isEmpty(jpushChannel)) {
            return jpushChannel;
        }
        String ansChannel = getMetaData(context, "ANS_CHANNEL");
        if (!TextUtils.isEmpty(ansChannel)) {
            return ansChannel;
        }

        String umengChannel = getMetaData(context, "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(umengChannel)) {
            return umengChannel;
        } else {
            return null;
        }
    }

    /**
     * Reads ANS_CHANNEL only, ignoring both the setChannel override and the other manifest keys
     * that getChannel tries.
     */
    public static String getChannelId(Context context) {
        return getMetaData(context, "ANS_CHANNEL");
    }

    public static String getDeviceResolution(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width comes first in pixels, for example "1080x2340", taken from the current resources'
        // display metrics.
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        // Returns "" when context is null, there is no TelephonyManager, the permission is
        // missing, or a SecurityException is thrown. If getDeviceId itself returns null, that null
        // is passed on.
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Before M, permissions are granted at install time and checkSelfPermission does not
            // exist, so the runtime check is made only from M onward.
            if (telephonyManager != null
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)) {
                try {
                    return telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Null input throws instead of hashing. The string is encoded with the platform default
     * charset, so the same text can hash differently under another default.
     */
    public static String getMd5Hash(String origin) {
        if (origin == null) {
            throw new IllegalArgumentException("The argument origin is null.");
        }
        String string = null;
        try {
            string = getMd5Hash(origin.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String getMd5Hash(byte[] byteArr) {
        if (byteArr == null) {
            throw new IllegalArgumentException("The argument data is null.");
        }
        try {
            java.security.MessageDigest messageDigest = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] dataT = messageDigest.digest(byteArr);
            // Signum 1 reads the 16 digest bytes as a positive number. toString(16) drops leading
            // zeros, so a digest starting with byte 0x0a yields 31 hex digits and padding to 32
            // puts the zero back.
            BigInteger bigInt = new BigInteger(1, dataT);
            return getPaddedString(bigInt.toString(16), 32);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when there is no meta-data, the key is missing or the package lookup fails.
     */
    public static String getMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                value = applicationInfo.metaData.getString(key);
                // Bundle.getString returns null for non-string values, so a numeric manifest value
                // such as 12345 is read with getInt and returned as "12345". Other value types,
                // such as booleans, read as 0 and come back as "0".
                if (value == null && applicationInfo.metaData.containsKey(key)) {
                    value = String.valueOf(applicationInfo.metaData.getInt(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    @SuppressLint("DefaultLocale")
    public static String getNetwork(Context context) {
        String network = "";
        if (context != null) {
            try {
                if (checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE")) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null) {
                            String lowerCase = activeNetworkInfo.getTypeName().toLowerCase();
                            if (!TextUtils.isEmpty(lowerCase) && lowerCase.equals("wifi")) {
                                network = lowerCase;
                            } else {
                                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                // Any active network other than wifi reports the mobile network's
                                // extra info, even when that network is not the active one. The
                                // active type name is used only when there is no mobile
                                // NetworkInfo.
                                network = mobileInfo != null ? mobileInfo.getExtraInfo() : lowerCase;
                            }
                        }
                        // Covers both no active network and a blank or null mobile extra info.
                        if (TextUtils.isEmpty(network)) {
                            network = "offline";
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
        return network;
    }

    /**
     * Left-pads with '0' up to length, for example ("abc", 5) gives "00abc". Longer values come
     * back unchanged, because padCount is then negative and the loop does not run. A null value
     * gives a string of zeros only.
     */
    public static String getPaddedString(String value, int length) {
        if (value == null) {
            value = "";
        }
        StringBuilder sb = new StringBuilder(length);
        int padCount = length - value.length();
        for (int i = 0; i < padCount; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 means the package lookup failed or returned no info.
        return 0;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // "0.0.0" is returned only when the lookup fails or gives no info. A null versionName from
        // a found package is returned as null.
        return "0.0.0";
    }

    /**
     * Builds an explicit ACTION_MAIN intent for the given component with no flags added.
     */
    public static Intent openAppIntent(String packageName, String className) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    public static Intent openLuanchIntent(Context context, String uri) throws PackageManager.NameNotFoundException {
        String packageName = uri;
        if (uri.startsWith("luanch://")) {
            packageName = uri.substring("luanch://".length(), uri.length());
        }
        Log.d("PushSDK", "launch: " + packageName);
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // that null is what the caller gets.
        Intent it = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (it != null) {
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return it;
    }

    public static Intent openWebIntent(String url) {
        // Delegates with "http", but the two-argument method never reads scheme, so both overloads
        // behave the same.
        return openWebIntent(url, "http");
    }

    public static Intent openWebIntent(String url, String scheme) {
        Intent intent = new Intent("android.intent.action.VIEW");
        boolean parsed = true;
        try {
            // URI_INTENT_SCHEME turns "intent:" strings into full intents, while ordinary URLs
            // such as https links come back as ACTION_VIEW with the URL as data.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adds the browsable category, clears any component and selector, and removes
            // URI-grant flags. The parsed string therefore cannot name an explicit target or grant
            // URI access.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            parsed = false;
        }
        if (!parsed) {
            // When parsing fails, the intent is the plain ACTION_VIEW created above, with the raw
            // URL as its data.
            intent.setData(Uri.parse(url));
        }
        return intent;
    }

    /**
     * Process-wide override used only by getChannel. Passing null brings back the manifest lookup.
     */
    public static void setChannel(String channel) {
        mChannel = channel;
    }

    /**
     * Helpers that act on any package by name, not only the calling app.
     */
    public static class Program {

        public static Drawable getApplicationIcon(Context context, String packageName)
                throws PackageManager.NameNotFoundException {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(packageName, 0);
            // Throws NameNotFoundException when the package is not installed.
            return pInfo.applicationInfo.loadIcon(pManager);
        }

        public static int getApplicationIconId(Context context, String packageName)
                throws PackageManager.NameNotFoundException {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(packageName, 0);
            // Returns the icon resource id inside that package, not a drawable, and 0 when the app
            // declares no icon.
            return pInfo.applicationInfo.icon;
        }


        public static void invokeApp(Context context, String packageName, String activityName) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            // No flags are added and exceptions from startActivity are not caught, so a missing
            // activity throws to the caller.
            context.startActivity(intent);
        }

        /**
         * check app running foreground
         *
         * @param context 上下文
         * @return true/false
         */
        public static boolean isRunningForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Compares the package of the top activity in the first running task with this
                // app's package name.
                String currentPackageName = activityManager.getRunningTasks(1).get(
                        0).topActivity.getPackageName();
                if (!TextUtils.isEmpty(currentPackageName)
                        && currentPackageName.equals(context.getPackageName())) {
                    return true;
                }
            }

            return false;
        }

        public static int versionCode(Context context, String pkgName)
                throws PackageManager.NameNotFoundException {
            PackageManager pManager = context.getPackageManager();
            // Both version helpers read the named package and throw NameNotFoundException when it
            // is absent.
            return pManager.getPackageInfo(pkgName, 0).versionCode;
        }

        public static String versionName(Context context, String pkgName)
                throws PackageManager.NameNotFoundException {
            PackageManager pManager = context.getPackageManager();
            return pManager.getPackageInfo(pkgName, 0).versionName;
        }
    }
}
