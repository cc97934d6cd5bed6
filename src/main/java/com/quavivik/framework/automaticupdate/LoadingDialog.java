/*
 * Non-cancellable progress dialog whose views come from the LoadingDialogConfig in UpdateConfig,
 * or from the built-in layout when none is set. updateProgress writes the same integer to the bar
 * and to a percent label.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private Button confirmButton = null;
    private TextView progressText;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);

        initViews();
    }

    public void initViews() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());

        // Read once here, so the config must be registered before the dialog is constructed.
        LoadingDialogConfig config = UpdateConfig.getLoadingConfig();

        int confirmResId;
        if (null == config) {
            setContentView(R.layout.upgrade_my_loading_dialog);
            progressBar = (ProgressBar) findViewById(R.id.pro_bar);
            confirmButton = (Button) findViewById(R.id.confirm);
            // In the default layout the percent label has the id progress.
            confirmResId = R.id.progress;
        } else {
            setContentView(config.getLayoutId());
            progressBar = (ProgressBar) findViewById(config.getProgressBarId());
            confirmButton = (Button) findViewById(config.getConfirmButtonId());
            confirmResId = config.getProgressTextId();
        }
        progressText = (TextView) findViewById(confirmResId);

        // Zero, the unset default, keeps the layout's own button background.
        if (UpdateConfig.getConfirmButtonBackground() > 0) {
            confirmButton.setBackgroundResource(UpdateConfig.getConfirmButtonBackground());
        }

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Back and search are consumed, so keys cannot dismiss the dialog during the download.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    public void updateProgress(int intProgress) {
        progressBar.setProgress(intProgress);
        // Example: 42 shows as "42.0 %".
        progressText.setText(intProgress + ".0 %");
    }
}
