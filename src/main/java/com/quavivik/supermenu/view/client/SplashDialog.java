/*
 * Full-screen-width hint dialog built from a layout with a close button. Because
 * setCancelable(false) stops the default cancel, onBackPressed dismisses it directly.
 */
package com.quavivik.supermenu.view.client;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavivik.supermenu.R;

/**
 * Full-width hint dialog, closed by its close button or the back key
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, R.style.sword_dialog_common);
    }

    @Override
    public void onBackPressed() {
        // Dismisses directly, so the back key still closes the dialog even though it is not
        // cancelable.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        // The no-title feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = LayoutInflater.from(getContext()).inflate(R.layout.sword_popup_splash, null);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sets the window width to the screen's pixel width.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        setContentView(view);
        ((ImageView)view.findViewById(R.id.sword_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
