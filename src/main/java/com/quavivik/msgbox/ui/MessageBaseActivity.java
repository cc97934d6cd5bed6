/*
 * Gives activities a vertical LinearLayout as their real content view, so any layout a subclass
 * sets is appended inside it rather than replacing it. When refresh is enabled in the shared
 * MessageConfig, onContentReady runs once after the root is installed, so views a subclass adds
 * there come before any content it sets after super.onCreate.
 */
package com.quavivik.msgbox.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quavivik.msgbox.ui.utils.MessageConfig;

public class MessageBaseActivity extends FragmentActivity {

    protected LinearLayout rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        super.setContentView(rootLayout);
        if (MessageConfig.INSTANCE.isRefreshEnabled()) {
            onContentReady(rootLayout);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onContentReady(ViewGroup rootLayout) {
    }
}
