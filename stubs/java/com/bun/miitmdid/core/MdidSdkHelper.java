// Stand-in for the MSA OAID SDK (com.bun.miitmdid, a vendor AAR that no registry serves).
// There is no device OAID service here: a certificate is accepted when it is present, and
// InitSdk answers "device not supported", handing the listener an unsupported supplier.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certInitialized;

    public static boolean InitCert(Context context, String cert) {
        certInitialized = !TextUtils.isEmpty(cert);
        return certInitialized;
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        if (!certInitialized) {
            return INIT_ERROR_CERT_ERROR;
        }
        if (listener != null) {
            listener.onSupport(new IdSupplierImpl());
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
