/*
 * Obtains the device OAID through MdidSdkHelper and passes it to registered OaidListener objects.
 * init stores the certificate file name and loads the msaoaidsec native library. getDeviceIds
 * first sets up the SDK certificate, trying the copy in assets and then one in the app files dir.
 * It then starts the SDK with this object as its IIdentifierListener and acts on the returned
 * status code. Listeners hear results only through onSupport, which either the SDK or getDeviceIds
 * calls on the failure codes. certInitialized and certFileName are shared state that carries over
 * between calls on the single instance.
 */
package com.quavivik.journalbi.journal.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.quavivik.common.util.Logger;
import com.quavivik.journalbi.journal.util.downloadUtils.CertDownloader;
import oaid.OaidListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OaidManager implements IIdentifierListener {
    private static final String TAG = "a";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile OaidManager sInstance = null;
    /**
     * onSupport notifies these in insertion order; the same listener added twice is called twice.
     */
    private final List<OaidListener> listeners = new ArrayList<>(4);
    /**
     * Becomes true once either certificate source is accepted, and after that getDeviceIds skips
     * certificate loading; while it stays false, every call retries both sources.
     */
    private boolean certInitialized = false;
    // 证书文件名
    public static final String CERT_HJCLASS = "com.quavivik.hjclass.cert.pem";

    public static final String CERT_HJWORDGAMES = "com.hjwordgames.cert.pem";

    public static final String CERT_DICT = "com.quavivik.dict.cert.pem";

    /**
     * sdk 证书文件名
     */
    private String certFileName;

    private OaidManager() {
    }

    /**
     * 初始化sdk
     * @param context
     * @return
     */
    private int initSdk(Context context) {

        int ret;
        try {
            // Passes this object as the listener, so the SDK's result can arrive through
            // onSupport; the int returned here is the status that getDeviceIds switches on.
            ret = MdidSdkHelper.InitSdk(context, true, this);

        } catch (Throwable e) {
            // Any Throwable, Errors included, becomes the code that getDeviceIds logs as an SDK
            // call error.
            e.printStackTrace();
            // sdk 调用出错
            ret = 1008615;
        }
        return ret;

    }

    /**
     * 获取单例
     * @return OaidManager single instance
     */
    public static OaidManager getInstance() {
        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // and the inner check stops two threads from both constructing it.
        if (sInstance == null) {
            synchronized (OaidManager.class) {
                if (sInstance == null) {
                    sInstance = new OaidManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 预加载 msaoaidsec 动态库
     */
    @Deprecated
    public static void loadNativeLibrary() {
        // Loads the same library that init loads; repeated System.loadLibrary calls for the same
        // name have no further effect.
        System.loadLibrary("msaoaidsec");
    }

    /**
     * 加载app内部存储的oaid证书
     * @param context 上下文
     * @param fileName 内部存储的证书名称
     * @return
     */
    private String loadPemFromAppFiles(Context context, String fileName) {
        // Resolves inside the app's internal files dir, for example
        // files/com.quavivik.hjclass.cert.pem when the default name is used.
        String filePath = context.getFilesDir() + File.separator + fileName;
        Logger.log("LHD loadPemFromAppFiles 证书文件路径 filePath = " + filePath);
        File file = new File(filePath);
        // A missing path or a directory yields an empty string, which InitCert then receives as
        // the certificate.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline back, including the last, so lines A and B give
                // "A\nB\n"; the reader uses the platform default charset.
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 加载 assets目录下的证书文件内容
     * @param context
     * @param assetFileName 证书文件名字
     * @return
     */
    public static String loadPemFromAssets(Context context, String assetFileName) {
        Logger.log("LHD loadPemFromAssetFile assetFileName = " + assetFileName);
        // Any IOException, such as a missing asset, is printed and an empty string is returned
        // instead of throwing.
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    public void addListener(OaidListener listener) {
        listeners.add(listener);
    }

    /**
     * 获取oaid
     * 这里也会触发加载证书的操作，去加载内部存储中的从远程下载的证书
     * @param context
     */
    public void getDeviceIds(Context context) {
        // Certificate loading repeats only until one source succeeds; after that, only SDK
        // initialisation runs on each call.
        if (!certInitialized) {
            if (certFileName == null || certFileName.length() == 0) {
                certFileName = CERT_HJCLASS;
            }
            Log.w("LHD", "BISDK MiitHelper getDeviceIds");
            // 先使用 assets 中的证书
            certInitialized = MdidSdkHelper.InitCert(context, loadPemFromAssets(context, certFileName));
            if (!certInitialized) {
                //使用下载的证书
                certInitialized = MdidSdkHelper.InitCert(context, loadPemFromAppFiles(context, certFileName));
                Log.w(getClass().getSimpleName(), "LHD getDeviceIds: cert init failed isCertInit = " + certInitialized);
            }
        }

        // Runs whether or not any certificate was accepted.
        int errCode = initSdk(context);
        // On the failure codes this fresh supplier, not one from the SDK, is passed to onSupport,
        // so listeners are notified during this call.
        IdSupplier idSupplier = new IdSupplierImpl();
        switch (errCode) {

            case 1008610:
                Log.i(TAG, "result ok (sync)");
                break;
            case 1008614:
                // 延迟返回，这里不处理
                break;
            case 1008612:
                Log.w(TAG, "device not supported");
                onSupport(idSupplier);
                break;
            case 1008611:
                Log.w(TAG, "manufacturer not supported");
                onSupport(idSupplier);
                break;
            case 1008613:
                Log.w(TAG, "failed to load config file");
                onSupport(idSupplier);
                break;
            case 1008615:
                Log.w(TAG, "sdk call error");
                onSupport(idSupplier);
                break;
            case 1008616:
                Log.w(TAG, "cert not init or check not pass");
                // Starts a certificate download but still notifies listeners now rather than
                // retrying here.
                CertDownloader.getInstance().downloadCert(context);
                onSupport(idSupplier);
                break;
            // Unrecognised codes are only logged, so listeners get no notification from this call.
            default: {
                Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
            }
        }

        Log.d(getClass().getSimpleName(), "return value: " + errCode);
    }

    /**
     * 初始化oaid sdk
     * @param certFileName oaid证书文件名称,assets目录下的证书文件
     */
    public void init(String certFileName) {
        // Overwrites any earlier name, but has no effect once certInitialized is true, because
        // getDeviceIds then skips certificate loading.
        this.certFileName = certFileName;
        //加载oaid动态库
        System.loadLibrary("msaoaidsec");
    }


    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null or unsupported supplier sends onOaidUnavailable(false) to each non-null listener.
        if (idSupplier != null && idSupplier.isSupported()) {
            Logger.i(getClass().getSimpleName(), "oaid : " + idSupplier.getOAID());
            String oaid = idSupplier.getOAID();
            for (OaidListener listener : listeners) {
                // When the supplier is supported but the OAID is empty, neither callback fires for
                // any listener.
                if (listener != null && !TextUtils.isEmpty(oaid)) {
                    listener.onOaidAvailable(oaid);
                }
            }
        } else {
            for (OaidListener listener : listeners) {
                if (listener != null) {
                    listener.onOaidUnavailable(false);
                }
            }
        }

    }
}
