/*
 * Turns an incoming deep-link URI into navigation and then closes itself. On each resume it reads
 * the current intent, which onNewIntent swaps in first. It records a tracking event when the link
 * carries hj_activity_info. It then dispatches by scheme and host: one pair routes by URI path
 * through ActivityRouter in handleUri, and the other opens a word detail screen from intent extras
 * or else the main screen. An intent without data is ignored and the activity is not finished.
 */
package com.quavivik.dict.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointTypeInt;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

import java.util.HashMap;

import common.AccountActivity;
import common.AccountManager;
import common.AutomaticUpdater;
import common.BuriedPointManager;
import common.Lex;
import common.LexManager;
import common.ActivityRouter;
import com.quavivik.bisdk.api.session.SessionManager;
import common.SettingsHelper;
import common.UserCenterActivity;
import common.WebNavigator;

/**
 * 处理各种协议的Activity {@linkplain ActivityRouter}
 */
public class SchemeActivity extends BasicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that handleIntent, run later from onResume, sees the
		// newest link instead of the one that first started this activity.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Handling runs on every resume rather than in onCreate, so both the first launch and
		// links delivered through onNewIntent pass through it.
		handleIntent();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			String host = uri.getHost();

			// Tracking does not depend on routing: the event is sent whenever the parameter is
			// non-empty, even if the scheme and host match neither branch.
			String activityInfo = uri.getQueryParameter("hj_activity_info");
			if (!TextUtils.isEmpty(activityInfo)) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("hj_activity_info", activityInfo);
				BuriedPointManager.track(this, BuriedPointTypeInt.SCHEME_BOOT_UP, params);
			}

			// A link with any other scheme and host pair opens nothing but still finishes the
			// activity.
			if ("hjdict".equals(scheme) && "dict.examplecorp.example".equals(host)) {
				handleUri(uri);
			} else if ("examplecorp".equals(scheme) && "com.quavivik.dict".equals(host)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String word = bundle.getString("word");
					// getInt yields 0 when the extras have no "type" key. A bundle without "word"
					// launches nothing, while a missing bundle opens the main screen.
					int type = bundle.getInt("type");
					if (word != null) {
						WordDetailActivity.launch(this, word, type, false);
					}
				} else {
					MainActivity.startMain(this);
				}
			}

			finish();
		}
	}

	private void handleUri(Uri uri) {
		String activityName = uri.getPath();
		if (!TextUtils.isEmpty(activityName)) {
			// Strips the leading slash only when more than one character follows it, so
			// "/translate" becomes "translate" but "/a" stays "/a".
			if (activityName.charAt(0) == '/' && activityName.length() > 2) {
				activityName = activityName.substring(1);
			}
			// Names that ActivityRouter resolves are handled below. Unresolved names fall through
			// to the web, bbs and update-check branches.
			Class<?> activityClazz = ActivityRouter.getActivityClass(activityName);
			if (activityClazz != null) {
				if ("dictionary".equals(activityName)) {
					MainActivity.startMainWithTab(this, 0);
				} else if ("translate".equals(activityName)) {
					MainActivity.startMainWithTab(this, 1);
				} else if ("glossary".equals(activityName)) {
					MainActivity.startMainWithTab(this, 2);
				} else if ("league".equals(activityName)) {
					LeagueActivity.start(this);
				} else if ("login".equals(activityName)) {
					AccountManager ag = AccountManager.getInstance();
					if (ag.isLogin() && !ag.getUser().isGuest()) {
						// 已经注册登录 跳转个人中心
						UserCenterActivity.start(this);
					} else {
						// 游客 全部注销 重新进入AccountActivity登录
						AccountManager.getInstance().logout();
						SettingsHelper.setBoolean("is_mail_register_disabled", false);
						AccountActivity.start(this);
					}
				} else if ("word_detail".equals(activityName)) {
					// word_detail?word=your_query&type=2
					String word = uri.getQueryParameter("word");
					String wordArea = uri.getQueryParameter("type");
					String wordExt = uri.getQueryParameter("wordExt");
					boolean showSearch = uri.getBooleanQueryParameter("showSearch", true);
					Lex lex = LexManager.getLex(wordArea, "cn");
					// The detail page opens only when both query parameters are present and the
					// type value yields a lex; otherwise the link does nothing.
					if (wordArea != null && word != null && lex != null) {
						WordDetailActivity.launchInternal(this, word, lex.getId(), true, wordExt, showSearch);
					}
				} else if ("evaluate".equals(activityName)) {
					String word = uri.getQueryParameter("word");
					if (!TextUtils.isEmpty(word)) {
						VoiceEvaluateActivity.start(this, word);
					}
				} else {
					Intent activityIntent = new Intent(this, activityClazz);
					activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(activityIntent);
				}
			} else if ("web".equals(activityName) || "bbs".equals(activityName)) {
				String path = uri.getQueryParameter("url");
				WebNavigator.getInstance().open(this, path);
			} else if (TextUtils.isEmpty(activityName) == false) {
				if (SessionManager.getInstance().getState() == 1) {
					MainActivity.startMain(this);
				}
				// An unrecognized route starts an update check for this package. The callback
				// shows a toast, and in its else branch it also starts the update with the
				// returned version.
				final AutomaticUpdater updater = new AutomaticUpdater(this, R.drawable.ic_launcher, "示例词典");
				updater.checkUpdate("com.quavivik.dict", new AutomaticUpdater.CheckVersionListener() {
					@Override
					public void checkVersionListener(boolean isNeedUpdate, VersionInfo version) {
						if (isNeedUpdate) {
							Toast.makeText(SchemeActivity.this, R.string.toast_not_support_scheme, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(SchemeActivity.this, R.string.toast_need_update_support_scheme, Toast.LENGTH_LONG).show();
							updater.update(version, false);
						}
					}
				});
			}
		} else {
			// An empty path, such as a link with only the host, opens the main screen.
			MainActivity.startMain(this);
		}
	}

}
