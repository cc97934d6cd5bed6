/*
 * Collects device and app attributes into a string map keyed by short field names, and exposes the
 * two device identifiers from TracetNoManager either raw or passed through EncodeUtil.
 * getDeviceInfo reads Build fields, display size, package info, locale and time zone again on each
 * call. The plain identifier getters turn null, empty or "unknown" into an empty string, so
 * callers see a single failure value.
 */
package com.quavivik.tracetsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfo2 {
    public static final String TAG = "OAIDManager";

    /**
     * Builds a new map on each call. The device name is taken from the global device-name setting
     * first and then from the Bluetooth adapter name, and it is never left null.
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> headers = new HashMap<>();
        String ostype = "Android";
        String osversion = Build.VERSION.SDK_INT + "";
        String brand = Build.BRAND;
        String model = Build.MODEL;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width and height joined by "x", so a 1080 by 2340 display gives "1080x2340".
        String scale = String.format("%dx%d", dm.widthPixels, dm.heightPixels);

        int appVersion = 0;
        String devicename = "";
        try {
            PackageInfo manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = manager.versionCode;
            // Settings.Global.DEVICE_NAME exists only from API 25 (N_MR1), so older systems go
            // straight to the Bluetooth fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                devicename = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            }
        } catch (Exception e) {
            // If the package lookup or the settings read throws, appVersion stays 0 and devicename
            // stays empty.
            devicename = "";
        }

        // The Bluetooth name is read only when no device name was found and either the system is
        // below API 23 (before runtime permissions) or BLUETOOTH is granted.
        if (TextUtils.isEmpty(devicename) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                devicename = adapter.getName();
            }
        }
        // Both the settings lookup and getName can yield null, and this keeps a null out of the
        // map.
        if (devicename == null) {
            devicename = "";
        }

        // Short standard-time name of the default zone; daylight saving is ignored because the
        // first argument is false.
        String timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + "";
        // Language and country joined by an underscore, so a zh-CN locale gives "zh_CN" and a
        // locale with no country gives "zh_".
        String language = String.format("%s_%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        String apppack = context.getPackageName();
        headers.put("ostype", ostype);
        headers.put("osversion", osversion);
        headers.put("brand", brand);
        headers.put("model", model);
        headers.put("scale", scale);
        headers.put("devicename", devicename);
        headers.put("language", language);
        headers.put("timezone", timezone);
        headers.put("apppack", apppack);
        headers.put("appversion", String.valueOf(appVersion));

        return headers;
    }

    /**
     * Both hash methods delegate to EncodeUtil.hash with the same argument, so they give the same
     * output for the same input.
     */
    public static String hashValue(String value) {
        return EncodeUtil.hash(value);
    }

    public static String hashValueCompat(String value) {
        return EncodeUtil.hash(value);
    }

    /**
     * Bytes come from the platform default charset. A missing identifier yields "" and is not
     * encoded.
     */
    public static String getEncodedTracetNoOld(Context context) {
        String original = getTracetNoOld(context);
        if (!TextUtils.isEmpty(original)) {
            return EncodeUtil.encode(original.getBytes());
        } else {
            return "";
        }
    }

    /**
     * Encodes the value from TracetNoManager.getTracetNo directly. A null or empty value yields
     * "".
     */
    public static String getEncodedTracetNo(Context context) {
        String original = TracetNoManager.getInstance().getTracetNo(context);
        if (!TextUtils.isEmpty(original)) {
            return EncodeUtil.encode(original.getBytes());
        } else {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getTracetNoOld(Context context) {

        String tracetNo =  TracetNoManager.getInstance().getTracetNoOld(context);
        if (tracetNo == null || tracetNo.equals("") || "unknown".equals(tracetNo)) {
            return ""; //失败时返回空串，不返回unknown
        } else {
            return tracetNo;
        }
    }

    public  static String getTracetNo(Context context) {

        // Applies the same filtering as getTracetNoOld to the newer identifier, which is resolved
        // OAID-first.
        String oaId =  TracetNoManager.getInstance().getTracetNo(context);
        if (oaId == null || oaId.equals("") || "unknown".equals(oaId)) {
            return "";
        } else {
            return oaId;
        }

    }
}
