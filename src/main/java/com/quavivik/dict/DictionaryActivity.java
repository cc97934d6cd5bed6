/*
 * Main dictionary screen: a query box, a WebView that shows results or the bundled home page, and
 * buttons for type, search, sound and notebook. A search handed over from another screen arrives
 * as an intent whose whichActivity extra is 0; onCreate, onNewIntent and onResume each check for
 * it and remove it once handled, so one intent runs one search. Hotword groups are kept per
 * language in the Settings preferences, seeded from a bundled asset on first run and refreshed by
 * GetHotwordTask when the stored date is not today. Page scripts read the current state through
 * the javatojs bridge, and codes 3 (a history pick) and 15 (the gesture signal) on myHandler are
 * handled in processMessage.
 */
package com.quavivik.dict;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Date;

import com.quavivik.common.util.DateUtil;

import o.AdStore;
import o.ClearHistoryListener;
import common.HandlerGestureListener;
import o.HistoryAdapter;
import o.HotwordTask;
import core.RawWordUpdater;
import o.SharedState;
import o.SwitchHotwordRunnable;
import o.UrlChecker;
import o.WebTouchListener;

public class DictionaryActivity extends BaseActivityForQuery implements
		View.OnClickListener {
	/**
	 * Preference keys, one per hotword group; their order also fixes the order of the hotword
	 * array.
	 */
	private static final String[] HOTWORD_TYPES = { "enHotWord", "jpHotWord",
			"frHotWord", "krHotWord" };
	/**
	 * Maps a type index to a hotword group: index 0 uses group 0, indexes 1 and 2 share group 1,
	 * and indexes 3 and 4 use groups 2 and 3.
	 */
	private static final int HOTWORD_INDEX[] = { 0, 1, 1, 2, 3 };
	private AlertDialog history_dialog;
	public static SharedState sharedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("DictionaryActivity", "onCreate");
		// The default 10 means no extra, and 0 marks a search handed over from another screen. The
		// extra is removed before searching so the onResume that follows does not repeat it.
		if (getIntent().getIntExtra("whichActivity", 10) == 0) {
			Log.e("DictionaryActivity", "onCreate---in");
			isSearchFromAnotherActivity = true;
			getIntent().removeExtra("whichActivity");
			setEditText(getIntent().getStringExtra("word"));
			currentInfo.setType(getIntent().getIntExtra("type", 11));
			setDictChooseIcon();
			dict_doSearch();
		}
	}

	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.dictionary);
	};

	protected void initSearchListAdapter() {
		super.initSearchListAdapter();
		initSearchListAdapter(R.layout.dropdown_items);
	}

	@Override
	protected void initViews() {
		super.initViews();
		startGuideActivity();
		dictionaryInit();
		setHotwords();

		getIntent().putExtra("currentInfo", currentInfo);

	}

	private void startGuideActivity() {
		SharedPreferences settings = getSharedPreferences("Settings",
				MODE_PRIVATE);
		SharedPreferences.Editor editor;
		// The flag defaults to true, so the guide opens on first launch; it is written false
		// before the guide starts, so it shows only once.
		boolean userGuide = settings.getBoolean("userGuide", true);
		if (userGuide) {
			editor = settings.edit();
			editor.putBoolean("userGuide", false);
			editor.commit();
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		}
	}

	@SuppressLint("JavascriptInterface")
	public void dictionaryInit() {
		viewHolder.wbv_content = (WebView) findViewById(R.id.dict_webview_result);
		viewHolder.wbv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes this activity to page scripts under the name javatojs; on current Android
		// versions only methods marked @JavascriptInterface, such as getObject, can be called.
		viewHolder.wbv_content.addJavascriptInterface(this, "javatojs");
		viewHolder.wbv_content.setVerticalScrollBarEnabled(true);
		viewHolder.wbv_content.setVerticalScrollbarOverlay(true);
		WebSettings s = viewHolder.wbv_content.getSettings();
		s.setJavaScriptEnabled(true);
		s.setNeedInitialFocus(false);
		s.setCacheMode(WebSettings.LOAD_DEFAULT);

		// The listener gets myHandler and code 15; processMessage handles 15 by sending a key
		// event to the WebView.
		mGestureDetector = new GestureDetector(new HandlerGestureListener(
				myHandler, 15));
		viewHolder.wbv_content.setOnTouchListener(new WebTouchListener(this));

		viewHolder.wbv_content.setWebViewClient(webviewClient);
		viewHolder.btn_type = (ImageButton) findViewById(R.id.dict_button_type);
		viewHolder.btn_type.setOnClickListener(this);
		viewHolder.btn_query = (ImageButton) findViewById(R.id.dict_button_search);
		viewHolder.btn_query.setOnClickListener(this);
		viewHolder.btn_sound = (ImageButton) findViewById(R.id.dict_button_sound);
		viewHolder.btn_sound.setOnClickListener(this);
		viewHolder.btn_add = (ImageButton) findViewById(R.id.dict_button_add);
		viewHolder.btn_add.setOnClickListener(this);
		viewHolder.listView_suggest = (ListView) findViewById(R.id.listView_suggest);
		viewHolder.edit_dict = (EditText) findViewById(R.id.dict_edit);
		viewHolder.edit_dict.setOnEditorActionListener(onEditorActionListener);
		viewHolder.edit_dict.addTextChangedListener(textWatcher);
		viewHolder.iv_clear = (ImageView) findViewById(R.id.iv_clear);
		viewHolder.iv_clear.setClickable(true);
		viewHolder.iv_clear.setOnClickListener(this);
		viewHolder.rl_progressBar = (RelativeLayout) findViewById(R.id.dict_progressBar);
	}

	public RelativeLayout rl_ad;

	public void closeAd(View view) {
		// Saves today's date as yyyyMMdd through AdStore, then hides the banner; rl_ad must be
		// assigned before this runs.
		AdStore.saveClosedDate(DateUtil.formatDate(new Date(), "yyyyMMdd"),
				this);
		rl_ad.setVisibility(View.GONE);
	}

	private void setHotwords() {

		SharedPreferences settings = getSharedPreferences("Settings",
				MODE_PRIVATE);
		// An empty first group means hotwords were never stored, so the bundled asset is used.
		if (TextUtils.isEmpty(settings.getString(HOTWORD_TYPES[0], ""))) {// firstTime
			try {
				InputStream is = getAssets().open("hotword");
				byte[] bt = RawWordUpdater.readBytes(is);
				String aln = new String(bt);
				is.close();
				// Splits on # into at most four parts, one per group; because of the limit, any
				// further # stays in the last part.
				String[] all = aln.split("#", HOTWORD_TYPES.length);
				currentInfo.setHotwords(all);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after the asset loads, so fetched hotwords replace the bundled ones.
			new GetHotwordTask().execute();
		} else {
			String Hotwords[] = new String[HOTWORD_TYPES.length];
			for (int i = HOTWORD_TYPES.length - 1; i >= 0; i--) {
				Hotwords[i] = settings.getString(HOTWORD_TYPES[i], "");
			}
			currentInfo.setHotwords(Hotwords);
			// A refresh starts whenever the stored Date differs from RawWordUpdater.today(),
			// including when no Date was stored.
			if (!settings.getString("Date", "2000-01-01").equals(
					RawWordUpdater.today()))
				new GetHotwordTask().execute();
		}
	}

	// JS
	@JavascriptInterface
	public String getObject() {
		// Called from page scripts; returns the current state as JSON built by currentInfo.
		return currentInfo.toJson();
	}

	public class GetHotwordTask extends HotwordTask {

		@Override
		protected void onPostExecute(String[] all) {
			super.onPostExecute(all);
			// A null result leaves the stored hotwords and Date unchanged, so the date check
			// triggers another attempt on the next start.
			if (all != null) {
				SharedPreferences settings = getSharedPreferences("Settings",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("Date", RawWordUpdater.today());
				// Entry i is stored under HOTWORD_TYPES[i], so the result must have at most four
				// entries.
				for (int i = all.length - 1; i >= 0; i--) {
					editor.putString(HOTWORD_TYPES[i], all[i]);

				}
				editor.commit();
				// The full set is applied first and then narrowed to the group of the current
				// type, as setDictChooseIcon does, before the page is told to switch.
				currentInfo.setHotwords(all);
				currentInfo.setHotwords(currentInfo
						.getHotwords(HOTWORD_INDEX[currentInfo.getTypeIndex()]));
				callJSToSwitchHotword();
			}
		}
	}

	@Override
	protected void recoverType() {
		super.recoverType();
		recoverType("dict_type");
	}

	public void setDictChooseIcon() {
		super.setDictChooseIcon();
		currentInfo.setHotwords(currentInfo.getHotwords(HOTWORD_INDEX[currentInfo.getTypeIndex()]));
		// Each type change reloads the bundled home page.
		viewHolder.wbv_content.loadUrl("file:///android_asset/dictHomePage");
	}

	private void showQueryHistory() {
		Cursor c = userDBAdapter.getHistoryCursor();
		// Hands the cursor's lifecycle to the activity, since the adapter keeps reading it while
		// the dialog is open.
		startManagingCursor(c);
		if (c.getCount() != 0) {
			history_dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.QueryRecord)
					.setAdapter(
							new HistoryAdapter(this, c, true, myHandler),
							null)
					.setNegativeButton(R.string.ClearHistory,
							new ClearHistoryListener(this)).create();
			history_dialog.show();
		} else
			longToast(R.string.HistoryIsNull);
	}

	public boolean overrideUrlLoading(String url) {
		// A local: link names a word: the prefix is stripped and the rest is URL-decoded and
		// trimmed, so local:hello%20world becomes hello world.
		if (UrlChecker.isLocalLink(url)) {
			setEditText(
					URLDecoder.decode(url.replace("local:", "")).trim());
			// Type 22 is switched to 21 before the linked word is loaded.
			if (ALL_TYPES[currentInfo.getTypeIndex()] == 22) {
				currentInfo.setType(21);
				setDictChooseIcon();
			}
			loadNetworkPageByClick();
			return true;
		} else if (UrlChecker.isSwitchLink(url)) {// ask for an activity switch
			// Broadcasts com.dict.switchActivity with whichActivity 1 inside a bundle extra.
			Intent i = new Intent("com.dict.switchActivity");
			Bundle b = new Bundle();
			b.putInt("whichActivity", 1);
			i.putExtra("bundle", b);
			sendBroadcast(i);
			return true;
		} else
			return super.overrideUrlLoading(url);
	}

	public GestureDetector mGestureDetector = null;

	public boolean processMessage(Message msg) {
		// Codes the parent handles are not seen here, and the result is true whether or not a case
		// matched.
		if (!super.processMessage(msg)) {
			switch (msg.what) {
			case 3:
				// Code 3 carries a history entry's type and word; history_dialog must exist, and
				// only showQueryHistory creates it.
				history_dialog.dismiss();
				currentInfo.setType(msg.getData().getInt("type"));
				setDictChooseIcon();
				setEditText(msg.getData().getString("word"));
				dict_doSearch();
				break;
			case 15:// for gesturedetector
				// The gesture signal becomes a right-shift key-down sent to the WebView.
				KeyEvent knd = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_SHIFT_RIGHT);
				knd.dispatch(viewHolder.wbv_content);
				break;
			}
		}
		return true;
	}

	public void callJSToSwitchHotword() {
		myHandler.post(new SwitchHotwordRunnable(this));
	}

	@Override
	public void setClearIconVisibility(boolean visibility) {
		super.setClearIconVisibility(visibility);
		// true hides the clear icon, marks the query empty in MyApp and reloads the home page;
		// false shows the icon and marks the query non-empty.
		if (!visibility) {
			viewHolder.iv_clear.setVisibility(View.VISIBLE);
			MyApp.init(this).setEmpty(false);
			return;
		} else {
			MyApp.init(this).setEmpty(true);
			viewHolder.iv_clear.setVisibility(View.GONE);
			viewHolder.wbv_content
					.loadUrl("file:///android_asset/dictHomePage");
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While MyApp says the query is not empty, Back clears it through the clear icon's click
		// handler instead of leaving the screen.
		if (!MyApp.init(this).isEmpty() && keyCode == KeyEvent.KEYCODE_BACK) {
			viewHolder.iv_clear.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		Log.e("DictionaryActivity", "onResume");
		// Repeats the hand-over check from onCreate for an extra that is still present.
		if (getIntent().getIntExtra("whichActivity", 10) == 0) {
			Log.e("DictionaryActivity", "onResume---in");
			System.out.println("DICTIONARY OK!!!");
			getIntent().removeExtra("whichActivity");
			setEditText(getIntent().getStringExtra("word"));
			currentInfo.setType(getIntent().getIntExtra("type", 11));
			setDictChooseIcon();
			dict_doSearch();
		}
		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dict_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.dict_menu_history:
			showQueryHistory();
			break;
		case R.id.dict_menu_dbManager:
			Intent intent = new Intent(this, LocalDBManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.dict_menu_guide:
			Intent guide = new Intent(this, GuideActivity.class);
			startActivity(guide);
			break;
		}
		// Every item still goes to the parent, so its return value decides whether the selection
		// counts as handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Saves the type under dict_type, the key recoverType reads back.
		storeType("dict_type");
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent below and in onResume sees the new extras.
		setIntent(intent);// save the new intent
		String s = intent.toString();
		Intent sche = getIntent();

		int which = sche.getIntExtra("whichActivity", 10);
		Log.e("onNewIntent", s + "----" + sche + "-----" + which);
		if (getIntent().getIntExtra("whichActivity", 10) == 0) {
			Log.e("DictionaryActivity", "onResume---in");
			System.out.println("DICTIONARY OK!!!");
			getIntent().removeExtra("whichActivity");
			setEditText(getIntent().getStringExtra("word"));
			currentInfo.setType(getIntent().getIntExtra("type", 11));
			setDictChooseIcon();
			dict_doSearch();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dict_button_type:// change dict_type
			showTypeDialog();
			break;
		case R.id.dict_button_search:
			dict_doSearch();
			break;
		case R.id.iv_clear:
			viewHolder.edit_dict.setText("");
			break;

		case R.id.dict_button_add:// add to noteBook
			responseBtnAddClick();
			break;
		case R.id.dict_button_sound:
			// Plays, or downloads first, the pronunciation of the current entry's word for the
			// current type.
			loadWordAudio(currentInfo.getCurrentEntry().getWord(), currentInfo.getType());
			break;
		}
	}

}
