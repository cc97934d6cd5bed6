/*
 * Runs a permission request for any Context inside its own activity. startRequest stores the
 * callback in a static field and starts this activity with the permissions and dialog texts as
 * extras. onNewIntent reads the extras and calls processState, which holds back
 * SYSTEM_ALERT_WINDOW and WRITE_SETTINGS for their own settings screens and chooses among the
 * runtime request, a rationale dialog and the denied path. Settings-screen results come back
 * through onActivityResult into processState again, and runtime results arrive through
 * onRequestPermissionsResult. Each path ends in finishGranted or finishDenied, which call the
 * callback at most once and close the activity unless the interceptor returns true.
 */
package com.quavivik.permissiondispatcher;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ShadowPermissionActivity extends FragmentActivity {

    /**
     * Shared by all instances and set before the activity starts. A second startRequest before the
     * first finishes replaces it, so only the latest caller hears the outcome.
     */
    private static PermissionCallback callback;
    public static final int REQUEST_PERMISSIONS = 110;
    /**
     * onActivityResult turns each settings-screen request code back into a state for processState
     * and passes any other code to the superclass.
     */
    public static final int REQUEST_APP_SETTINGS = 119;
    public static final int REQUEST_OVERLAY = 120;
    public static final int REQUEST_WRITE_SETTINGS = 121;
    public static final String PERMISSIONS_EXTRA = "permissions";
    public static final String RATIONALE_MESSAGE_EXTRA = "rationale_message";
    public static final String DENY_MESSAGE_EXTRA = "deny_message";
    public static final String SETTING_BUTTON_EXTRA = "setting_button";
    public static final String SETTING_BUTTON_TEXT_EXTRA = "setting_button_text";
    public static final String RATIONALE_CONFIRM_TEXT_EXTRA = "rationale_confirm_text";
    public static final String DENIED_DIALOG_CLOSE_TEXT_EXTRA = "denied_dialog_close_text";

    /**
     * One global hook for every request. When it returns true, the finish methods skip finish()
     * and the activity stays open.
     */
    private static PermissionInterceptor interceptor;

    String rationaleMessage;
    String denyMessage;
    boolean showSettingButton;
    String settingButtonText;
    String rationaleConfirmText;
    String deniedCloseText;
    String[] permissions;
    String packageName;
    /**
     * Set when SYSTEM_ALERT_WINDOW is denied and its screen has not been visited yet.
     * overlayReturned marks the visit, after which later passes treat it like any other denied
     * permission.
     */
    String pendingOverlayPermission;
    boolean overlayReturned = false;
    String pendingWriteSettingsPermission;
    boolean writeSettingsReturned = false;

    /**
     * Passed to processState: START for each intent, OVERLAY and WRITE_SETTINGS after their dialog
     * or screen, and SETTINGS_RETURN after the app details screen.
     */
    private final static int STATE_START = 0;
    private final static int STATE_OVERLAY = 1;
    private final static int STATE_WRITE_SETTINGS = 2;
    private final static int STATE_SETTINGS_RETURN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口不接收触摸事件
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        onNewIntent(getIntent());
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A null intent keeps the current one, and the extras are read from getIntent either
            // way.
            setIntent(intent);
        }

        packageName = getPackageName();
        Intent callIntent = getIntent();
        Bundle params = callIntent.getExtras();
        permissions = params.getStringArray(PERMISSIONS_EXTRA);
        rationaleMessage = params.getString(RATIONALE_MESSAGE_EXTRA);
        denyMessage = params.getString(DENY_MESSAGE_EXTRA);
        showSettingButton = params.getBoolean(SETTING_BUTTON_EXTRA, false);
        // Bundle.getString with a default also returns the default when the key holds null, so
        // null texts from startRequest fall back to these string resources.
        settingButtonText = params.getString(SETTING_BUTTON_TEXT_EXTRA, getString(R.string.permission_setting));
        rationaleConfirmText = params.getString(RATIONALE_CONFIRM_TEXT_EXTRA, getString(R.string.permission_ok));
        deniedCloseText = params.getString(DENIED_DIALOG_CLOSE_TEXT_EXTRA, getString(R.string.permission_close));
        processState(STATE_START);
    }

    private void showOverlayPermissionDialog() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        String name = getPackageManager().getApplicationLabel(applicationInfo).toString();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(name+getString(R.string.permission_need)+getString(R.string.permission_hint_sys_alert_window)).setCancelable(false)
                .setPositiveButton(getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", packageName, null));
                        startActivityForResult(intent, REQUEST_OVERLAY);
                    }

                }).setNegativeButton(getString(R.string.permission_deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining does not mark the screen as visited. If the overlay is still not
                // granted, the OVERLAY state check in processState shows the denied message for
                // it.
                processState(STATE_OVERLAY);
            }
        }).show();
    }

    private void showWriteSettingsDialog(){
        ApplicationInfo applicationInfo = getApplicationInfo();
        String name = getPackageManager().getApplicationLabel(applicationInfo).toString();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(name+getString(R.string.permission_need)+getString(R.string.permission_hint_write_setting)).setCancelable(false)
                .setPositiveButton(getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.fromParts("package", packageName, null));
                        startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                    }

                }).setNegativeButton(getString(R.string.permission_deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same as the overlay dialog: a refusal leads to the denied message for
                // WRITE_SETTINGS if it is still not granted.
                processState(STATE_WRITE_SETTINGS);
            }
        }).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int state = -1;
        switch (requestCode){
            case REQUEST_APP_SETTINGS:
                state = STATE_SETTINGS_RETURN;
                break;
            case REQUEST_WRITE_SETTINGS:
                writeSettingsReturned = true;
                state = STATE_WRITE_SETTINGS;
                break;
            case REQUEST_OVERLAY:
                overlayReturned = true;
                state = STATE_OVERLAY;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        // overlayReturned or writeSettingsReturned is set before this pass, so the permission from
        // the visited screen is no longer held back.
        processState(state);
    }

    private void processState(int state){
        // Recomputed on every pass, so anything granted on a settings screen drops out.
        List<String> deniedPermissionList = PermissionUtils.getDeniedPermissions(this, permissions);
        boolean hasRequested = false;
        for(String permission:deniedPermissionList) {
            // Example: with CAMERA and SYSTEM_ALERT_WINDOW both denied and no screen visited, the
            // overlay permission is only noted here. CAMERA alone decides hasRequested, and
            // requestPermissions then shows the overlay dialog before any runtime request.
            if(!overlayReturned && permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)){
                pendingOverlayPermission = Manifest.permission.SYSTEM_ALERT_WINDOW;
                continue;
            }
            if(!writeSettingsReturned && permission.equals(Manifest.permission.WRITE_SETTINGS)){
                pendingWriteSettingsPermission = Manifest.permission.WRITE_SETTINGS;
                continue;
            }
            // True for a runtime permission the user refused before without blocking further
            // requests.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
                hasRequested = true;
            }
        }
        // Nothing left denied ends as granted in every state, including after the app details
        // screen.
        if(deniedPermissionList.isEmpty()){
            finishGranted();
        }else{
            String[] deniedPermissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            // Order matters: a failed settings-screen check comes first. Returning from app
            // settings with anything still denied ends as denied. A rationale is shown only when a
            // message was given and no settings screen is still pending; otherwise the request
            // goes ahead.
            if(STATE_WRITE_SETTINGS == state && !PermissionUtils.isWriteSettingsGranted(this)){
                showDeniedMessage(new String[]{Manifest.permission.WRITE_SETTINGS});
            } else if(STATE_OVERLAY == state && !PermissionUtils.isOverlayPermissionGranted(this)){
                showDeniedMessage(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
            } else if (STATE_SETTINGS_RETURN == state) {
                finishDenied();
            } else if (hasRequested && !TextUtils.isEmpty(rationaleMessage)
                    && (overlayReturned || TextUtils.isEmpty(pendingOverlayPermission))
                    && (writeSettingsReturned || TextUtils.isEmpty(pendingWriteSettingsPermission))) {
                showRationaleDialog(deniedPermissions);
            } else {
                // Continuing the example: once the overlay is granted on its screen, the OVERLAY
                // pass finds only CAMERA denied and reaches here. Because overlayReturned is now
                // set, requestPermissions goes straight to the runtime request.
                requestPermissions(deniedPermissionList);
            }
        }
    }

    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", packageName, null));
            // The return arrives as STATE_SETTINGS_RETURN, which ends as granted or denied without
            // another dialog.
            startActivityForResult(intent, REQUEST_APP_SETTINGS);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Fallback to the app list screen, which reports through the same request code.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivityForResult(intent, REQUEST_APP_SETTINGS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each requested permission is checked again rather than read from grantResults, and the
        // request code is not checked. Empty arrays, as when the request is interrupted, fall back
        // to checking every permission of this request.
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length>0) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (!PermissionUtils.hasPermissions(this, permission)) {
                    deniedPermissions.add(permission);
                }
            }
            if(!deniedPermissions.isEmpty()){
                showDeniedMessage(deniedPermissions.toArray(new String[deniedPermissions.size()]));
                return;
            }
        } else if(!PermissionUtils.hasPermissions(this, this.permissions)){
            showDeniedMessage(this.permissions);
            return;
        }
        finishGranted();
    }

    @TargetApi(23) //Requires App be targeted to API 23 and using API 23 SDK
    public void requestPermissions(final List<String> deniedPermissions) {
        if(!overlayReturned && !TextUtils.isEmpty(pendingOverlayPermission)){
            showOverlayPermissionDialog();
        } else if(!writeSettingsReturned && !TextUtils.isEmpty(pendingWriteSettingsPermission)){
            showWriteSettingsDialog();
        } else {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Not cancelable and with no negative button, so the only way out is on to the system request.
     */
    private void showRationaleDialog(final String[] permissions) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(rationaleMessage).setCancelable(false)
                .setPositiveButton(rationaleConfirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ShadowPermissionActivity.this, permissions, REQUEST_PERMISSIONS);
                    }
                }).show();
    }

    /**
     * The message fills the permission_denied_msg_default format with each permission's hint from
     * PermissionManager.permissionHints, joined by commas. A deny message given by the caller
     * takes priority, and the first message built is kept in denyMessage for any later call.
     */
    public void showDeniedMessage(String[] permissions) {
        String message;
        if(permissions==null || permissions.length==0){
            message = String.format(getString(R.string.permission_denied_msg_default), getString(R.string.permission_name));
        }else{
            StringBuilder permissionHintSb = new StringBuilder();
            for (int i = 0,length = permissions.length; i < length; i++) {
                permissionHintSb.append(PermissionManager.permissionHints.get(permissions[i]));
                if(i != length - 1) {
                    permissionHintSb.append(',');
                }
            }
            message = String.format(getString(R.string.permission_denied_msg_default), permissionHintSb.toString());
        }
        denyMessage = TextUtils.isEmpty(denyMessage) ? message:denyMessage;
        deniedCloseText = TextUtils.isEmpty(deniedCloseText) ? getString(R.string.permission_close):deniedCloseText;
        // Without the settings button, the outcome is a toast and an immediate denied result.
        if(!showSettingButton){
            Toast.makeText(this, denyMessage,Toast.LENGTH_LONG).show();
            finishDenied();
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(denyMessage).setCancelable(false)
                .setNegativeButton(deniedCloseText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishDenied();
                    }
                })
                .setPositiveButton(settingButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving the settings screen comes back through REQUEST_APP_SETTINGS.
                        openAppSettings();
                    }
                });
        dialogBuilder.show();
    }

    private void finishGranted() {
        if(callback!=null){
            callback.onGranted();
            // Cleared after its call, so a later finish on this request does not call it again.
            callback = null;
        }
        if(interceptor==null || !interceptor.intercept(permissions)){
            finish();
            // Zero animations, so closing this activity shows no transition.
            overridePendingTransition(0, 0);
        }
    }

    private void finishDenied() {
        if(callback!=null){
            callback.onDenied();
            callback = null;
        }
        if(interceptor==null || !interceptor.intercept(permissions)){
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public static void setInterceptor(PermissionInterceptor interceptor) {
        ShadowPermissionActivity.interceptor = interceptor;
    }

    /**
     * Private: only startRequest sets the callback, just before launching.
     */
    private static void setCallback(PermissionCallback callback) {
        ShadowPermissionActivity.callback = callback;
    }

    public static void startRequest(Context context, String[] permissions, String rationale, String rationaleConfirmText,boolean isCanSettingEnable, String
            settingText, String deniedMessage, String deniedCloseText, PermissionCallback callback) {
        setCallback(callback);
        Intent intent = new Intent(context, ShadowPermissionActivity.class);
        intent.putExtra(ShadowPermissionActivity.PERMISSIONS_EXTRA, permissions);
        intent.putExtra(ShadowPermissionActivity.RATIONALE_MESSAGE_EXTRA, rationale);
        intent.putExtra(ShadowPermissionActivity.RATIONALE_CONFIRM_TEXT_EXTRA, rationaleConfirmText);
        intent.putExtra(ShadowPermissionActivity.SETTING_BUTTON_EXTRA, isCanSettingEnable);
        intent.putExtra(ShadowPermissionActivity.SETTING_BUTTON_TEXT_EXTRA, settingText);
        intent.putExtra(ShadowPermissionActivity.DENY_MESSAGE_EXTRA, deniedMessage);
        intent.putExtra(ShadowPermissionActivity.DENIED_DIALOG_CLOSE_TEXT_EXTRA, deniedCloseText);
        // NEW_TASK lets a Context that is not an activity start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface PermissionInterceptor {

        boolean intercept(String[] permissions);
    }
}
