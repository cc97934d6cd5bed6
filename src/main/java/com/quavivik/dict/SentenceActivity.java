/*
 * Runs the sentence lookup tab: a text field and search button load remote example-sentence pages
 * into a JavaScript-enabled WebView. The base URL and type icon follow the current type. That type
 * starts from the Settings preference, can be changed through a lazily built chooser dialog, and
 * can arrive from another tab through intent extras read in onResume. A SentenceHandler created
 * first in onCreate is shared by the gesture listener, the chooser adapter and the font-size
 * runnable posted in onStart. Page JavaScript calls back into getTTS under the name javatojs.
 */
package com.quavivik.dict;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.FontSizeRunnable;
import common.SentenceHandler;
import common.SentenceTouchListener;
import common.SentenceWebViewClient;
import common.SentenceEditorActionListener;
import common.SentenceTextWatcher;
import common.SentenceTypeAdapter;
import common.HtmlTemplate;
import common.SentenceInfo;
import common.SentenceExtra;
import common.HandlerGestureListener;
import common.DownloadUtils;

public class SentenceActivity extends BaseActivityForTab implements
		View.OnClickListener {
	/**
	 * ICON_IDs, ALL_TYPES and QUERY_URL are parallel arrays indexed by type bucket, so they must
	 * keep the same length and order.
	 */
	private static final int[] ICON_IDs = {
			R.drawable.cntoen,
			R.drawable.cnjp };

	/**
	 * Ascending thresholds: a type maps to the last entry not greater than it, so 15 maps to index
	 * 0 and 25 to index 1, while a type below 11 matches none and nothing is changed or loaded.
	 */
	public static final int[] ALL_TYPES = {
			11,
			21 };

	private static final String QUERY_URL[] = {
			"http://lookup.example/em/Android/sent/",
			"http://lookup.example/em/Android/jsent/"
	};
	private InputMethodManager imm;
	public RelativeLayout rl_progressBar;
	public ImageView iv_clear;
	public WebView wbv_content;
	private ImageButton btn_query, btn_type;
	private EditText edit_sent;
	public SentenceInfo currentInfo;
	public AlertDialog chooseIcon_dialog;
	public GestureDetector myGestureDetector = null;
	public HtmlTemplate htmlString;
	private SentenceTypeAdapter typeAdapter;
	private Handler myHandler = null;
	private WebViewClient webviewClient = new SentenceWebViewClient(this);
	private TextView.OnEditorActionListener onEditorActionListener = new SentenceEditorActionListener(
			this);
	private TextWatcher textWatcher = new SentenceTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sentence);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		currentInfo = new SentenceInfo();
		SharedPreferences prefs = getSharedPreferences("Settings",
				Context.MODE_PRIVATE);
		currentInfo.setType(prefs.getInt("sent_type", 11));
		htmlString = new HtmlTemplate(getAssets());
		// The handler must exist before sentenceInit, which passes it to the gesture listener, and
		// setSentChooseIcon needs the btn_type that sentenceInit looks up.
		handlerProcessing();
		sentenceInit();
		setSentChooseIcon();
	}

	@Override
	protected void onStart() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The font size is stored as a string index that defaults to 0 and is parsed here;
		// getFontSize turns that index into a size through FONT_SIZEs.
		final String fontSize = prefs.getString(
				this.getString(R.string.fontSizeSetKey), String.valueOf(0));
		final String size = fontSize;
		currentInfo.setFontSize(Integer.parseInt(size));
		callFontSizeSetJS();
		super.onStart();
	}

	private void callFontSizeSetJS() {
		myHandler.post(new FontSizeRunnable(this));
	}

	public int getFontSize() {
		return FONT_SIZEs[currentInfo.getFontSize()];
	}

	@Override
	protected void onResume() {
		// A prevTab of 0 marks data sent from another tab; removing it stops a later resume from
		// repeating the search.
		if (getIntent().getIntExtra("prevTab", 1) == 0) {
			getIntent().removeExtra("prevTab");
			SentenceExtra se = (SentenceExtra) getIntent().getSerializableExtra(
					"currentInfo");
			if (se.getTab() <= 2) {
				// Only a non-empty query that differs from the current text triggers a search,
				// after the incoming type is mapped to a bucket in the same way setSentChooseIcon
				// does it.
				if (!TextUtils.isEmpty(se.getInfo().getQuery())
						&& !se.getInfo().getQuery()
								.equals(edit_sent.getText().toString())) {
					for (int i = ALL_TYPES.length - 1; i >= 0; i--) {
						if (se.getType() >= ALL_TYPES[i]) {
							currentInfo.setType(ALL_TYPES[i]);
							String query = se.getInfo().getQuery();
							edit_sent.setText(query);
							edit_sent.setSelection(query.length());
							setSentChooseIcon();
							sent_doSearch();
							break;
						}
					}
				}
			}
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so no key is consumed here and the default back
		// handling of Activity is skipped.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sent_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// -------------------------------- 以上系統workflow
	// -----------------------------------------------
	public final void setSentChooseIcon() {
		for (int i = ALL_TYPES.length - 1; i >= 0; i--) {
			if (currentInfo.getType() >= ALL_TYPES[i]) {
				btn_type.setImageResource(ICON_IDs[i]);
				break;
			}
		}
	}

	private void handlerProcessing() {
		myHandler = new SentenceHandler(this);
	}

	public final void sent_doSearch() {
		// The keyboard is hidden before the checks, so it closes even when the search is refused.
		imm.hideSoftInputFromWindow(edit_sent.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (!TextUtils.isEmpty(edit_sent.getText())) {
			if (DownloadUtils.isNetworkAvailable(this)) {
				for (int i = ALL_TYPES.length - 1; i >= 0; i--) {
					if (currentInfo.getType() >= ALL_TYPES[i]) {
						// For type 21 and the text a b, this loads the jsent URL followed by
						// a%20b.
						wbv_content.loadUrl(QUERY_URL[i] + Uri.encode(edit_sent.getText().toString()));
						break;
					}
				}
			} else {
				shortToast(R.string.NetWorkUnavailable);
			}
		} else {
			shortToast(R.string.PleaseInputPhrase);
		}
	}

	/**
	 * Called from page JavaScript; passes the given text together with the current type to
	 * loadSentAudio.
	 */
	@JavascriptInterface
	public void getTTS(String ttsStr) {
		loadSentAudio(ttsStr, currentInfo.getType());
	}

	private void sentenceInit() {
		wbv_content = (WebView) findViewById(R.id.sent_webview_result);
		wbv_content.addJavascriptInterface(this, "javatojs");
		wbv_content.getSettings().setJavaScriptEnabled(true);
		wbv_content.getSettings().setNeedInitialFocus(false);
		myGestureDetector = new GestureDetector(new HandlerGestureListener(myHandler, 15));
		wbv_content.setOnTouchListener(new SentenceTouchListener(this));
		wbv_content.setWebViewClient(webviewClient);
		rl_progressBar = (RelativeLayout) findViewById(R.id.sent_progressBar);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setClickable(true);
		iv_clear.setOnClickListener(this);

		edit_sent = (EditText) findViewById(R.id.sent_edit);
		edit_sent.setOnEditorActionListener(onEditorActionListener);
		edit_sent.addTextChangedListener(textWatcher);
		btn_type = (ImageButton) findViewById(R.id.sent_button_type);
		btn_type.setOnClickListener(this);
		btn_query = (ImageButton) findViewById(R.id.sent_button_search);
		btn_query.setOnClickListener(this);

		wbv_content.loadUrl("file:///android_asset/" + "sentHomePage");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sent_button_type:
			// The dialog is built on the first tap only; later taps update the adapter's selected
			// type and show the same dialog again.
			if (chooseIcon_dialog == null) {
				typeAdapter = new SentenceTypeAdapter(
						SentenceActivity.this, myHandler, currentInfo.getType(),
						ICON_IDs, ALL_TYPES);
				chooseIcon_dialog = new AlertDialog.Builder(
						SentenceActivity.this).setTitle(R.string.PleaseChoose)
						.setAdapter(typeAdapter, null).create();
			} else {
				typeAdapter.setType(currentInfo.getType());
			}
			chooseIcon_dialog.show();
			break;
		case R.id.sent_button_search:
			sent_doSearch();
			break;
		case R.id.iv_clear:
			edit_sent.setText("");
			break;
		default:
		}
	}

}
