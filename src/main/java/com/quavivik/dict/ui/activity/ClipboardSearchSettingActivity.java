/*
 * Toggles clipboard lookup and auto-pronunciation, each stored as an "open" or "close" string in
 * the shared ApplicationConfiguration. Both switches take their starting state from that
 * configuration. Turning lookup on starts ClipboardService and shows the audio row; turning it off
 * stops the service and hides the row. Each toggle also sends an analytics report carrying the
 * localized start or close label. Configuration changes are flushed to storage only in onPause.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.service.ClipboardService;
import com.quavivik.dict.ui.dialog.AlertDialogBuilder2;
import com.quavivik.dict.ui.widget.SwitchButton;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.StringHelper;

import java.util.HashMap;

public class ClipboardSearchSettingActivity extends AbstractSettingsActivity {
	final ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();
	
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ClipboardSearchSettingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void customInitialize() {
		super.customInitialize();
		
		final SwitchButton openButton = (SwitchButton)findViewById(R.id.settings_clipboard_search_open);
		final SwitchButton audioButton = (SwitchButton)findViewById(R.id.settings_clipboard_search_audio);
		final RelativeLayout audioLayout = (RelativeLayout) findViewById(R.id.settings_clipboard_search_audio_layout);

		// Any value other than "open", including null when unset, counts as off and hides the
		// audio option.
		if("open".equals(configuration.getConfiguration(ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID))) {
			openButton.setChecked(true);
			audioLayout.setVisibility(View.VISIBLE);
		}else {
			openButton.setChecked(false);
			audioLayout.setVisibility(View.GONE);
		}

		// These setChecked calls run before the listeners below are attached, so restoring the
		// saved state neither rewrites the configuration nor sends reports.
		if("open".equals(configuration.getConfiguration(ConfigFieldIds.AUTO_PRONOUNCE_ID))) {
			audioButton.setChecked(true);
		}else {
			audioButton.setChecked(false);
		}

		openButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HashMap<String, String> params = new HashMap<String, String>();
				if(isChecked) {
					configuration.setConfiguration(ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID, "open");
					// startClipboardService returns early if the service is already running, so
					// repeated toggles don't start it twice.
					startClipboardService(ClipboardSearchSettingActivity.this);
					audioLayout.setVisibility(View.VISIBLE);
					params.put("result", getResources().getString(R.string.start));
				} else {
					configuration.setConfiguration(ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID, "close");
					stopClipboardService();
					audioLayout.setVisibility(View.GONE);
					params.put("result", getResources().getString(R.string.close));
				}
				BuriedPointReporter.report(ClipboardSearchSettingActivity.this,
						BuriedPointType.MY_COPY_SET, params);
			}
		});

		audioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HashMap<String, String> params = new HashMap<String, String>();
				if(isChecked) {
					// 显示弹层提示
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							configuration.setConfiguration(ConfigFieldIds.AUTO_PRONOUNCE_ID, "open");
							AlertDialogBuilder2.getInstance()
									.create(ClipboardSearchSettingActivity.this)
									.setMessageText(StringHelper.getStringById(R.string.settings_clipboard_runtime_wifi_warn))
									.setPositiveButton(StringHelper.getStringById(R.string.alertDialog_confirm),
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
												}
											}).show();
						}
					}.sendEmptyMessage(0);
					params.put("result", getResources().getString(R.string.start));
				}else {
					// Turning pronunciation off writes the value at once and shows no dialog.
					configuration.setConfiguration(ConfigFieldIds.AUTO_PRONOUNCE_ID, "close");
					params.put("result", getResources().getString(R.string.close));
				}
				BuriedPointReporter.report(ClipboardSearchSettingActivity.this,
						BuriedPointType.MY_COPY_AUDIO, params);
			}
		});


	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.settings_clipboard_search_layout;
	}
	
	@Override
	protected void onPause() {
		// 在设置页面返回的时候，才把首选项数据同步到持久化存储里面
		ApplicationConfiguration.getInstance().sync();

		super.onPause();
	}
	
	// 启动剪贴板搜索服务
	public static void startClipboardService(Context context) {
		// The running check uses the class name, and a second start request is skipped.
		if(DictAppUtils.isServiceRunning(context, ClipboardService.class.getName())) {
			return;
		}

		try {
			// 启动剪贴板监听服务
			Intent intent = new Intent(context, ClipboardService.class);
			// On API 26 and later the service is started with startForegroundService, which the
			// platform requires to be followed soon after by the service calling startForeground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		}catch (Exception e) {
			LogUtils2.logError("TAG_CRASH","Exception: ClipboardService starting failed!");
		}
	}

	// 停止剪贴板搜索服务
	public void stopClipboardService() {
		// Stopping a service that is not running has no effect.
		Intent intent = new Intent(this, ClipboardService.class);
		stopService(intent);
	}
}
