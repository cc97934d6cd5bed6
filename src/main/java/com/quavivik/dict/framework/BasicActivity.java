package com.quavivik.dict.framework;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.quavivik.dict.helper.ValueCallback2;

/**
 * Base of the dict app's screens: onCreate colours the status bar (statusBarColor / lightStatusBar,
 * or a subclass's own changeSystemUI) and then hands over to customInitialize(). isActive() is
 * true from onCreate until onDestroy.
 */
public abstract class BasicActivity extends AppCompatActivity {

    /** Set once the first word audio has played in this process (AudioPlayManager). */
    public static boolean isAudioPlayed = false;

    private boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        changeSystemUI();
        customInitialize();
    }

    /** The screen's own set-up, run at the end of onCreate. */
    protected void customInitialize() {
    }

    protected int statusBarColor() {
        return Color.WHITE;
    }

    protected boolean lightStatusBar() {
        return true;
    }

    protected void changeSystemUI() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusBarColor());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = lightStatusBar() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public boolean isActive() {
        return active;
    }

    /** What a screen does once logged-out words were merged into the account (RawWordMergeHelper). */
    protected ValueCallback2 getTransferCallback() {
        return null;
    }

    /** Closes the screen; screens with a result or an exit animation override it. */
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }
}
