/*
 * Shows the launch splash screen, choosing between a DSP splash view and a GDT SplashAD from a
 * flag stored on an earlier launch, then opens MainActivity and finishes. onCreate reads that flag
 * and inflates the matching layout. It then starts three asynchronous config loads, which re-roll
 * the splash and native-feed flags for the next launch. Finally it loads the ad, either at once
 * or, on Android M and later, after a permission request. Every route to the main screen ends in
 * goToMain or in an empty message to WelcomeHandler. canJump and jumpPending, written by the GDT
 * callbacks and by onPause/onResume, hold a jump back until the activity is in the foreground.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonSyntaxException;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.source.model.GDTConfig;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.interf.PreparedListener;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.framework.env.HJEnvironment;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import com.quavivik.dict.framework.bi.BuriedPointReporter;
import common.PermissionListener;
import common.PermissionHelper;
import common.ErrorLogger;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import common.StatisticsReporter;
import app.hybrid.BaseModel;
import app.hybrid.HybridConfig;
import app.hybrid.ResourceItem;
import common.DspSplashOptions;
import common.DspSplashView;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.common.util.Logger;

/**
 * 启动Activity
 * */
public class WelcomeActivity extends BasicActivity implements SplashADListener {

	public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
	public static final String GDT_SPLASH_POSITION_ID = "YOUR_GDT_SPLASH_POSITION_ID"; // 开屏ad id

	/**
	 * Chosen in loadDspSplash: the alpha id when the environment equals ENV_ALPHA, the default id
	 * otherwise.
	 */
	private static final String DSP_ALPHA_ID = "240";
	private static final String DSP_DEFAULT_ID = "131";

	/**
	 * Each name is used twice: with ".json" appended as the resource to load, and on its own as
	 * the key passed to getJsonValue.
	 */
	private static final String NATIVE_DISCOVERY_CONFIG_NAME = "gdt_native_discovery";
	private static final String NATIVE_INDEX_CONFIG_NAME = "gdt_native_index";
	private static final String SPLASH_CONFIG_NAME = "gdt_p";
	
	private ViewGroup splashContainer;
	private TextView skipView;
	private ImageView splashHolder;

	private SplashAD splashAd;
	
	private DspSplashView dspSplashView;

	/**
	 * Set by the DSP onDataLoaded callback and read in onResume, which resets it to false and
	 * jumps to the main screen through the handler.
	 */
	private boolean dspLoaded;

	/**
	 * Every message sent here, immediate or delayed, leads to the same jump to MainActivity, so
	 * the message code 0 carries no meaning.
	 */
	private Handler handler = new WelcomeHandler(this);

	/**
	 * Used on the GDT path only: onPause sets it to false and onResume sets it to true, so a
	 * dismissed ad jumps at once only while the activity is resumed.
	 */
	public boolean canJump = false;
	/**
	 * Set when the ad is dismissed while canJump is false, so that the next onResume performs the
	 * jump it held back.
	 */
	public boolean jumpPending = false;
	/**
	 * Minimum time in milliseconds from loadSplashAd to navigation after a failed GDT load; see
	 * onNoAD.
	 */
	private int splashTimeout = 2000;
	/**
	 * Written by loadSplashAd and read by onNoAD to measure how long the failed request took.
	 */
	private long startTime = 0;

	private static final String LOG_TAG = "kkkkkkkk";
	private static final String SKIP_FORMAT = "点击跳过 %d";

	/**
	 * 持有弱引用，避免内存泄露
	 */
	static class WelcomeHandler extends Handler {

		private final WeakReference<WelcomeActivity> activityRef;

		WelcomeHandler(WelcomeActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference yields null once the activity has been collected, and isActive is
			// checked too, so a late message does nothing instead of starting MainActivity again.
			WelcomeActivity actividy = activityRef.get();
			Logger.d("AD_DEMO", "activity ：" + actividy + " activity.isActive：" + (actividy != null && actividy.isActive()));
			if (actividy != null && actividy.isActive()) {
				MainActivity.startMain(actividy);
				actividy.finish();
			}
		}
	}

	@Override
	public int statusBarColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public boolean lightStatusBar() {
		return true;
	}

