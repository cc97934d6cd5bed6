/*
 * Reads an on/off push switch from a remote configuration file once the app creates its first
 * activity, and reports the result through a callback. injectDoraemon waits for the first
 * onActivityCreated. loadResource then clears the stored config, loads it again through the given
 * ResourceManager, and passes the parsed value to the listener.
 */
package com.quavivik.pushsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.interf.PreparedListener;
import com.quavivik.doraemon.interf.ResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.pushsdk.callback.SimpleActivityLifecycleCallbacks;

import app.hybrid.BaseModel;
import app.hybrid.HybridConfig;
import app.hybrid.ResourceItem;

/**
 * Push SDK的多盒鸟工具类，读取配置
 */
public class PushDoraemonUtils {
    private static PushDoraemonCallback pushDoraemonCallback;

    public interface PushDoraemonCallback {

        void onDoraemonCallback(boolean isopen);
    }

    private static final String UNIONPUSH_ISOPEN_KEY = "unionpush_isopen";
    private static final String UNIONPUSH_ISOPEN_CONFIG_NAME = "pushconfig.json";

    /**
     *
     * @param context Application
     * @param doraemon 多盒鸟组件
     * @param callback 多盒鸟配置回来后的回调
     */
    public static void injectDoraemon(Application context, final ResourceManager doraemon, PushDoraemonCallback callback) {
        if(context == null || doraemon == null){
            return;
        }

        // The callback unregisters itself after the first activity is created, so each
        // injectDoraemon call loads the config at most once.
        context.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks(){
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                loadResource(context, doraemon, callback);
                context.unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    private static void loadResource(final Application context, final ResourceManager pResourceManager, final PushDoraemonCallback pushDoraemonCallback) {
        //load config
        ResourceItem isopen = new ResourceItem(UNIONPUSH_ISOPEN_CONFIG_NAME, HJKitResourceType.CONFIG);

        pResourceManager.clearResource(context,isopen);

        pResourceManager.loadResource(context, isopen, new PreparedListener() {
            @Override
            public <D extends BaseModel> void onPreparedFinished(D model) {
                // The loaded model is expected to be a HybridConfig. When it is null, the callback
                // is never called.
                HybridConfig config = (HybridConfig) model;
                if(null != config){
                    String pushIsOpen = config.getJsonValue(UNIONPUSH_ISOPEN_KEY);
                    Logger.log("kkkkkkkk","pushIsOpen --> "+ pushIsOpen);
                    if (null != pushDoraemonCallback) {
                        // Any value other than the exact string "false" counts as open, and that
                        // includes a missing key that comes back as null.
                        pushDoraemonCallback.onDoraemonCallback(!"false".equals(pushIsOpen));
                    }
                }
            }
        });
    }
}
