/*
 * Exposes native navigation, device, network, file, storage, UI and analytics features to WebView
 * JavaScript, and sends results back as scripts. Each @JavascriptInterface method pairs a model
 * type with a processor and passes both to runJSEvent. runJSEvent parses the JSON param with Gson
 * on the calling thread, then posts the work to a main-thread Handler, where the processor gets
 * the context, the model, the callback name and the JSEventCallback. Methods that touch sensors,
 * the microphone, the camera or storage first go through PermissionManager and reply with a
 * failure JSON when denied. The static callJS* helpers build scripts with JsScriptBuilder, push
 * them through JSEventCallback.callJS, and skip empty callback names. registerContext and
 * setJSCallback need to run before pages call in.
 */
package com.quavivik.js;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.js.model.BIEvent;
import com.quavivik.js.model.BISession;
import com.quavivik.js.model.BusinessEmit;
import com.quavivik.js.model.CloseWindowData;
import com.quavivik.js.model.DeviceInfo;
import com.quavivik.js.model.DeviceStartShakeData;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;
import com.quavivik.js.model.DeviceStopShakeData;
import com.quavivik.js.model.DeviceStopWatchMicVolumeData;
import com.quavivik.js.model.DeviceVolumeData;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.FileChooseImageData;
import com.quavivik.js.model.FileDownloadData;
import com.quavivik.js.model.FilePausePlayData;
import com.quavivik.js.model.FilePreviewImageData;
import com.quavivik.js.model.FileStartPlayData;
import com.quavivik.js.model.FileStartRecordData;
import com.quavivik.js.model.FileStopPlayData;
import com.quavivik.js.model.FileStopRecordData;
import com.quavivik.js.model.FileUploadAudioData;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.LogEntry;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorTitle;
import com.quavivik.js.model.NetworkReachability;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.js.model.OpenURLResult;
import com.quavivik.js.model.StorageGetData;
import com.quavivik.js.model.StorageRemoveData;
import com.quavivik.js.model.StorageSetData;
import com.quavivik.js.model.UIAlert;
import com.quavivik.js.model.UIConfirm;
import com.quavivik.js.model.UILoading;
import com.quavivik.js.model.UIToast;
import com.quavivik.js.processor.JSModelProcessor;
import com.quavivik.js.processor.NavigatorTitleProcessor;
import com.quavivik.js.processor.NetworkStatusProcessor;
import com.quavivik.js.processor.NetworkUploadProcessor;
import com.quavivik.js.processor.OpenURLProcessor;
import com.quavivik.js.processor.StorageGetProcessor;
import com.quavivik.js.processor.StorageRemoveProcessor;
import com.quavivik.js.processor.StorageSetProcessor;
import com.quavivik.js.processor.SuccessReplyProcessor;
import com.quavivik.js.processor.NoOpProcessor;
import com.quavivik.js.processor.LoadingProcessor;
import com.quavivik.js.processor.ToastProcessor;
import com.quavivik.js.processor.BlankProcessor;
import com.quavivik.js.processor.ChooseImageProcessor;
import com.quavivik.js.processor.FileDownloadProcessor;
import com.quavivik.js.processor.StopMediaPlayerProcessor;
import com.quavivik.js.processor.ImagePreviewProcessor;
import com.quavivik.js.processor.AudioPlayProcessor;
import com.quavivik.js.processor.RecordStartProcessor;
import com.quavivik.js.processor.PauseMediaPlayerProcessor;
import com.quavivik.js.processor.RecordStopProcessor;
import com.quavivik.js.processor.AudioUploadProcessor;
import com.quavivik.js.processor.ImageUploadProcessor;
import com.quavivik.js.processor.NavigatorActionDataProcessor;
import com.quavivik.js.processor.BIEventProcessor;
import com.quavivik.js.processor.BISessionProcessor;
import com.quavivik.js.processor.EmptyProcessorTwo;
import com.quavivik.js.processor.FinishActivityProcessor;
import com.quavivik.js.processor.DeviceInfoProcessor;
import com.quavivik.js.processor.ShakeStartProcessor;
import com.quavivik.js.processor.WatchMicVolumeProcessor;
import com.quavivik.js.processor.ShakeStopProcessor;
import com.quavivik.js.processor.StopMicVolumeProcessor;
import com.quavivik.js.processor.EventEmitProcessor;
import com.quavivik.js.processor.NetworkRequestProcessor;
import com.quavivik.permissiondispatcher.PermissionCallback;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionManager;
import com.quavivik.restvolley.JsonUtils;

