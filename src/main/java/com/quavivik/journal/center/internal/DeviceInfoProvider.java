/*
 * Collects device, SIM, network and location identifiers for one app key. Most getters pass two
 * gates before reading anything: AlwaysValidChecker.isValid on the relevant Android permission
 * names, then a privacy flag (hardwareIds, location, sim, phone or macAddress) from the key's
 * config in JournalConfigStore. The config is looked up again on every call, so a changed flag
 * takes effect on the next read. A refused or failed read falls back to a neutral value: an empty
 * string for text, null for Location and CellInfo, and UNKNOWN_MAC_ADDRESS for the MAC getters.
 * getMcc and getMnc are derived from getImsi, and the per-slot SIM getters share one
 * SubscriptionManager lookup pattern.
 */
package com.quavivik.journal.center.internal;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import telephony.CellInfo;

import com.quavivik.common.util.AndroidVersionUtils;
import com.quavivik.common.util.DeviceUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoProvider {
    /**
     * Caches one provider per app key for the life of the process. Entries are never removed, so
     * later getInstance calls with the same key return the same object.
     */
    private static Map<String, DeviceInfoProvider> INSTANCES = new HashMap<>();
    /**
     * Key that selects this provider's config from JournalConfigStore on every call.
     */
    private String        appKey;

    private DeviceInfoProvider(String appKey) {
        super();
        this.appKey = appKey;
    }

    /**
     * Rejects a null or empty key with IllegalArgumentException. Otherwise returns the cached
     * provider, creating and storing one on first use of that key.
     */
    public static DeviceInfoProvider getInstance(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("key should not be null or empty");
        }

        DeviceInfoProvider instance = INSTANCES.get(appKey);
        if (instance == null) {
            instance = new DeviceInfoProvider(appKey);
            INSTANCES.put(appKey, instance);
        }

        return instance;
    }

    /**
     * Returns DeviceUtils.getDeviceID only when the READ_PHONE_STATE check passes and the
     * hardwareIds flag is set; otherwise returns an empty string.
     */
    public String getDeviceId(Context ctx) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        if (JournalConfigStore.getInstance(ctx).getConfig(appKey).privacy.hardwareIds) {
            return DeviceUtils.getDeviceID(ctx);
        } else {
            return "";
        }
    }

    /** The app's label. */
    public String getAppName(Context ctx) {
        // loadLabel yields a CharSequence, which String.valueOf turns into a String. No privacy
        // flag or permission check applies here.
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    /** Gated by the hardwareIds privacy flag, like getDeviceId. */
    public String getAndroidId(Context ctx) {
        return JournalConfigStore.getInstance(ctx).getConfig(appKey).privacy.hardwareIds ? DeviceUtils.getAndroidId(ctx) : "";
    }

    /** Gated by the hardwareIds privacy flag, like getDeviceId. */
    public String getImei(Context ctx) {
        return JournalConfigStore.getInstance(ctx).getConfig(appKey).privacy.hardwareIds ? DeviceUtils.getImei(ctx) : "";
    }

    /**
     * Needs the READ_PHONE_STATE check, the hardwareIds flag and API 26 (O) or newer, because
     * Build.getSerial exists only from O. A SecurityException from the platform is turned into an
     * empty string.
     */
    public String getDeviceSerial(Context ctx) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        if (JournalConfigStore.getInstance(ctx).getConfig(appKey).privacy.hardwareIds
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                return android.os.Build.getSerial();
            } catch (SecurityException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the last known location from DeviceUtils only when the checker accepts the fine and
     * coarse location names and the location flag is set. Otherwise it returns null, so callers
     * must handle null.
     */
    public Location getLocation(Context ctx) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }

        if (JournalConfigStore.getInstance(ctx).getConfig(appKey).privacy.location) {
            return DeviceUtils.getLastKnownLocation(ctx);
        } else {
            return null;
        }
    }

    /**
     * Takes the first three characters of the IMSI as the country code, but only when the IMSI has
     * at least four characters. For example, "310260123456789" gives "310", while a gated or
     * too-short IMSI gives "".
     */
    public String getMcc(Context ctx) {
        String imsi = getImsi(ctx);
        String mcc = "";
        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 4) {
            mcc = imsi.substring(0, 3);
        }
        return mcc;
    }

    /**
     * Shared source for getMcc and getMnc, so turning off hardwareIds or failing the
     * READ_PHONE_STATE check also empties both codes.
     */
    public String getImsi(Context ctx) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        if (JournalConfigStore.getInstance(ctx).getConfig(appKey).privacy.hardwareIds) {
            return DeviceUtils.getImsi(ctx);
        } else {
            return "";
        }
    }

    /**
     * Takes the network code from the SIM operator when it prefixes the IMSI, with the same
     * 4-character minimum as getMcc.
     */
    public String getMnc(Context ctx) {
        String imsi = getImsi(ctx);
        String mnc = "";
        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 4) {
            String operator = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // The SIM operator string holds the country code followed by the network code, so the
            // part after its first three characters is kept. For example, operator "310260" with
            // IMSI "310260123456789" gives "260". An operator of three characters or fewer, or one
            // the IMSI does not start with, leaves "".
            if (operator != null && operator.length() > 3 && imsi.startsWith(operator)) {
                mnc = operator.substring(3);
            }
        }
        return mnc;
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public CellInfo getCellInfo(Context context) {
        // Three gates run in order: the checker on the location permission names, the location
        // privacy flag, then a runtime grant of either coarse or fine location. Failing any of
        // them returns null.
        if (!AlwaysValidChecker.isValid(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }

        if (!JournalConfigStore.getInstance(context).getConfig(appKey).privacy.location) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellInfo info = new CellInfo();
            // GSM cells supply the area code and cell id directly, while CDMA cells reuse lac for
            // the network id and cid for the base station id. Any other location type, or none,
            // leaves both fields untouched, but neighbouring cells are still filled in.
            CellLocation location = manager.getCellLocation();
            if (location instanceof GsmCellLocation) {
                info.lac = ((GsmCellLocation) location).getLac();
                info.cid = ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                info.lac = ((CdmaCellLocation) location).getNetworkId();
                info.cid = ((CdmaCellLocation) location).getBaseStationId();
            }
            info.neighboringCells = manager.getNeighboringCellInfo();
            return info;
        } else {
            return null;
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public String getSimSerialNumber(Context context) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        // Needs both a runtime READ_PHONE_STATE grant and the sim flag. A null or empty serial
        // from TelephonyManager is reported as "".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                JournalConfigStore.getInstance(context).getConfig(appKey).privacy.sim) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simSerialNumber = manager.getSimSerialNumber();
            if (!TextUtils.isEmpty(simSerialNumber)) {
                return simSerialNumber;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * slotId is used as an index into the list from getActiveSubscriptionInfoList, and an index
     * past the end leaves "". The read also needs API 22 (checked through hasLollipopMR1), a
     * READ_PHONE_STATE grant and the phone flag. Any exception during the query is swallowed and
     * the value gathered so far, normally "", is returned.
     */
    @TargetApi(22)
    private String getCarrierName(Context context, int slotId) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        String networkOperator = "";
        if (AndroidVersionUtils.hasLollipopMR1()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED
                    && JournalConfigStore.getInstance(context).getConfig(appKey).privacy.phone) {
                try {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    // With only one active subscription, index 1 fails this size check, so the
                    // second-SIM getters return "".
                    if (subscriptionInfoList != null && subscriptionInfoList.size() > slotId)
                        networkOperator = subscriptionInfoList.get(slotId).getCarrierName().toString();
                    if (networkOperator == null)
                        networkOperator = "";
                } catch (Exception e) {
                }
            }

        }
        return networkOperator;
    }

    /**
     * Same gating and slot rules as getCarrierName, returning the ICC id or "".
     */
    @TargetApi(22)
    private String getIccId(Context context, int slotId) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        String iccId = "";
        if (AndroidVersionUtils.hasLollipopMR1()){
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED
                    && JournalConfigStore.getInstance(context).getConfig(appKey).privacy.phone) {
                try {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null && subscriptionInfoList.size() > slotId)
                        iccId = subscriptionInfoList.get(slotId).getIccId();
                    if (iccId == null)
                        iccId = "";
                } catch (Exception e) {
                }
            }

        }
        return iccId;
    }

    /**
     * Same gating and slot rules as getCarrierName, returning the subscription number or "".
     */
    @TargetApi(22)
    private String getPhoneNumber(Context context, int slotId) {
        if (!AlwaysValidChecker.isValid(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        String msisdn = "";
        if (AndroidVersionUtils.hasLollipopMR1()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED
                    && JournalConfigStore.getInstance(context).getConfig(appKey).privacy.phone) {
                try {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null && subscriptionInfoList.size() > slotId)
                        msisdn = subscriptionInfoList.get(slotId).getNumber();
                    if (msisdn == null)
                        msisdn = "";
                } catch (Exception e) {
                }
            }

        }
        return msisdn;
    }

    /**
     * The six public SIM getters differ only in slotId: 0 selects the first entry of the active
     * subscription list and 1 selects the second.
     */
    @TargetApi(22)
    public String getFirstSimCarrierName(Context context) {
        return getCarrierName(context, 0);
    }

    @TargetApi(22)
    public String getFirstSimIccId(Context context) {
        return getIccId(context, 0);
    }

    @TargetApi(22)
    public String getFirstSimNumber(Context context) {
        return getPhoneNumber(context, 0);
    }

    @TargetApi(22)
    public String getSecondSimCarrierName(Context context) {
        return getCarrierName(context, 1);
    }

    @TargetApi(22)
    public String getSecondSimIccId(Context context) {
        return getIccId(context, 1);
    }

    @TargetApi(22)
    public String getSecondSimNumber(Context context) {
        return getPhoneNumber(context, 1);
    }


    /**
     * Finds the network interface whose name matches interName, ignoring case, and formats its
     * hardware address as upper-case hex pairs joined by colons. Returns UNKNOWN_MAC_ADDRESS when
     * the checker or the macAddress flag refuses, when no interface matches, when the match has no
     * hardware address, or when enumeration throws.
     */
    public String getMacAddressByInterface(Context context,String interName) {
        if(!AlwaysValidChecker.isValid()){
            return UNKNOWN_MAC_ADDRESS;
        }

        if (!JournalConfigStore.getInstance(context).getConfig(appKey).privacy.macAddress) {
            return UNKNOWN_MAC_ADDRESS;
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(interName)) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return UNKNOWN_MAC_ADDRESS;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints its unsigned value, so bytes {10, -1} become "0A:FF:"
                    // before the trailing colon is removed.
                    res1.append(String.format("%02X:",b));
                }

                // Removes the colon left after the last byte. An empty address array skips this
                // step and returns "".
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return UNKNOWN_MAC_ADDRESS;
    }

    /**
     * Fixed value the MAC getters return when an address is refused or not found.
     */
    private static final String UNKNOWN_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Reads the cached Wi-Fi MAC from DeviceUtils first, then returns it only when the macAddress
     * flag is set and the value is non-empty. Otherwise it returns UNKNOWN_MAC_ADDRESS.
     */
    public String getWifiMacAddress(Context context) {
        if(!AlwaysValidChecker.isValid(Manifest.permission.ACCESS_WIFI_STATE)){
            return UNKNOWN_MAC_ADDRESS;
        }

            String macAddr = DeviceUtils.getCachedWifiMac(context);
            if (!JournalConfigStore.getInstance(context).getConfig(appKey).privacy.macAddress) {
                return UNKNOWN_MAC_ADDRESS;
            }
            if (!TextUtils.isEmpty(macAddr)) {
                return macAddr;
            } else {
                return UNKNOWN_MAC_ADDRESS;
            }
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public String getWifiBssid(Context context) {
        if(!AlwaysValidChecker.isValid(Manifest.permission.ACCESS_WIFI_STATE)){
            return "";
        }

        try{
            if(JournalConfigStore.getInstance(context).getConfig(appKey).privacy.macAddress){
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifiManager!=null&&wifiManager.getConnectionInfo()!=null){
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        return wifiInfo.getBSSID();
                    }else{
                        return "";
                    }
                }else {
                    return "";
                }
            }
            return "";
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the default Bluetooth adapter's name when the checker, a runtime BLUETOOTH grant and
     * the macAddress flag all allow it. Refusals give "". Any exception, such as a device with no
     * adapter, is swallowed and also leaves "".
     */
    public String getBluetoothName(Context context) {
        if(!AlwaysValidChecker.isValid(Manifest.permission.BLUETOOTH)){
            return "";
        }

        String adapterName = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                || !JournalConfigStore.getInstance(context).getConfig(appKey).privacy.macAddress) {
            return adapterName;
        }
        try {
            adapterName = BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
        }
        return adapterName;
    }

    //获取mac地址
    public String getDeviceMacAddress(Context context) {
        // Follows the same order as getWifiMacAddress: the Bluetooth address is read from
        // DeviceUtils before the macAddress flag is checked. An empty address or a cleared flag
        // yields UNKNOWN_MAC_ADDRESS.
        if(!AlwaysValidChecker.isValid(Manifest.permission.BLUETOOTH)){
            return UNKNOWN_MAC_ADDRESS;
        }

        String BT = DeviceUtils.getBluetoothAddress(context);
        if (!JournalConfigStore.getInstance(context).getConfig(appKey).privacy.macAddress) {
            return UNKNOWN_MAC_ADDRESS;
        }

        if (!TextUtils.isEmpty(BT)) {
            return BT;
        } else {
            return UNKNOWN_MAC_ADDRESS;
        }
    }


}
