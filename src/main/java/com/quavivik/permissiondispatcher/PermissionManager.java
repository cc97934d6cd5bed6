/*
 * Serializes runtime-permission requests so that at most one is shown at a time, as a process-wide
 * singleton. request() reports a grant at once when the device is older than API 23 or every
 * permission is already held. Otherwise it queues the item with its callback and shows it through
 * ShadowPermissionActivity only if nothing is showing. currentRequest is the shared state:
 * non-null while a request is out. The interceptor registered with ShadowPermissionActivity
 * advances the queue by polling and showing the next entry. The constructor also fills the static
 * permissionHints map with localized hint strings keyed by permission name.
 */
package com.quavivik.permissiondispatcher;

import android.Manifest;
import android.content.Context;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import junit.framework.Assert;

public class PermissionManager {
    private static final String TAG = "CheckPermission";
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static PermissionManager instance;
    private final Context appContext;

    /**
     * Several permissions share one hint resource, for example READ_CALENDAR and WRITE_CALENDAR
     * both map to the calendar hint. Filled by the constructor, so the map is empty until
     * getInstance has run once.
     */
    public final static HashMap<String, String> permissionHints = new HashMap<>();

    /**
     * FIFO order: requests made while another is on screen wait here in arrival order.
     */
    private Queue<PendingRequest> pendingQueue = new ConcurrentLinkedQueue<>();

    /**
     * Non-null while a request is being shown; request() only starts a new one when this is null.
     */
    private PendingRequest currentRequest;

    private ShadowPermissionActivity.PermissionInterceptor permissionListener = new ShadowPermissionActivity.PermissionInterceptor() {

        @Override
        public boolean intercept(String[] permissions) {
            // Always reassigns currentRequest, so when the queue is empty this clears it to null
            // and lets the next request() show immediately.
            currentRequest = pendingQueue.poll();
            if (currentRequest != null) {
                showRequest(currentRequest);
            }
            // The return value tells the caller whether another request was started.
            return currentRequest != null;
        }
    };

    private PermissionManager(Context context) {
        // Only the application context is kept, so the Activity passed in is not held by the
        // long-lived singleton.
        appContext = context.getApplicationContext();
        // Hint strings are resolved once, with the resources of the context passed on first
        // construction.
        permissionHints.put(Manifest.permission.READ_CALENDAR, context.getString(R.string.permission_hint_calendar));
        permissionHints.put(Manifest.permission.WRITE_CALENDAR, context.getString(R.string.permission_hint_calendar));
        permissionHints.put(Manifest.permission.CAMERA, context.getString(R.string.permission_hint_camera));
        permissionHints.put(Manifest.permission.READ_CONTACTS, context.getString(R.string.permission_hint_contacts));
        permissionHints.put(Manifest.permission.WRITE_CONTACTS, context.getString(R.string.permission_hint_contacts));
        permissionHints.put(Manifest.permission.GET_ACCOUNTS, context.getString(R.string.permission_hint_contacts));
        permissionHints.put(Manifest.permission.ACCESS_FINE_LOCATION, context.getString(R.string.permission_hint_location));
        permissionHints.put(Manifest.permission.ACCESS_COARSE_LOCATION, context.getString(R.string.permission_hint_location));
        permissionHints.put(Manifest.permission.RECORD_AUDIO, context.getString(R.string.permission_hint_microphone));
        permissionHints.put(Manifest.permission.READ_PHONE_STATE, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.CALL_PHONE, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.READ_CALL_LOG, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.WRITE_CALL_LOG, context.getString(R.string.permission_hint_phone));
        // Given as a literal string rather than a Manifest constant.
        permissionHints.put("com.android.voicemail.permission.ADD_VOICEMAIL", context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.USE_SIP, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.PROCESS_OUTGOING_CALLS, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.BODY_SENSORS, context.getString(R.string.permission_hint_sensors));
        permissionHints.put(Manifest.permission.SEND_SMS, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.RECEIVE_SMS, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.READ_SMS, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.RECEIVE_WAP_PUSH, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.RECEIVE_MMS, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.READ_EXTERNAL_STORAGE, context.getString(R.string.permission_hint_storage));
        permissionHints.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getString(R.string.permission_hint_storage));
        permissionHints.put(Manifest.permission.WRITE_SETTINGS, context.getString(R.string.permission_hint_write_setting));
        permissionHints.put(Manifest.permission.SYSTEM_ALERT_WINDOW, context.getString(R.string.permission_hint_sys_alert_window));
        // Field initializers run before the constructor body, so permissionListener is already
        // non-null when it is registered here.
        ShadowPermissionActivity.setInterceptor(permissionListener);

    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reports the result, then advances the queue only when no request is currently on screen.
     */
    private void notifyGranted(PermissionItem item, PermissionCallback callback) {
        // junit's assertNotNull throws an AssertionFailedError when item is null.
        Assert.assertNotNull(item);
        if (callback != null) {
            callback.onGranted();
        }
        if (currentRequest == null) {
            // With nothing on screen this polls the queue; if it is empty, nothing is shown and
            // currentRequest stays null.
            permissionListener.intercept(item.permissions);
        }
    }

    /**
     * Unlike notifyGranted, this advances the queue whether or not a request is currently on
     * screen.
     */
    private void notifyDenied(PermissionItem item, PermissionCallback callback) {
        Assert.assertNotNull(item);
        if (callback != null) {
            callback.onDenied();
        }
        permissionListener.intercept(item.permissions);
    }

    private void showRequest(PendingRequest pending) {
        PermissionItem item = pending.item;
        PermissionCallback callback = pending.callback;
        // The callback travels to ShadowPermissionActivity together with the dialog texts and
        // settings flag, so the outcome of a shown request is reported from there.
        ShadowPermissionActivity.startRequest(appContext, item.permissions, item.rationalMessage, item.rationalButton, item.needGotoSetting, item.settingText,
                item.deniedMessage, item.deniedButton, callback);

    }

    public void request(PermissionItem item, PermissionCallback callback) {
        // A null item or callback is dropped silently; no callback fires and nothing is queued.
        if (item == null || callback == null) {
            return;
        }

        // hasPermissions returns false for a null or empty array, so on API 23+ an item with no
        // permissions is queued rather than granted.
        if (!PermissionUtils.isMarshmallowOrLater() || PermissionUtils.hasPermissions(appContext, item.permissions)) {
            notifyGranted(item, callback);
        } else {
            // Enqueue before polling so order is kept: if A is showing and B arrives, B waits in
            // the queue until the interceptor polls it.
            pendingQueue.add(new PendingRequest(item, callback));
            if (currentRequest == null) {
                currentRequest = pendingQueue.poll();
                showRequest(currentRequest);
            }
        }
    }


    /**
     * Inner (non-static) class pairing a queued item with the callback that receives its outcome.
     */
    class PendingRequest {
        PermissionItem item;
        PermissionCallback callback;

        public PendingRequest(PermissionItem item, PermissionCallback callback) {
            this.item = item;
            this.callback = callback;
        }
    }
}