/**
 * 供js调用的API，若有新增的API请在此处添加
 * 子类需要处理的事件应该重写runJSEvent方法
 */
public class JsBridge {

    /**
     * Public result strings for other code to use; replies built inside this class carry the
     * numeric status codes below instead.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    /**
     * Numeric reply statuses: -2 for cancel, -1 for fail and 0 for success; onNoPermissionCallback
     * always writes STATUS_FAIL.
     */
    public final static int STATUS_CANCEL = -2;

    public final static int STATUS_FAIL = -1;

    public final static int STATUS_SUCCESS = 0;

    /**
     * Null until registerContext is called. Posted runnables read it when they run, not when they
     * are posted, so a context registered in between is still picked up.
     */
    protected Context mContext;
    protected Handler mHandler;
    /**
     * Receives every built script. Posted runnables read it at run time; when it is null, the
     * static helpers only log an error.
     */
    protected JSEventCallback mJSCallback;
    /**
     * These flags are read when navigator_setTitle or navigator_setAction builds its processor, so
     * changing them affects only later calls.
     */
    private boolean mIsChangeCurrentBarAction;
    private boolean mIsChangeCurrentTitle;

    /**
     * Shared Gson from JsonUtils, used by fromJson for every incoming param.
     */
    private Gson mGson = JsonUtils.getGson();

    public JsBridge() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isChangeCurrentBarAction() {
        return mIsChangeCurrentBarAction;
    }

    public void setChangeCurrentBarAction(boolean isChangeCurrentBarAction) {
        this.mIsChangeCurrentBarAction = isChangeCurrentBarAction;
    }

    public boolean isChangeCurrentTitle() {
        return mIsChangeCurrentTitle;
    }

    public void setChangeCurrentTitle(boolean isChangeCurrentTitle) {
        this.mIsChangeCurrentTitle = isChangeCurrentTitle;
    }

    /**
     * Needs to be called before JS invokes the bridge; until then, posted events only log "context
     * is null" and produce no reply.
     */
    public void registerContext(Context context) {
        mContext = context;
    }

    /**
     * The callback stored here is the one used by the instance helpers and by every processor that
     * runJSEvent invokes.
     */
    public void setJSCallback(JSEventCallback JSCallback) {
        this.mJSCallback = JSCallback;
    }

    /**
     * 用于使用fireEvent的Js回调
     *
     * @param callbackJSMethod js回调的函数
     * @param callbackData     回调的数据字符串
     */
    protected void callJSFireEvent(String callbackJSMethod, String callbackData) {
        // Delegates to the static overload with whatever mJSCallback holds at this moment.
        callJSFireEvent(mJSCallback, callbackJSMethod, callbackData);
    }

