/*
 * Hosts RawWordFragment with its back icon shown, and sends the hardware back key to the fragment
 * instead of closing the activity. Resume and pause are reported to ParamsMonitor.
 */
package com.quavivik.hjwordbookuikit.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavivik.hjwordbookuikit.ParamsMonitor;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.app.fragment.RawWordFragment;

import common.FragmentActivityCompat;

/**
 * activity持有生词本fragment
 *
 */
public class RawWordActivity extends FragmentActivityCompat {

    /**
     * Starts this activity from the given Activity.
     */
    public static void startActivity(Activity cntAc) {
        Intent intent = new Intent(cntAc, RawWordActivity.class);
        cntAc.startActivity(intent);
    }

    private RawWordFragment mRawWordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rwb_activity_rawword_fragment);
        mRawWordFragment = RawWordFragment.newFragment();
        // Set before the transaction is committed, so the fragment already has the flag when it
        // builds its views.
        mRawWordFragment.setIsShowBackIcon(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.rawword_fragment, mRawWordFragment)
                .commit();
    }

    /**
     * Because super is not called, the fragment manager state is not saved either, so a recreated
     * activity gets only the new fragment that onCreate adds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mRawWordFragment.onBackPressed();
            // Returning true consumes the key, so closing the activity is left to the fragment's
            // onBackPressed.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ParamsMonitor.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ParamsMonitor.getInstance().onActivityPause(this);
    }
}
