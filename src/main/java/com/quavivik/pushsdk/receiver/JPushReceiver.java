/*
 * Handles JPush broadcasts only in the app's main process: onReceive first calls isContinue and
 * drops the broadcast in any other process. A registration broadcast forwards the registration ID
 * to a push service action. A received custom message is reported to analytics, converted,
 * filtered by target version code and forwarded. An opened notification is reported and then
 * turned into an activity launch through createActionEvent, which picks a web, launch or
 * URL-scheme intent from the action string.
 */
package com.quavivik.pushsdk.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.ups.JPushUPSManager;

import com.quavivik.common.util.Logger;
import com.quavivik.pushsdk.PushSdkProvider;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.model.ExtraBean;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.model.QuavivikPushMessageConvertor;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.quavivik.pushsdk.utils.ExtraUtils;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.List;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Returns true only when the current process name equals the package name, which is the
     * default main process name. The name comes from ActivityThread through reflection first; if
     * that yields no String, it falls back to matching myPid against the running app processes.
     * Any thrown error, a missing ActivityManager or no matching pid ends in false, so the
     * receiver then ignores the broadcast.
     */
    private boolean isContinue(Context context) {
        // 判断当前进程是否为应用主进程
        try {
            Class clazz = Class.forName("android.app.ActivityThread", false, JPushUPSManager.class.getClassLoader());
            Method method;
            Object invoke ;
            // From API 18 a static currentProcessName exists; older releases need the current
            // ActivityThread instance and its getProcessName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                method = clazz.getDeclaredMethod("currentProcessName");
                method.setAccessible(true);
                invoke = method.invoke(null);
            } else {
                method = clazz.getDeclaredMethod("currentActivityThread");
                method.setAccessible(true);
                Object thread = method.invoke(null);
                method = clazz.getDeclaredMethod("getProcessName");
                method.setAccessible(true);
                invoke = method.invoke(thread);
            }
            if (invoke instanceof String) {
                return TextUtils.equals((String) invoke, context.getPackageName());
            }
            // 如果通过ActivtyThread无法获取到当前进程名那么使用老的方法
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager!=null) {
                List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
                if (list!=null && !list.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo process : list) {
                        if (process.pid == pid) {
                            return TextUtils.equals(context.getPackageName(), process.processName);
                        }
                    }
                }

            }
        } catch (Throwable e) {
            Log.d("TAG", "Unable to check ActivityThread for processName", e);
        }
        return false;
    }

    /**
     * Builds a debug string of every extra. The two known non-String keys are read with their
     * typed getters, because getString on an int or boolean value returns null instead of the
     * value.
     */
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    break;
                default:
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                    break;
            }
        }
        return sb.toString();
    }

    public void createActionEvent(Context context, String extract, String mid) {
        if (extract.startsWith("http")) {
            // 打开浏览器
            Logger.log("PushSDK", "open action web");
            Intent viewIntent = AndroidUtils.openWebIntent(extract);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
        } else if (extract.startsWith("luanch://")) {
            // 启动应用的 action
            Logger.log("PushSDK", "open action LUANCH");
            // Failures to resolve the launch target are caught and printed, so the click then
            // opens nothing.
            try {
                Intent viewIntent = AndroidUtils.openLuanchIntent(context, extract);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 默认走应用,处理url Scheme
            Logger.log("PushSDK", "use action set  action ： " + extract);
            Intent intent = new Intent();
            boolean hasExtra = false;
            try {
                // Flag 1 is Intent.URI_INTENT_SCHEME, so "intent:" URIs are parsed together with
                // their extras. Clearing the component and selector leaves the intent to be
                // resolved implicitly from its data and extras.
                intent = Intent.parseUri(extract, 1);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hasExtra = true;
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
            // When parsing fails the intent is still empty, so the raw string becomes its data
            // URI.
            if (!hasExtra) {
                intent.setData(Uri.parse(extract));
            }

            // The action is forced to ACTION_VIEW even when the parsed URI named another one, and
            // setFlags replaces all existing flags rather than adding to them.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                Logger.log("PushSDK", "startActivity time --> " + System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isContinue(context)) {
            Log.e("JPushReceiver","onReceive other process, do nothing.");
            return;
        }
        Bundle bundle = intent.getExtras();
        // 注册通知回调，交给服务处理
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Bundle pushServiceBundle = new Bundle();
            pushServiceBundle.putString("type", "register");
            if (bundle != null) {
                pushServiceBundle.putString("arg1", bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            }
            pushServiceBundle.putString("arg2", null);
            AndroidUtils.callService(context, "com.quavivik.pushsdk.server.REGISTER_ID", pushServiceBundle, false);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // Every received message is reported to analytics before any filtering.
            String biLog = ExtraUtils.buildExtraBILog(context, true, true);
            AnalyticsReportHelper.report(context, AnalyticType.MESSAGE_JPUSH, PushSdkProvider.getUserId(context), "activity", "", 0, 0, biLog);

            String extrasStr = "";
            String message = "";
            String title = "";

            if (bundle != null) {
                title = bundle.getString("cn.jpush.android.TITLE");
                extrasStr = bundle.getString("cn.jpush.android.MESSAGE");
                message = bundle.getString("cn.jpush.android.EXTRA");
            }

            QuavivikPushMessage quavivikPushMessage = (new QuavivikPushMessageConvertor()).convert(title, extrasStr, message);
            // Messages are forwarded only when the MESSAGE extra is non-empty and the conversion
            // returned a message.
            if(!TextUtils.isEmpty(extrasStr)){
                if(quavivikPushMessage!=null){
                    Log.e("PushSDK", "extract is NOT null");
                    //版本控制
                    int deployVersionCode = 0;
                    // A missing or non-numeric version code leaves 0, which never exceeds the app
                    // version, so the message is delivered. For example, "120" against an
                    // installed 118 is dropped, while "119x" parses to nothing and is delivered.
                    try {
                        deployVersionCode = Integer.parseInt(quavivikPushMessage.getVersionCode());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if(deployVersionCode > AndroidUtils.getVersionCode(context)){
                        //当前版本非目标推送版本
                    } else {
                        Log.e("PushSDK", "call service");
                        AndroidUtils.callService(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE", quavivikPushMessage, 2);
                    }
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.log("PushSDK", "ACTION_NOTIFICATION_OPENED time --> " + System.currentTimeMillis());
            Log.e("PushSDK", "Report Notification Click");
            String biLog = ExtraUtils.buildExtraBILog(context, true, true);
            // mid and mode come from the EXTRA JSON and default to "" and 0 when it does not yield
            // an ExtraBean.
            String extras=intent.getExtras().getString("cn.jpush.android.EXTRA");
            Log.e("PushSDK", "extras : " + extras);
            ExtraBean extra= ExtraUtils.extractJson(extras);
            String mid = "";
            int mode = 0;
            if (extra!=null) {
                mid = extra.getTrack();
                mode = extra.getMode();
            }
            Log.e("PushSDK", "JPushReceiver.mid => " + mid);
            // The raw extras string is reported when present; otherwise the locally built BI log
            // is reported.
            AnalyticsReportHelper.report(context, AnalyticType.OPENED, PushSdkProvider.getUserId(context), "notification", mid, mode, 2, extras == null ? biLog : extras);
            QuavivikPushMessage quavivikPushMessage = (new QuavivikPushMessageConvertor()).convert("","",extras);
            Logger.log("PushSDK", "createActionEvent time --> " + System.currentTimeMillis());
            // The converted action chooses the launch target, and the web URL is passed as the mid
            // argument.
            createActionEvent(context, quavivikPushMessage.getAction(), quavivikPushMessage.getWebUrl());
        }
    }
}