    /**
     * 用于使用fireEvent的Js回调
     *
     * @param jsCallback       JSEventCallback
     * @param callbackJSMethod js回调的函数
     * @param callbackData     回调的数据字符串
     */
    public static void callJSFireEvent(JSEventCallback jsCallback, String callbackJSMethod, String callbackData) {
        // The null callback is checked first, so an empty method name with no callback logs the
        // null error rather than the empty one.
        if (jsCallback != null) {
            // checkCallbackLegal returns true when the name is empty, and in that case nothing is
            // sent.
            if (checkCallbackLegal(callbackJSMethod))
                return;
            // Sends the script from JsScriptBuilder's fire-event builder, then logs a script built
            // by a second builder over the same arguments.
            jsCallback.callJS(new JsScriptBuilder(callbackJSMethod, callbackData).buildFireEventScript());
            Logger.info(new JsScriptBuilder(callbackJSMethod, callbackData).buildCallbackScript());
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 用于使用JS回调
     *
     * @param callbackJSMethod js回调的函数
     * @param callbackData     回调的数据字符串
     */
    protected void callJSMethod(String callbackJSMethod, String callbackData) {
        // Same as callJSFireEvent, but the script comes from buildCallbackScript;
        // onNoPermissionCallback sends its failure replies this way.
        callJSMethod(mJSCallback, callbackJSMethod, callbackData);
    }

    /**
     * 用于使用JS回调
     *
     * @param jsCallback       JSEventCallback
     * @param callbackJSMethod js回调的函数
     * @param callbackData     回调的数据字符串
     */
    public static void callJSMethod(JSEventCallback jsCallback, String callbackJSMethod, String callbackData) {
        // A null callback is only logged, so the JS side waits with no reply.
        if (jsCallback != null) {
            if (checkCallbackLegal(callbackJSMethod))
                return;
            jsCallback.callJS(new JsScriptBuilder(callbackJSMethod, callbackData).buildCallbackScript());
            Logger.info(new JsScriptBuilder(callbackJSMethod, callbackData).buildCallbackScript());
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 用于使用JS回调，指定成功/失败
     *
     * @param jsCallback       JSEventCallback
     * @param callbackJSMethod 回调js的函数地址
     * @param callbackData     回调参数，核心字符串,js自行解析
     * @param isSuccess        回调JS成功/失败
     */
    public static void callJSMethod(JSEventCallback jsCallback, String callbackJSMethod, String callbackData, boolean isSuccess) {
        if (jsCallback != null) {
            if (checkCallbackLegal(callbackJSMethod))
                return;
            // The success or failure choice is passed into the script builder rather than into the
            // data string, so callbackData can stay the payload alone.
            jsCallback.callJS(new JsScriptBuilder(callbackJSMethod, callbackData).buildCallbackScriptWithResult(isSuccess));
            Logger.info(new JsScriptBuilder(callbackJSMethod, callbackData).buildCallbackScript());
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 以字符串参数调用原始JS方法
     *
     * @param callbackJSMethod js回调的函数
     * @param callbackData     回调参数
     */
    protected void callOriginalJSMethod(String callbackJSMethod, String callbackData) {
        callOriginalJSMethod(mJSCallback, callbackJSMethod, callbackData);
    }

    /**
     * 以字符串参数调用原始JS方法
     *
     * @param jsCallback       JSEventCallback
     * @param callbackJSMethod js回调的函数
     * @param callbackData     回调参数
     */
    public static void callOriginalJSMethod(JSEventCallback jsCallback, String callbackJSMethod, String callbackData) {
        if (jsCallback != null) {
            if (checkCallbackLegal(callbackJSMethod))
                return;
            // The data is handed to buildFunctionCallStringArg, as the doc comment says, a string
            // argument to the named JS function.
            jsCallback.callJS(new JsScriptBuilder(callbackJSMethod, callbackData).buildFunctionCallStringArg());
            Logger.info(new JsScriptBuilder(callbackJSMethod, callbackData).buildCallbackScript());
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * android的JS方法回调
     *
     * @param callbackJSMethod JS回调的函数名
     * @param callbackData     回调参数
     * @deprecated
     */
    @Deprecated
    protected void callOriginalJSMethodByNoQuotationOutsideOfArgument(String callbackJSMethod, String callbackData) {
        // Deprecated, but still forwards to the static raw-argument version with the current
        // mJSCallback.
        callOriginalJSMethodByNoQuotationOutsideOfArgument(mJSCallback, callbackJSMethod, callbackData);
    }

    /**
     * android的JS方法回调
     *
     * @param jsCallback       JSEventCallback
     * @param callbackJSMethod JS回调的函数名
     * @param callbackData     回调参数
     * @deprecated
     */
    @Deprecated
    public static void callOriginalJSMethodByNoQuotationOutsideOfArgument(JSEventCallback jsCallback, String callbackJSMethod, String callbackData) {
        if (jsCallback != null) {
            if (checkCallbackLegal(callbackJSMethod)) {
                return;
            }
            // buildFunctionCallRawArg is given callbackData to place in the call as it stands, so
            // the caller has to pass text that is valid JavaScript for that position.
            jsCallback.callJS(new JsScriptBuilder(callbackJSMethod, callbackData).buildFunctionCallRawArg());
            Logger.info(new JsScriptBuilder(callbackJSMethod, callbackData).buildCallbackScript());
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 检查回调是否合法
     *
     * @param callbackJSMethod 回调js的函数地址
     * @return 回调为空时返回 true
     */
    private static boolean checkCallbackLegal(String callbackJSMethod) {
        // TextUtils.isEmpty treats both null and "" as empty, so both suppress the reply.
        if (TextUtils.isEmpty(callbackJSMethod)) {
            Logger.info("callback is empty.");
            // The JsBridge2 logger is optional; when one is set, it also gets a DEBUG entry for
            // the dropped callback.
            JsBridge2.LogCallback logger = JsBridge2.getInstance().getLogger();
            if (logger != null) {
                logger.onLog(new LogEntry("callback is empty.", HJLogType.DEBUG, 1));
            }
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void navigator_closeWindow() {
        // Passes an empty param and an empty callback, so runJSEvent uses a fresh CloseWindowData
        // and any reply through these helpers is dropped by checkCallbackLegal.
        navigator_closeWindow("", "");
    }

    public void closeWindow() {
        navigator_closeWindow();
    }

    /**
     * 设置标题
     */
    @JavascriptInterface
    public void navigator_setTitle(final String param, final String callback) {
        // The processor takes the value of mIsChangeCurrentTitle now; a later
        // setChangeCurrentTitle does not reach this call.
        runJSEvent(param, callback, new NavigatorTitle(), new NavigatorTitleProcessor(mIsChangeCurrentTitle));
    }

    /**
     * 设置Navigator行为
     */
    @JavascriptInterface
    public void navigator_setAction(final String param, final String callback) {
        // Same pattern as navigator_setTitle, with mIsChangeCurrentBarAction read at call time.
        runJSEvent(param, callback, new NavigatorActionData(), new NavigatorActionDataProcessor(mIsChangeCurrentBarAction));
    }

    /**
     * 打开自定义URL
     */
    @JavascriptInterface
    public void navigator_openURL(final String param, String callback) {
        runJSEvent(param, callback, new OpenURLResult(), new OpenURLProcessor());
    }

    /**
     * 关闭当前窗口
     */
    @JavascriptInterface
    public void navigator_closeWindow(final String param, final String callback) {
        runJSEvent(param, callback, new CloseWindowData(), new FinishActivityProcessor());
    }

    /**
     * 向原生分发业务事件
     */
    @JavascriptInterface
    public void bussiness_emit(final String param, final String callback) {
        // JS reaches this method by its exact name, so pages must call bussiness_emit with this
        // spelling.
        runJSEvent(param, callback, new BusinessEmit(), new EmptyProcessorTwo());
    }

    /**
     * 设备信息
     */
    @JavascriptInterface
    public void device_info(final String param, final String callback) {
        runJSEvent(param, callback, new DeviceInfo(), new DeviceInfoProcessor());
    }

    /**
     * 设备音量
     */
    @JavascriptInterface
    public void device_volume(String param, String callback) {
        runJSEvent(param, callback, new DeviceVolumeData(), new BlankProcessor());
    }

    /**
     * 开始监听摇晃
     */
    @JavascriptInterface
    public void device_startShake(final String param, final String callback) {
        // BODY_SENSORS first exists on API 20 (KITKAT_WATCH), so the runtime request is made only
        // from there on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // onDenied sends a STATUS_FAIL reply with the no_permission string to the callback;
            // onGranted runs the event normally.
            PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.BODY_SENSORS), new PermissionCallback() {
                @Override
                public void onDenied() {
                    onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                }

                @Override
                public void onGranted() {
                    runJSEvent(param, callback, new DeviceStartShakeData(), new ShakeStartProcessor());
                }
            });
        } else {
            // On older releases there is no runtime permission to ask for, so the event runs
            // directly.
            runJSEvent(param, callback, new DeviceStartShakeData(), new ShakeStartProcessor());
        }
    }

    /**
     * 停止监听摇晃
     */
    @JavascriptInterface
    public void device_stopShake(final String param, final String callback) {
        // Stopping asks for the same sensor permission as starting, so a denial here also replies
        // with a failure instead of stopping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.BODY_SENSORS), new PermissionCallback() {
                @Override
                public void onDenied() {
                    onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                }

                @Override
                public void onGranted() {
                    runJSEvent(param, callback, new DeviceStopShakeData(), new ShakeStopProcessor());
                }
            });
        } else {
            runJSEvent(param, callback, new DeviceStopShakeData(), new ShakeStopProcessor());
        }
    }

    /**
     * 开始监听麦克风音量
     */
    @JavascriptInterface
    public void device_startWatchMicVolume(final String param, final String callback) {
        // RECORD_AUDIO is requested every time, and the watch starts only from onGranted.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new DeviceStartWatchMicVolumeData(), new WatchMicVolumeProcessor());
            }
        });
    }

    /**
     * 停止监听麦克风音量
     */
    @JavascriptInterface
    public void device_stopWatchMicVolume(final String param, final String callback) {
        // Stopping the watch also needs RECORD_AUDIO to be granted before the processor runs.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new DeviceStopWatchMicVolumeData(), new StopMicVolumeProcessor());
            }
        });
    }

