/*
 * Sample screen with a 56 dp bar, a test color and the main layout.
 */
package com.quavivik.acionbar;

import android.os.Bundle;

/**
 * Demo for base activity
 */

public class DemoActivity extends DefaultActionBarActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, because that call sizes the bar.
    setActionBarHeight(56);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    setActionBarColor(getResources().getColor(R.color.action_bar_test_color));
  }
}
