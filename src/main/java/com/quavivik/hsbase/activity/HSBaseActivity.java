package com.quavivik.hsbase.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the module's screens. A screen that draws its own action bar in its layout says so
 * through isWithActionBar; the window then carries no title bar of its own.
 */
public abstract class HSBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isWithActionBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract boolean isWithActionBar();
}