    /**
     * 调用摄影机拍摄相片/视频
     */
    @JavascriptInterface
    public void device_captureVideo(String param, String callback) {
        // Shows the not-implemented toast only; the callback is never called, so the page gets no
        // reply.
        showUnImplementToast();
    }

    /**
     * 获取网络状态
     */
    @JavascriptInterface
    public void network_reachability(String param, String callback) {
        // Needs no permission; it is parsed and posted like any other event.
        runJSEvent(param, callback, new NetworkReachability(), new NetworkStatusProcessor());
    }

    /**
     * 发起网络请求
     */
    @JavascriptInterface
    public void network_request(String param, String callback) {
        runJSEvent(param, callback, new NetworkRequestData(), new NetworkRequestProcessor());
    }

    /**
     * 上传本地文件到服务器。
     */
    @JavascriptInterface
    public void network_upload(final String param, final String callback) {
        // The upload runs only after WRITE_EXTERNAL_STORAGE is granted; a denial sends a failure
        // reply instead.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new NetworkUploadData(), new NetworkUploadProcessor());
            }
        });
    }

    /**
     * 通过URL，下载一个二进制文件
     */
    @JavascriptInterface
    public void file_download(String param, String callback) {
        // Runs without a permission request, unlike the upload and play methods around it.
        runJSEvent(param, callback, new FileDownloadData(), new FileDownloadProcessor());
    }

    /**
     * 上传本地图片到服务器。
     */
    @JavascriptInterface
    public void file_uploadImage(final String param, final String callback) {
        // Gated on WRITE_EXTERNAL_STORAGE in the same way as network_upload.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FileUploadImageData(), new ImageUploadProcessor());
            }
        });
    }

    /**
     * 上传本地音频到服务器。
     */
    @JavascriptInterface
    public void file_uploadAudio(final String param, final String callback) {
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FileUploadAudioData(), new AudioUploadProcessor());
            }
        });
    }

    /**
     * 拍照/选择图片接口
     */
    @JavascriptInterface
    public void file_chooseImage(final String param, final String callback) {
        // Returns before asking for permission when no context is registered, and sends no reply
        // to JS.
        if (mContext == null) {
            return;
        }
        // Both permissions go in one PermissionItem, so one onDenied or onGranted decides the
        // whole call.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FileChooseImageData(), new ChooseImageProcessor());
            }
        });
    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    public void file_startRecord(final String param, final String callback) {
        // Recording starts only after RECORD_AUDIO is granted.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FileStartRecordData(), new RecordStartProcessor());
            }
        });
    }

    /**
     * 开始播放
     */
    @JavascriptInterface
    public void file_startPlay(final String param, final String callback) {
        // Playback is gated on WRITE_EXTERNAL_STORAGE rather than on an audio permission.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FileStartPlayData(), new AudioPlayProcessor());
            }
        });
    }

    /**
     * file_stopRecord 停止录音 接口
     */
    @JavascriptInterface
    public void file_stopRecord(final String param, final String callback) {
        // Stopping a recording asks for RECORD_AUDIO again before the processor runs.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FileStopRecordData(), new RecordStopProcessor());
            }
        });
    }

    /**
     * 暂停播放 接口
     */
    @JavascriptInterface
    public void file_pausePlay(final String param, final String callback) {
        // Pairs FilePausePlayData with StopMediaPlayerProcessor, behind the same storage
        // permission as playback.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FilePausePlayData(), new StopMediaPlayerProcessor());
            }
        });
    }

    /**
     * 停止播放
     */
    @JavascriptInterface
    public void file_stopPlay(final String param, final String callback) {
        // Pairs FileStopPlayData with PauseMediaPlayerProcessor, behind the storage permission.
        PermissionManager.getInstance(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
            @Override
            public void onDenied() {
                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
            }

            @Override
            public void onGranted() {
                runJSEvent(param, callback, new FileStopPlayData(), new PauseMediaPlayerProcessor());
            }
        });
    }

    /**
     * 预览图片
     */
    @JavascriptInterface
    public void file_previewImage(String param, String callback) {
        // Runs directly with no permission request.
        runJSEvent(param, callback, new FilePreviewImageData(), new ImagePreviewProcessor());
    }

    /**
     * 通过 key 获取之前保存的值
     */
    @JavascriptInterface
    public void storage_get(String param, String callback) {
        // Storage calls need no permission; each pairs its model with the processor of the same
        // name.
        runJSEvent(param, callback, new StorageGetData(), new StorageGetProcessor());
    }

    /**
     * 保存 key-value
     */
    @JavascriptInterface
    public void storage_set(String param, String callback) {
        runJSEvent(param, callback, new StorageSetData(), new StorageSetProcessor());
    }

    @JavascriptInterface
    public void storage_remove(String param, String callback) {
        runJSEvent(param, callback, new StorageRemoveData(), new StorageRemoveProcessor());
    }

    @JavascriptInterface
    public void ui_toast(String param, String callback) {
        runJSEvent(param, callback, new UIToast(), new ToastProcessor());
    }

    /**
     * One-argument overload for pages that pass no callback; the empty callback means any reply is
     * dropped.
     */
    @JavascriptInterface
    public void ui_loading(String param) {
        ui_loading(param, "");
    }

    @JavascriptInterface
    public void ui_loading(String param, String callback) {
        runJSEvent(param, callback, new UILoading(), new LoadingProcessor());
    }

    @JavascriptInterface
    public void bi_onSession(final String param, String callback) {
        // Logs param and callback joined with no separator before handing the event on.
        Logger.info(param + callback);
        runJSEvent(param, callback, new BISession(), new BISessionProcessor());
    }

    @JavascriptInterface
    public void bi_onEvent(final String param, String callback) {
        // Same logging and dispatch pattern as bi_onSession, with the event model.
        Logger.info(param + callback);
        runJSEvent(param, callback, new BIEvent(), new BIEventProcessor());
    }

    @JavascriptInterface
    public void ui_alert(String param, String callback) {
        // An alert is paired with SuccessReplyProcessor.
        runJSEvent(param, callback, new UIAlert(), new SuccessReplyProcessor());
    }

    @JavascriptInterface
    public void ui_confirm(String param, String callback) {
        // A confirm is paired with NoOpProcessor.
        runJSEvent(param, callback, new UIConfirm(), new NoOpProcessor());
    }

    @JavascriptInterface
    public void fileTransfer_upload(String param, String callback) {
        // The three fileTransfer methods only show the not-implemented toast and never answer the
        // callback.
        showUnImplementToast();
    }

    @JavascriptInterface
    public void fileTransfer_download(String param, String callback) {
        showUnImplementToast();
    }

    @JavascriptInterface
    public void fileTransfer_abort(String param, String callback) {
        showUnImplementToast();
    }

    /**
     * 事件上报统计 接口
     */
    @JavascriptInterface
    public void event_emit(String param, String callback) {
        // Parsed into EventEmitResult and posted like the other events.
        runJSEvent(param, callback, new EventEmitResult(), new EventEmitProcessor());
    }

    /**
     * Variant that takes the model class instead of an instance, for callers with no ready
     * default. When param is empty, the model is created by reflection on the main thread inside
     * the posted runnable.
     */
    protected <D extends BaseJSModelData, T extends JSModelProcessor> void runJSEvent(final String param, final String callback, final Class<D> modelClass, final T processor) {
        // Description used only for the JsBridge2 log entry after processing.
        String jsMethod = "method:" + modelClass.getSimpleName() + ",param：" + param + ",callback:" + callback;
        // A one-element array, because the runnable must fill in a default model later and
        // captured locals cannot be reassigned.
        final BaseJSModelData[] models = new BaseJSModelData[1];
        // Parsing happens on the calling thread, so a bad param is rejected before anything is
        // posted.
        models[0] = fromJson(param, modelClass);
        // Only a non-empty param that parses to null is rejected. For example, "{" fails with
        // JsonSyntaxException and gives null, so the callback gets status -1 and "js invoke native
        // arg of json was null." An empty param also gives null but passes this check and falls
        // through to the default model.
        if (!TextUtils.isEmpty(param) && models[0] == null) {
            onNoPermissionCallback(callback, "js invoke native arg of json was null.");
            return;
        }
        // With no handler, the event is dropped and no reply is sent.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        if (models[0] == null) {
                            try {
                                // newInstance needs an accessible no-argument constructor on
                                // modelClass; both failure cases are only printed.
                                models[0] = modelClass.newInstance();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                        // The processor gets mJSCallback as it stands at run time, and it decides
                        // whether and how to reply.
                        processor.process(mContext, models[0], callback, mJSCallback);
                        // The log entry is written after process returns, so it records only
                        // events that reached a processor.
                        final JsBridge2.LogCallback logger = JsBridge2.getInstance().getLogger();
                        if (logger != null) {
                            logger.onLog(new LogEntry(jsMethod, HJLogType.DEBUG, 1));
                        }
                    } else {
                        Logger.error("context is null");
                    }
                }
            });
        }
    }

    /**
     * Variant taking a ready instance: the instance serves as the default when param is empty, and
     * its runtime class is the parse target otherwise.
     */
    protected <D extends BaseJSModelData, T extends JSModelProcessor> void runJSEvent(final String param, final String callback, final D model, final T processor) {
        String jsMethod = "method:" + model.getClass().getSimpleName() + ",param：" + param + ",callback:" + callback;
        D result;
        if (!TextUtils.isEmpty(param)) {
            // fromJson parses into model.getClass(), so the result has the model's exact class and
            // the unchecked cast to D holds.
            result = (D) fromJson(param, model.getClass());
            if (result == null) {
                onNoPermissionCallback(callback, "js invoke native arg of json was null.");
                return;
            }
        } else {
            // With an empty param, the caller's instance goes to the processor unchanged.
            result = model;
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final D finalModel = result;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        // Runs on the main thread because of the Handler; mContext and mJSCallback
                        // are read here, at run time.
                        processor.process(mContext, finalModel, callback, mJSCallback);
                        final JsBridge2.LogCallback logger = JsBridge2.getInstance().getLogger();
                        if (logger != null) {
                            logger.onLog(new LogEntry(jsMethod, HJLogType.DEBUG, 1));
                        }
                    } else {
                        Logger.error("context is null");
                    }
                }
            });
        }
    }

    /**
     * Variant for models that carry their own behaviour: the model both holds the data and does
     * the work, so no processor is passed.
     */
    protected <D extends JsModelAction> void runJSEvent(final String param, final String callback, final D model) {
        String jsMethod = "method:" + model.getClass().getSimpleName() + ",param：" + param + ",callback:" + callback;
        D result;
        if (!TextUtils.isEmpty(param)) {
            // Same parse and unchecked cast as the instance variant, with the target class taken
            // from model.getClass().
            result = (D) fromJson(param, model.getClass());
            if (result == null) {
                onNoPermissionCallback(callback, "js invoke native arg of json was null.");
                return;
            }
        } else {
            result = model;
        }
        final D finalModel = result;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the other two variants, a null context here skips the event with no
                    // error log.
                    if (mContext != null) {
                        // The model runs itself with the context and callback name; mJSCallback is
                        // not passed on.
                        finalModel.process(mContext, finalModel, callback);
                        final JsBridge2.LogCallback logger = JsBridge2.getInstance().getLogger();
                        if (logger != null) {
                            logger.onLog(new LogEntry(jsMethod, HJLogType.DEBUG, 1));
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null instead of throwing for malformed JSON, and callers treat null as a parse
     * failure.
     */
    public <D> D fromJson(String jsonStr, Class<D> clazz) {
        D model = null;
        try {
            // Gson returns null for empty input or for the literal "null", so both reach callers
            // as null with no exception.
            model = mGson.fromJson(jsonStr, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Sends permission denials and parse failures to the JS callback as a failure reply.
     */
    private void onNoPermissionCallback(String callback, String message) {
        Logger.info(message);
        // Builds a reply such as status -1 with the given message; every reply from here carries
        // STATUS_FAIL.
        String json = JsonResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(message).toJson();
        // Goes through the static callJSMethod, so an empty callback name or a null mJSCallback
        // means the failure is only logged.
        callJSMethod(mJSCallback, callback, json);
    }

    /**
     * Used by methods with no native implementation; it shows a toast only when a context is
     * registered and never replies to JS.
     */
    private void showUnImplementToast() {
        if (mContext != null) {
            ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
        }
    }
}
