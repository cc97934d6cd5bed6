/*
 * Obtains the OAID asynchronously through the MSA SDK and reports its progress as snapshots.
 * initMdidSdk loads the native library, installs a certificate read from assets and starts the
 * SDK; later the listener, the timeout or an init failure updates the shared volatile flags.
 * buildResult reads those flags: while pending is set the status is UNKNOWN, otherwise supported
 * chooses SUPPORTED or UNSUPPORTED, together with whatever oaid has been set. Until initMdidSdk
 * runs, pending stays true and every snapshot is UNKNOWN.
 */
package com.quavivik.tracetsdk.oaid;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.quavivik.tracetsdk.DeviceInfo2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 通过 MSA SDK 获取 OAID
 */
public class OaidManager {
    private volatile static OaidManager INSTANCE;
    /**
     * Starts true so that an unfinished lookup is not reported as unsupported. It is cleared by
     * the callback or by an init failure.
     */
    private volatile boolean supported = true;
    /**
     * Set until the callback runs, the timeout fires or init fails.
     */
    private volatile boolean pending = true;
    private volatile String oaid;
    /**
     * The timeout is armed only on INIT_ERROR_RESULT_DELAY. After 10 s it clears pending but
     * leaves supported at true, so a snapshot taken then reports SUPPORTED with a null oaid.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    // MdidSdkHelper.InitSdk 返回码
    private static final int INIT_INFO_RESULT_OK = 1008610;
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    private static final int INIT_ERROR_RESULT_DELAY = 1008614;
    private static final int INIT_HELPER_CALL_ERROR = 1008615;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OaidManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OaidManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Returns the whole asset with every line, including the last, ending in '\n'. Returns an
     * empty string if opening or reading fails.
     */
    private String readAssetFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {
            String line;
            StringBuilder text = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                text.append(line).append('\n');
            }
            return text.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public OaidResult buildResult() {
        OaidResult result = new OaidResult();
        // pending is read before oaid: the callback writes oaid before it clears pending.
        int status = pending ? OaidResult.STATUS_UNKNOWN : !supported ? OaidResult.STATUS_UNSUPPORTED : OaidResult.STATUS_SUPPORTED;
        result.setStatus(status);
        result.setOaid(oaid);
        return result;
    }

    /**
     * 初始化 MdidSdkHelper
     *
     * @param fileName assets 中的证书文件名
     */
    public void initMdidSdk(Context context, String fileName) {
        // Captured so that both the init log and the callback can report elapsed milliseconds.
        final long startTime = System.currentTimeMillis();
        // Counts down 10 s with ticks every 5 s. The ticks do nothing; only onFinish has an
        // effect.
        CountDownTimer timeoutTimer = new CountDownTimer(TIMEOUT_MS, 5000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                Log.i(DeviceInfo2.TAG, "timeoutTimer onFinish—>> ");
                // Ends the wait without a result.
                pending = false;
            }
        };
        SupplierCallback supplierCallback = new SupplierCallback(startTime, timeoutTimer) {
            @Override
            public void onSupport(IdSupplier idSupplier) {
                Log.e(DeviceInfo2.TAG, "OnSupport callback time= " + (System.currentTimeMillis() - startTimeMillis));
                timeoutTimer.cancel();
                // A null supplier counts as unsupported and leaves oaid unchanged.
                supported = idSupplier != null && idSupplier.isSupported();
                if (idSupplier != null) {
                    oaid = idSupplier.getOAID();
                }
                pending = false;
            }
        };
        int result;
        try {
            // Any Throwable here, including a failure to load the native library, becomes
            // INIT_HELPER_CALL_ERROR so the failure branch below runs.
            System.loadLibrary("msaoaidsec");
            MdidSdkHelper.InitCert(context, readAssetFile(context, fileName));
            result = MdidSdkHelper.InitSdk(context, true, supplierCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            result = INIT_HELPER_CALL_ERROR;
        }
        Log.i(DeviceInfo2.TAG, "InitMdidSdk time= " + (System.currentTimeMillis() - startTime));
        String printString = "";
        // Every code other than INIT_ERROR_RESULT_DELAY and INIT_INFO_RESULT_OK falls through to
        // mark the OAID unsupported and clear pending.
        if (result == INIT_ERROR_DEVICE_NOSUPPORT) {
            printString = "result= INIT_ERROR_DEVICE_NOSUPPORT";
        } else if (result == INIT_ERROR_LOAD_CONFIGFILE) {
            printString = "result= INIT_ERROR_LOAD_CONFIGFILE";
        } else if (result == INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            printString = "result= INIT_ERROR_MANUFACTURER_NOSUPPORT";
        } else if (result == INIT_ERROR_RESULT_DELAY) {
            printString = "result= INIT_ERROR_RESULT_DELAY";
            Log.i(DeviceInfo2.TAG, printString);
            // Waits for the callback, bounded by the timeout, and leaves pending set in the
            // meantime.
            timeoutTimer.start();
            return;
        } else if (result == INIT_HELPER_CALL_ERROR) {
            printString = "result= INIT_HELPER_CALL_ERROR";
        } else if (result == INIT_ERROR_CERT_ERROR) {
            printString = "result= INIT_ERROR_CERT_ERROR";
        } else if (result == INIT_INFO_RESULT_OK) {
            printString = "result= INIT_INFO_RESULT_OK";
            Log.i(DeviceInfo2.TAG, printString);
            // Success returns without starting a timeout, so pending clears only when the callback
            // runs.
            return;
        } else {
            printString = "result= " + result;
        }
        Log.i(DeviceInfo2.TAG, printString);
        // supported is cleared before pending, so a concurrent buildResult that sees pending false
        // also sees unsupported.
        supported = false;
        pending = false;
    }

    /**
     * Passes the start time and the timer into the anonymous listener, which cancels the timer
     * once a result arrives.
     */
    private static abstract class SupplierCallback implements IIdentifierListener {
        protected final long startTimeMillis;
        protected CountDownTimer timeoutTimer;

        SupplierCallback(long startTimeMs, CountDownTimer timer) {
            startTimeMillis = startTimeMs;
            timeoutTimer = timer;
        }
    }
}
