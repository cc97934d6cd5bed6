/*
 * Runs the launch screen flow. onCreate reads the destination extra and shows the privacy dialog.
 * When that dialog finishes, it starts the application once, requests the remote ad settings, and
 * then either leaves at once (first launch) or loads one splash ad. The ad listener calls
 * goToMainAndFinish when the ad ends or fails, unless the activity is paused; in that case it sets
 * jumpPending and onResume completes the exit through SplashHandler. The paused and jumpPending
 * flags are the state shared by the ad callbacks and the lifecycle methods, and whereToGo decides
 * whether leaving opens MainActivity or only finishes.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.ad.AdConfig;
import com.quavivik.dict.ad.AdEventListener;
import com.quavivik.dict.ad.AdLoader;
import com.quavivik.dict.ad.helper.AdSettingsManager;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.http.RspModel.MpADSettingEntity;
import com.quavivik.dict.ui.dialog.PermissionRequestDialogFragment;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.doraemon.api.CheckUpdatesApi;
import com.quavivik.permissiondispatcher.PermissionCallback;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionManager;
import com.quavivik.privacypolicy.process.LaunchType;
import com.quavivik.restvolley.webapi.ResponseCallback;

import app.constant.ProgressListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Launch screen. Once the privacy dialog completes, the very first launch leaves at once without
 * an ad. Later launches show one splash ad and leave when it ends. The exit destination
 * comes from EXTRA_WHERE_TO_GO.
 */