	// 是否使用广点通开屏广告
	private static boolean useGdtSplash = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the choice that loadSplashConfig saved on an earlier launch, defaulting to DSP;
		// the load started below on this launch affects only the next one.
		useGdtSplash = PreferenceHelper2.getBoolean(getApplicationContext(), "SPLASH_AD_SCREEN", "is_qq_gdt", false);
		Logger.d(LOG_TAG, "onCreate isGDT --> " + useGdtSplash);
		if (!useGdtSplash) {
			setContentView(R.layout.welcome_layout);
			dspSplashView = (DspSplashView) findViewById(R.id.dsp_splash);
		} else {
			// 广点通
			setContentView(R.layout.activity_gdt_splash);
			splashContainer = (ViewGroup) findViewById(R.id.splash_container);
			skipView = (TextView) findViewById(R.id.skip_view);
			splashHolder = (ImageView) findViewById(R.id.splash_holder);
			// 打开页面
			BuriedPointReporter.reportEvent(this, BuriedPointType.GDTSPLASH_IN, null);
		}
		// The two native-feed flags are only logged here; the loaders below rewrite them for later
		// use.
		boolean isNativeIndexGDT = PreferenceHelper2.getBoolean(getApplicationContext(), "NATIVE_INDEX_AD_SCREEN", "native_index_is_qq_gdt", false);
		Logger.d(LOG_TAG, "onCreate isNativeIndexGDT --> " + isNativeIndexGDT);
		boolean isNativeDiscoveryGDT = PreferenceHelper2.getBoolean(getApplicationContext(), "NATIVE_DISCOVERY_AD_SCREEN", "native_discovery_is_qq_gdt", false);
		Logger.d(LOG_TAG, "onCreate isNativeDiscoveryGDT --> " + isNativeDiscoveryGDT);
		StatisticsReporter.report(2);
        // These three loads run independently of the splash flow and only write preferences.
        loadSplashConfig();
        loadNativeIndexConfig();
        loadNativeDiscoveryConfig();
		// On M and later the ad loads only from the permission callback, and a denial opens the
		// main screen with no ad.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermissionThenLoad();
		} else if (!useGdtSplash) {
			loadDspSplash();
		} else {
			loadSplashAd(this, splashContainer, skipView, GDT_APP_ID, GDT_SPLASH_POSITION_ID, this, 0);
		}
	}


	/**
	 * 加载开屏广告
	 */
	private void loadSplashAd(Activity activity, ViewGroup adContainer,
			View skipContainer, String appId, String posId,
			SplashADListener adListener, int fetchDelay) {
		// Recorded before the SplashAD is created, so the delay in onNoAD counts from the request.
		startTime = System.currentTimeMillis();
		// The instance is kept in splashAd, and its results arrive through this activity's
		// SplashADListener methods, passed in as adListener.
		splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
	}

	private void checkPermissionThenLoad() {
		PermissionHelper.requestPermission(this, new PermissionListener() {
			@Override
			public void permissionGranted() {
				if (!useGdtSplash) {    // dsp
					loadDspSplash();
				} else {    // gdt
					loadSplashAd(WelcomeActivity.this, splashContainer, skipView, GDT_APP_ID, GDT_SPLASH_POSITION_ID, WelcomeActivity.this, 0);
				}
			}

			@Override
			public void permissionDenied() {
				goToMain();
			}
		});
	}

	private void loadDspSplash() {
		HJEnvironment environment = AppConfig.getInstance().getEnvironment();
		String id = HJEnvironment.ENV_ALPHA.equals(environment) ? DSP_ALPHA_ID : DSP_DEFAULT_ID;

		DspSplashOptions.DspSplashOptionsBuilder optionsBuilder = new DspSplashOptions.DspSplashOptionsBuilder();
		optionsBuilder.setListener(new DspSplashView.DspSplashListener() {
			@Override
			public void onDismiss() {
				// Calls goToMain directly, without the handler's isActive check.
				goToMain();
			}

			@Override
			public void onSplashClick() {

			}

			@Override
			public void onSplashFailed() {
				// A failed DSP load jumps through the handler with no delay.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onDataLoaded(DSPEntity.DataBean dataBean) {
				dspLoaded = true;
			}
		});
		optionsBuilder.setShowSkip(true);
		optionsBuilder.setFullScreen(true);
		optionsBuilder.setLogoRes(R.drawable.lanuch_logo);
		optionsBuilder.setBgRes(R.drawable.bg_common_white);
		optionsBuilder.setSkipTextColor(Color.WHITE);
		// All times are in milliseconds: a minimum show time of 1000, a cache setting of 2 * 60 *
		// 60 * 1000 = 7,200,000 (two hours) and a timeout of 30 * 1000 = 30,000.
		optionsBuilder.setMinShowTime(1000);
		optionsBuilder.setPreload(true);
		optionsBuilder.setCacheMillis(2 * 60 * 60 * 1000);
		optionsBuilder.setTimeoutMillis(30 * 1000);
		DspSplashOptions dspSplashOptions = optionsBuilder.build();
		dspSplashView.setDSPSplashOptions(dspSplashOptions);
		// When the daily cap is reached, no ad is requested and the main screen opens after 1000
		// ms.
		if (shouldShowDsp()) {
			dspSplashView.showAd(id);
		} else {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
		// Runs after shouldShowDsp and whether or not an ad was shown. So the check sees the count
		// without this launch: a count of 99 shows an ad and stores 100, and the next launch on
		// the same day then skips the ad.
		recordSplashInit();
	}

	private boolean shouldShowDsp() {
		long lastTime = PreferenceHelper2.getLong(this, "statistics_config", "splash_init_time");
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTime(new Date());
		int dayNow = calendarNow.get(Calendar.DAY_OF_YEAR);
		int yearNow = calendarNow.get(Calendar.YEAR);
		// The same Calendar is reused for the stored time, so the current day and year must be
		// read before this call.
		calendarNow.setTime(new Date(lastTime));
		int dayLast = calendarNow.get(Calendar.DAY_OF_YEAR);
		int yearLast = calendarNow.get(Calendar.YEAR);
		// The daily counter resets only when today is in a different year than, or has a greater
		// day-of-year than, the last recorded init. Otherwise ads are allowed while fewer than 100
		// inits have been recorded.
		if (yearNow != yearLast || dayNow > dayLast) {
			PreferenceHelper2.putInt(this, "statistics_config", "splash_init_count", 0);
			return true;
		}
		int count = PreferenceHelper2.getInt(this, "statistics_config", "splash_init_count");
		return count < 100;
	}
	
	private void recordSplashInit() {
		// Stores the time of this launch, which the next shouldShowDsp compares by year and day of
		// year, and adds one to the count.
		PreferenceHelper2.putLong(this, "statistics_config", "splash_init_time", System.currentTimeMillis());
		int count = PreferenceHelper2.getInt(this, "statistics_config", "splash_init_count") + 1;
		PreferenceHelper2.putInt(this, "statistics_config", "splash_init_count", count);
	}

	/**
	 * 开屏广告关闭回调
	 */
	@Override
	public void onADDismissed() {
		Logger.d("AD_DEMO", "SplashADDismissed");
		jumpToNext();
	}

	/**
	 * 广告拉取失败回调
	 */
	@Override
	public void onNoAD(AdError error) {
		Logger.d("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
				error.getErrorCode(), error.getErrorMsg()));
		// 如果加载广告失败，则延时跳转
		long elapsedTime = System.currentTimeMillis() - startTime;
		// Pads the failure up to splashTimeout: with 2000 ms, a failure after 500 ms waits 1500
		// ms, and one after 2500 ms jumps at once.
		long delay = elapsedTime > splashTimeout ? 0 : splashTimeout - elapsedTime;
		handler.sendEmptyMessageDelayed(0, delay);

		HashMap<String, String> data = new HashMap<>();
		data.put("code", String.valueOf(error.getErrorCode()));
		data.put("msg", error.getErrorMsg());
		// Reports the SDK error code and message under the keys code and msg.
		BuriedPointReporter.reportEvent(this, BuriedPointType.GDTSPLASH_FAIL, data);
	}

	/**
	 * 跳转到下个页面
	 */
	private void jumpToNext() {
		Logger.d("AD_DEMO", "next canJump:" + canJump);
		// A dismissal while paused sets canJump, which onResume sets again anyway, and marks the
		// jump pending; onResume then sends the message.
		if (canJump) {
			handler.sendEmptyMessage(0);
		} else {
			canJump = true;
			jumpPending = true;
		}
	}

	/**
	 * 开屏广告成功展示回调 隐藏背景和logo
	 */
	@Override
	public void onADPresent() {
		Logger.d("AD_DEMO", "SplashADPresent");
		// Only the GDT layout has this view, so the method relies on useGdtSplash being true.
		splashHolder.setVisibility(View.INVISIBLE); // 展示广告成功时需要隐藏背景和logo

		// 成功展示广点通开屏广告
		BuriedPointReporter.reportEvent(this, BuriedPointType.GDTSPLASH_SHOWSUCCESS, null);
	}

	/**
	 * 开屏广告点击回调
	 */
	@Override
	public void onADClicked() {
		Logger.d("AD_DEMO", "SplashADClicked");

		// 点击广点通开屏广告
		BuriedPointReporter.reportEvent(this, BuriedPointType.GDTSPLASH_CLICK, null);
	}

	/**
	 * 开屏广告倒计时回调
	 * 
	 * @param Millis 剩余展示时间（毫秒）
	 */
	@Override
	public void onADTick(long Millis) {
		// 跳过倒计时提示
		Logger.d("AD_DEMO", "SplashADTick " + Millis + "ms");
		// Rounds to whole seconds: 2400 ms shows 2 and 2600 ms shows 3.
		skipView.setText(String.format(SKIP_FORMAT, Math.round(Millis / 1000f)));
	}

	/**
	 * 广告曝光回调
	 */
	@Override
	public void onADExposure() {
		Logger.d("AD_DEMO", "SplashADExposure");
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The DSP view is paused and resumed with the activity, but only after it reports isReady.
		if (!useGdtSplash) {
			if (dspLoaded) {
				dspLoaded = false;
				handler.sendEmptyMessage(0);
			}
			if (dspSplashView.isReady()) {
				dspSplashView.resume();
			}
		} else {
			// Set before jumpPending is checked, so an ad dismissed later jumps at once through
			// jumpToNext.
			canJump = true;
			if (jumpPending) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		if (!useGdtSplash) {
			dspSplashView.pause();
		} else {
			// Makes a dismissal that arrives while paused wait for onResume instead of jumping in
			// the background.
			canJump = false;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest intent when this activity is delivered a new one.
		setIntent(intent);
	}

	/**
	 * 跳转至主页面
	 */
	private void goToMain() {
		MainActivity.startMain(this);
		finish();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		// Needed when the context is not an Activity, since Android requires a new task then.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	/**
	 * 获取开屏广告的配置信息
	 */
	private void loadSplashConfig() {
		Logger.d(LOG_TAG, "loadGDTSplashConfig ");
		ResourceItem request = new ResourceItem(SPLASH_CONFIG_NAME + ".json", HJKitResourceType.CONFIG);
		DoraemonManager.getInstance().loadResource(WelcomeActivity.this, request, new PreparedListener() {
			@Override
			public <D extends BaseModel> void onPreparedFinished(D resource) {

				// Stays empty unless the resource is a HybridConfig, so any other result, or a
				// null or empty value, returns below with the flag unchanged.
				String str = "";
				if (resource instanceof HybridConfig) {
					str = ((HybridConfig) resource).getJsonValue(SPLASH_CONFIG_NAME);
				}
				Logger.d(LOG_TAG, "splash onPreparedFinished: " + str);
				if (str == null || str.isEmpty()) {
					return;
				}

				// A parse failure is logged and leaves config null, so the stored flag keeps its
				// earlier value.
				GDTConfig config = null;
				try {
					config = JsonUtils.fromJson(str, GDTConfig.class);
				} catch (IllegalStateException | JsonSyntaxException e) {
					ErrorLogger.log("JSONException", e.getMessage(), e);
					ErrorLogger.log(e);
				}
				if (config == null) {
					return;
				}

				int temp = (int)(Math.random() * 100);
				Logger.d(LOG_TAG, "splash config.is_gdt: " + config.is_gdt + " temp: " + temp);
				// temp is 0 to 99, so the < check gives GDT for is_gdt of 100 values: is_gdt
				// = 30 picks GDT 30% of the time, 0 or less never does, 100 or more
				// always does. The choice is stored for the next
				// launch, since onCreate has already read the flag.
				if (temp < config.is_gdt) {
					PreferenceHelper2.putBoolean(getApplicationContext(), "SPLASH_AD_SCREEN", "is_qq_gdt", true);
					Logger.d(LOG_TAG, "Splash下次显示广点通");
				} else {
					PreferenceHelper2.putBoolean(getApplicationContext(), "SPLASH_AD_SCREEN", "is_qq_gdt", false);
					Logger.d(LOG_TAG, "Splash下次显示DSP");
				}
			}
		});
    }

    /**
	 * 获取发现页面信息流的配置信息
	 */
	private void loadNativeIndexConfig() {
		Logger.d(LOG_TAG, "loadGDTNativeIndexConfig ");
		// Loads the gdt_native_discovery config and writes the NATIVE_DISCOVERY_AD_SCREEN flag
		// that onCreate logs as isNativeDiscoveryGDT.
		ResourceItem request = new ResourceItem(NATIVE_DISCOVERY_CONFIG_NAME + ".json", HJKitResourceType.CONFIG);
		DoraemonManager.getInstance().loadResource(WelcomeActivity.this, request, new PreparedListener() {
			@Override
			public <D extends BaseModel> void onPreparedFinished(D resource) {

				String str = "";
				if (resource instanceof HybridConfig) {
					str = ((HybridConfig) resource).getJsonValue(NATIVE_DISCOVERY_CONFIG_NAME);
				}
				Logger.d(LOG_TAG, "nativeIndex onPreparedFinished: " + str);
				if (str == null || str.isEmpty()) {
					return;
				}

				GDTConfig config = null;
				try {
					config = JsonUtils.fromJson(str, GDTConfig.class);
				} catch (IllegalStateException | JsonSyntaxException e) {
					ErrorLogger.log("JSONException", e.getMessage(), e);
					ErrorLogger.log(e);
				}
				if (config == null) {
					return;
				}

				int temp = (int)(Math.random() * 100);
				Logger.d(LOG_TAG, "nativeIndex config.is_gdt: " + config.is_gdt + " temp: " + temp);
				// Uses <= where the splash roll uses <: with temp from 0 to 99, is_gdt = 30 picks
				// GDT on 31 of 100 values, is_gdt = 0 still picks it when temp is 0, and 99 or
				// more always picks it.
				if (temp <= config.is_gdt) {
					PreferenceHelper2.putBoolean(getApplicationContext(), "NATIVE_DISCOVERY_AD_SCREEN", "native_discovery_is_qq_gdt", true);
					Logger.d(LOG_TAG, "nativeIndex 下次显示广点通");
				} else {
					PreferenceHelper2.putBoolean(getApplicationContext(), "NATIVE_DISCOVERY_AD_SCREEN", "native_discovery_is_qq_gdt", false);
					Logger.d(LOG_TAG, "nativeIndex下次显示DSP");
				}
			}
		});
    }

    /**
	 * 获取首页信息流的配置信息
	 */
	private void loadNativeDiscoveryConfig() {
		Logger.d(LOG_TAG, "loadGDTNativeDiscoveryConfig ");
		// Loads the gdt_native_index config and writes the NATIVE_INDEX_AD_SCREEN flag that
		// onCreate logs as isNativeIndexGDT.
		ResourceItem request = new ResourceItem(NATIVE_INDEX_CONFIG_NAME + ".json", HJKitResourceType.CONFIG);
		DoraemonManager.getInstance().loadResource(WelcomeActivity.this, request, new PreparedListener() {
			@Override
			public <D extends BaseModel> void onPreparedFinished(D resource) {

				String str = "";
				if (resource instanceof HybridConfig) {
					str = ((HybridConfig) resource).getJsonValue(NATIVE_INDEX_CONFIG_NAME);
				}
				Logger.d(LOG_TAG, "NativeDiscovery onPreparedFinished: " + str);
				if (str == null || str.isEmpty()) {
					return;
				}

				GDTConfig config = null;
				try {
					config = JsonUtils.fromJson(str, GDTConfig.class);
				} catch (IllegalStateException | JsonSyntaxException e) {
					ErrorLogger.log("JSONException", e.getMessage(), e);
					ErrorLogger.log(e);
				}
				if (config == null) {
					return;
				}

				int temp = (int)(Math.random() * 100);
				Logger.d(LOG_TAG, "NativeDiscovery config.is_gdt: " + config.is_gdt + " temp: " + temp);
				// The same <= rule as the discovery roll, so is_gdt = 50 picks GDT on 51 of the
				// 100 possible values of temp.
				if (temp <= config.is_gdt) {
					PreferenceHelper2.putBoolean(getApplicationContext(), "NATIVE_INDEX_AD_SCREEN", "native_index_is_qq_gdt", true);
					Logger.d("GDTNativeUtil", "NativeDiscovery 下次显示广点通");
				} else {
					PreferenceHelper2.putBoolean(getApplicationContext(), "NATIVE_INDEX_AD_SCREEN", "native_index_is_qq_gdt", false);
					Logger.d("GDTNativeUtil", "NativeDiscovery 下次显示DSP");
				}
			}
		});
    }
}
