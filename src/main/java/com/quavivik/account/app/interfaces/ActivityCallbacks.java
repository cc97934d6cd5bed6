/*
 * Lifecycle hooks an activity forwards to a helper: new intents, state save and restore, and start
 * and stop.
 */
package com.quavivik.account.app.interfaces;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityCallbacks {

	void handleIntent(Intent intent);

	void onRestoreState(Bundle savedInstanceState);

	void onSaveState(Bundle outState);

	void onStart();

	void onStop();

}
