package com.quavivik.dict;

import android.content.Context;

/** The first version's app-wide state: whether the dictionary screen's query box is empty. */
public class MyApp {
	private static MyApp instance;
	private boolean empty = true;

	public static synchronized MyApp init(Context context) {
		if (instance == null) {
			instance = new MyApp();
		}
		return instance;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