public class SplashActivity extends BasicActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Intent extra key, read once in onCreate by readWhereToGo. Its value must equal one of the
     * two WHERE_TO_GO constants below, or the default is kept.
     */
    public static final String EXTRA_WHERE_TO_GO = "WHERE_TO_GO";
    public static final String WHERE_TO_GO_MAIN = "WHERE_TO_GO_MAIN";
    /**
     * Destination that only finishes the splash and opens nothing, so the user lands on whatever
     * activity lies beneath it in the task.
     */
    public static final String WHERE_TO_GO_NONE = "WHERE_TO_GO_NONE";

    /**
     * Posts the deferred exit from onResume. It is built with this activity but holds it only
     * weakly; see SplashHandler.
     */
    private Handler handler = new SplashHandler(this);
    /**
     * True between onResume and onPause, false otherwise.
     */
    public boolean resumed = false;
    /**
     * Set in onPause and cleared in onResume. The ad callbacks check it to decide whether to leave
     * now or wait until the user returns.
     */
    private boolean paused;

    private ViewGroup adContainerThird; //第三方广告容器
    private View adFrameThird; //广告占位布局
    private ViewGroup adContainerDsp; //线索广告容器
    private View adFrameDsp; //广告占位布局
    private boolean jumpPending = false; // 延迟跳转标志，resume时候跳
    /**
     * Destination used by every exit path. It stays WHERE_TO_GO_MAIN when the intent carries no
     * valid extra.
     */
    private String whereToGo = WHERE_TO_GO_MAIN;

    /**
     * Must run after setContentView, because loadSplashAd toggles these frames and needs both
     * containers non-null.
     */
    private void initViews() {
        adContainerThird = findViewById(R.id.ad_container_third);
        adFrameThird = findViewById(R.id.ad_frame_third);
        adContainerDsp = findViewById(R.id.ad_container_dsp);
        adFrameDsp = findViewById(R.id.ad_frame_dsp);
    }

    /**
     * Leaves according to whereToGo: only WHERE_TO_GO_MAIN starts MainActivity, and any other
     * value just finishes. It is called by the first-launch branch and by the ad listener when the
     * activity is not paused.
     */
    private void goToMainAndFinish() {
        switch (whereToGo) {
            case WHERE_TO_GO_MAIN:
                MainActivity.startMain(SplashActivity.this);
                break;
            case WHERE_TO_GO_NONE:
            default:
                // DO NOTHING
                break;
        }
        // Finishing on every branch keeps the splash out of the back stack, so Back from
        // MainActivity does not come here again.
        finish();
    }

    /**
     * 加载开屏页广告
     */
    private void loadSplashAd() {
        // Picks one of two ad sources from the stored settings, then hands the chosen container to
        // AdLoader. When isSplashAdEnabled is false, the DSP position id, DSP type and DSP frame
        // are used; when it is true, the placement id, primary media type and third-party frame
        // are used. Only the first id of each array is used, and the other frame is hidden so a
        // single placeholder shows.
        String adChannel;
        String adType;
        ViewGroup adContainer;
        if (!AdSettingsManager.getInstance().isSplashAdEnabled(this)) {
            adChannel = AdConfig.Companion.getPositionIds()[0];
            adType = AdLoader.INSTANCE.getDspType();
            adContainer = adContainerDsp;
            adFrameDsp.setVisibility(View.VISIBLE);
            adFrameThird.setVisibility(View.GONE);
        } else {
            adChannel = AdConfig.Companion.getPlacementIds()[0];
            adType = AdLoader.INSTANCE.getMediaPrimeType();
            adContainer = adContainerThird;
            adFrameDsp.setVisibility(View.GONE);
            adFrameThird.setVisibility(View.VISIBLE);
        }
        // The listener decides when the splash ends: onAdJump and onAdError leave or defer
        // leaving, onAdClick only marks a deferred exit, and onAdClose does nothing.
        AdLoader.INSTANCE.loadAd(this, adContainer, adChannel, new AdEventListener() {
            //广告曝光
            @Override
            public void onAdShow(@Nullable View view, @NotNull String adChannel) {
                Log.e("adLog", "onAdShow: " + adChannel);
            }

            //广告点击
            @Override
            public void onAdClick(@Nullable View view, @NotNull String adChannel) {
                Log.e("adLog", "onAdClick: " + adChannel);
                // No navigation happens here; the flag only makes the next onResume perform the
                // exit.
                jumpPending = true;
            }

            @Override
            public void onAdJump(@Nullable View view, @NotNull String adChannel, @NotNull String errorMsg) {
                Log.e("adLog", "onAdFailed adChannel: " + adChannel + ", errorMsg: " + errorMsg);
                // Same branching as onAdError below, so both ways an ad can end go through the
                // same exit logic.
                if (paused) {
                    //如果在paused状态，则先广告跳转外部页面，再返回应用后直接进入首页
                    jumpPending = true;
                } else {
                    //如果不在paused状态，直接进首页
                    goToMainAndFinish();
                }
            }

            //广告关闭
            @Override
            public void onAdClose(@Nullable View view, @NotNull String adChannel) {

            }

            @Override
            public void onAdError(@Nullable View view, @NotNull String adChannel) {
                Log.e("adLog", "onAdDismissed: " + adChannel);
                if (paused) {
                    //如果在paused状态，则先广告跳转外部页面，再返回应用后直接进入首页
                    jumpPending = true;
                } else {
                    //如果不在paused状态，直接进首页
                    goToMainAndFinish();
                }
            }
        }, adType);
    }

    /**
     * Sends the ad-settings request and then, without waiting for its callback, chooses between
     * the first-launch exit and loading an ad. loadSplashAd therefore reads whatever
     * AdSettingsManager holds at that moment, which can be values stored by an earlier launch.
     */
    private void requestAdSettingsAndNext() {
        //请求三方广告库配置值
        DictApiRequests.fetchMpAdSetting(new ResponseCallback<MpADSettingEntity>() {
            @Override
            public void onSuccess(int statusCode, MpADSettingEntity response, Map<String, String> headers, boolean isCache, long cacheTime, String requestInfo) {
                // Only a response with data overwrites the stored settings; on failure or missing
                // data the previous values stay.
                if (response.getData() != null) {
                    Log.e("aaa", "获取广告开关成功：" + response.getData().toString());
                    AdSettingsManager.getInstance().updateAll(SplashActivity.this, response.getData());
                }
            }

            @Override
            public void onFail(int httpCode, MpADSettingEntity errorResponse, Map<String, String> headers, boolean isCache, long cacheTime, String requestInfo) {
                Log.e("aaa", "获取广告开关失败");
            }
        });
        // The flag reads as true when it was never written. A fresh install therefore takes the
        // no-ad branch once and stores false before leaving the splash.
        boolean isFirstTime = PreferenceHelper2.getBoolean(this,
                "SPLASH_AD_SCREEN", "splash_is_first_time", true);
        if (!isFirstTime) {
            // 非首次使用，走正常流程
            loadSplashAd();
        } else {
            // 首次使用，只出闪屏，不出广告，直接跳首页
            PreferenceHelper2.putBoolean(this, "SPLASH_AD_SCREEN", "splash_is_first_time", false);
            goToMainAndFinish();
        }
    }

    /**
     * Shows the permission explanation dialog once per install, and only while the stored flag is
     * false; once the flag is set, it goes straight to requestAdSettingsAndNext.
     */
    private void checkPermissionThenStart() {
        boolean requestPermissionDialogShowed = PreferenceHelper2.getBoolean(this,
                "splash_sp", "key_request_permission_dialog_has_showed", false);
        if (requestPermissionDialogShowed) {
            requestAdSettingsAndNext();
        } else {
            PermissionRequestDialogFragment.newInstance(new PermissionRequestDialogFragment.PermissionRequestListener() {
                @Override
                public void onStartRequest() {
                    // 初次打开，弹窗提示权限说明，同意后弹起系统权限
                    PermissionManager.getInstance(SplashActivity.this)
                            .request(new PermissionItem("android.permission.READ_PHONE_STATE")
                                    .needGotoSetting(false), new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // Granted, denied and disagree are all handled alike: the flow
                                    // continues and the shown flag is stored, so the dialog is not
                                    // offered again whatever the answer.
                                    requestAdSettingsAndNext();
                                    PreferenceHelper2.putBoolean(SplashActivity.this,
                                            "splash_sp", "key_request_permission_dialog_has_showed", true);
                                }

                                @Override
                                public void onDenied() {
                                    requestAdSettingsAndNext();
                                    PreferenceHelper2.putBoolean(SplashActivity.this,
                                            "splash_sp", "key_request_permission_dialog_has_showed", true);
                                }
                            });
                }

                @Override
                public void onDisagree() {
                    requestAdSettingsAndNext();
                    PreferenceHelper2.putBoolean(SplashActivity.this,
                            "splash_sp", "key_request_permission_dialog_has_showed", true);
                }

            }).show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    protected boolean lightStatusBar(){
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Views and destination are set up before the privacy dialog, so any later callback can
        // use them.
        initViews();
        readWhereToGo();
        CheckUpdatesApi.setEnvironment(2);

        // The launch type is LOGIN only for a signed-in account that is not a guest, and
        // CALL_LOGIN otherwise. Everything after this point waits for the dialog's progress
        // listener.
        PrivacyPolicyHelper.showPrivacyPolicyDialog(this,
                AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()
                        ? LaunchType.LOGIN : LaunchType.CALL_LOGIN, new ProgressListener() {
                    @Override
                    public void onProgress(boolean isFinished, int progress) {
                        // Progress reports before completion are ignored; only the finished report
                        // moves the flow on.
                        if (isFinished) {
                            // 开启APP
                            if (!AppApplication.started) {
                                // startApp is called only while AppApplication.started is false;
                                // the ad flow follows in either case.
                                AppApplication.getInstance().startApp();
                            }
                            requestAdSettingsAndNext();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // On a dialog error the splash closes without going anywhere, whatever
                        // whereToGo holds.
                        SplashActivity.this.finish();
                    }
                });


    }


    /**
     * Opens the splash with the MAIN destination; a null context is ignored. NEW_TASK is added
     * only for contexts that are not an Activity, which Android requires to start an activity from
     * outside one.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SplashActivity.class);
        // setFlags replaces any earlier flags, so it must come before the addFlags call below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_WHERE_TO_GO, WHERE_TO_GO_MAIN);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start(Context) but passes the caller's destination. readWhereToGo ignores any value
     * other than the two WHERE_TO_GO constants, and MAIN is then used.
     */
    public static void start(Context context, String whereToGo) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_WHERE_TO_GO, whereToGo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Takes the extra only if it equals a known constant. For example, null, empty or an unknown
     * string leaves whereToGo at WHERE_TO_GO_MAIN, while WHERE_TO_GO_NONE is taken as given.
     */
    private void readWhereToGo() {
        String whereTo = getIntent().getStringExtra(EXTRA_WHERE_TO_GO);
        if (!TextUtils.isEmpty(whereTo)) {
            switch (whereTo) {
                case WHERE_TO_GO_NONE:
                case WHERE_TO_GO_MAIN:
                    this.whereToGo = whereTo;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; whereToGo keeps the value read in onCreate.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // From here on, ad callbacks that arrive while another screen is in front defer the exit
        // instead of navigating.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        paused = false;
        // Completes an exit deferred by the ad listener. MAIN goes through the handler, which
        // rechecks the activity before opening MainActivity, while NONE finishes directly.
        if (jumpPending) {
            switch (whereToGo) {
                case WHERE_TO_GO_MAIN:
                    handler.sendEmptyMessage(0);
                    break;
                case WHERE_TO_GO_NONE:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    //静态Handler内部类，避免内存泄露
    private static class SplashHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a finished splash reachable; get returns null
         * once the activity has been collected.
         */
        private final WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SplashActivity activity = activityRef.get();
            if (activity != null) {
                // Skips navigation when the activity is gone or isActive reports false, so a late
                // message cannot open MainActivity from a dead splash.
                if (activity.isActive()) {
                    // Always opens MainActivity, because only the MAIN branch of onResume sends
                    // this message.
                    MainActivity.startMain(activity);
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected int statusBarColor() {
        return 0;
    }
}
