/*
 * Handles an incoming view intent by parsing its URI and launching the matching screen, then
 * finishes itself on every path. With no path segments it starts WelcomeActivity only when the
 * scheme is hjdict. Otherwise it takes the text after the host, walks its slash-separated items,
 * and either opens a web target through callWeb or looks up a class in SchemeMap and starts it
 * with the item's parameters as string extras. Any exception while parsing is printed and the
 * activity finishes.
 */
package com.quavivik.dict;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import common.SchemeWebRunnable;

public class SchemeActivity extends Activity {

	public static final String HJDICT_SCHEME = "hjdict";
	private static final String SCHEME_PATH_SPLITE_SIGN = "/";
	private static final String SCHEME_PATH_ITEM_SPLITE_SIGN = "&";
	private static final String SCHEME_PATH_ITEM_VALUES_SIGN = "=";
	/**
	 * Passed to split as a regular-expression escape for one character, which separates an item's
	 * name from its key=value list.
	 */
	private static final String SCHEME_PATH_ITEM_INTENT_SIGN = "\\u003F";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent == null || intent.getData() == null) {
			finish();
		} else {
			try {
				final Uri uri = intent.getData();
				if (uri != null) {
					final String hostScheme = uri.getScheme();
					final String hostPath = uri.getHost();
					String strPath = null;
					final String schemePath = uri.toString();
					if (!TextUtils.isEmpty(schemePath)
							&& !TextUtils.isEmpty(hostPath)
							&& schemePath.length() > hostPath.length()) {
						String path = schemePath.replace(" ", "");
						final int index = path.indexOf(hostPath);
						if (index > 0) {
							strPath = path.substring(index + hostPath.length() + 1);
						}
					}
					final List<String> pathSegments = uri.getPathSegments();
					if (pathSegments == null || pathSegments.size() == 0) {
						if (HJDICT_SCHEME.equals(hostScheme)) {
							startApp();
						}
						finish();
					} else {
						if (!TextUtils.isEmpty(strPath)) {
							final String[] paths = strPath
									.split(SCHEME_PATH_SPLITE_SIGN);
							for (int i = 0; i < paths.length; i++) {
								final String param = paths[i];
								if (!TextUtils.isEmpty(param)) {
									final String[] params = param
											.split(SCHEME_PATH_ITEM_INTENT_SIGN);
									// In that example params holds main_activity and x=1;
									// main_activity maps to WelcomeActivity, and x becomes a
									// string extra holding 1.
									final String path = params[0];
									if (SchemeMap.PATH_WEB.equals(path)) {
										callWeb(uri
												.getQueryParameter("url"));
									} else {
										final Class<?> classVal = SchemeMap
												.getScheme(path);
										if (classVal != null) {
											final Intent start = new Intent(
													SchemeActivity.this,
													classVal);
											if (params.length >= 2) {
												final String p = params[1];
												final String[] valuesPaths = p
														.split(SCHEME_PATH_ITEM_SPLITE_SIGN);
												for (int j = 0; j < valuesPaths.length; j++) {
													final String[] values = valuesPaths[j]
															.split(SCHEME_PATH_ITEM_VALUES_SIGN);
													if (values != null
															&& values.length >= 2) {
														String val = values[1];
														// A failed decode keeps the raw value; a pair
														// without = is skipped.
														try {
															val = URLDecoder
																	.decode(
																			values[1],
																			"utf-8");
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														}
														start.putExtra(
																values[0], val);
													}
												}
											}
											startActivity(start);
											// Only the first item that resolves to a class is
											// started; web items do not stop the loop.
											break;
										}
									}
								}
							}
						}
						finish();
					}
				} else {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	private void startApp() {
		final Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts the app first, then posts the web runnable 50 ms later on this thread's handler
	 * instead of running it inline.
	 */
	private void callWeb(String url) {
		startApp();
		final Handler handler = new Handler();
		handler.postDelayed(new SchemeWebRunnable(this, url), 50);
	}
}
