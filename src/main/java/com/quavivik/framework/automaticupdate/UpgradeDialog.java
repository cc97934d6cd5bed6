/*
 * Confirm/cancel dialog offering an upgrade, with its layout taken from UpdateConfig or the
 * built-in one. With an ActionListener, each button forwards ACTION_CONFIRM or ACTION_CANCEL and
 * leaves the dialog open. Without one, a button simply dismisses it. Every constructor calls
 * initView first, because applyStyle, bindContent and the setters all dereference views that
 * initView finds. setForceMode blocks dismissal by back, search or outside taps.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class UpgradeDialog extends Dialog {
    public static final int ACTION_CANCEL = -1;
    public static final int ACTION_CONFIRM = 2457;
    public static final int STYLE_HIDE_CANCEL = 1;
    public static final int STYLE_ALT = 2;

    public interface ActionListener {
        void onAction(int action);
    }

    private TextView descriptionView = null;
    private Button confirmButton = null;
    private Button cancelButton;
    private TextView titleView;
    private ActionListener actionListener;

    public UpgradeDialog(Context context) {
        super(context);
        initView();
    }

    public UpgradeDialog(Context context, int style, ActionListener actionListener) {
        super(context);
        initView();
        this.actionListener = actionListener;
        applyStyle(style);
    }

    public UpgradeDialog(Context context, int style, ActionListener actionListener, String title, String description, String confirm, String cancel) {
        super(context);
        initView();
        this.actionListener = actionListener;
        applyStyle(style);
        bindContent(title, description, confirm, cancel);
    }

    public UpgradeDialog(Context context, String title, String description, String confirm, String cancel) {
        super(context);
        initView();
        bindContent(title, description, confirm, cancel);
    }

    private void bindContent(String title, String description, String confirm, String cancel) {
        setDialogTitle(title);
        setDescription(description);
        setConfirmText(confirm);
        setCancelText(cancel);
    }

    /**
     * Only STYLE_HIDE_CANCEL changes anything here; any other value leaves both buttons visible.
     */
    private void applyStyle(int style) {
        if (style == STYLE_HIDE_CANCEL) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());

        // Read once per dialog, so a config registered later affects only dialogs created
        // afterwards.
        UpgradeDialogConfig config = UpdateConfig.getUpgradeDialogConfig();
        int confirmButtonResId;
        if (null == config) {
            setContentView(R.layout.upgrade_my_dialog);
            descriptionView = (TextView) findViewById(R.id.description);
            titleView = (TextView) findViewById(R.id.title);
            cancelButton = (Button) findViewById(R.id.cancel);
            // In the default layout the confirm button has the id confirm.
            confirmButtonResId = R.id.confirm;
        } else {
            setContentView(config.getLayoutId());
            descriptionView = (TextView) findViewById(config.getDescriptionId());
            titleView = (TextView) findViewById(config.getTitleId());
            cancelButton = (Button) findViewById(config.getCancelButtonId());
            confirmButtonResId = config.getConfirmButtonId();
        }

        confirmButton = (Button) findViewById(confirmButtonResId);

        // Positive ids only, so the layout's own backgrounds stay when no override is set.
        if (UpdateConfig.getConfirmButtonBackground() > 0) {
            confirmButton.setBackgroundResource(UpdateConfig.getConfirmButtonBackground());
        }
        if (UpdateConfig.getCancelButtonBackground() > 0) {
            cancelButton.setBackgroundResource(UpdateConfig.getCancelButtonBackground());
        }

        confirmButton.setOnClickListener(confirmClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * Instance field initializers run before the constructor body, so both listeners exist by the
     * time initView attaches them.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With a listener set, closing the dialog is left to that listener.
            if (actionListener != null) {
                actionListener.onAction(ACTION_CANCEL);
            } else {
                dismiss();
            }
        }
    };

    View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onAction(ACTION_CONFIRM);
            } else {
                dismiss();
            }
        }
    };

    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
    }

    public void setConfirmText(String confirm) {
        confirmButton.setText(confirm);
    }

    public void setDescription(String description) {
        // Looked up on each call, so a TextSetter registered later affects subsequent
        // descriptions.
        TextSetter textSetter = UpdateConfig.getTextSetter();
        if (textSetter == null) {
            descriptionView.setText(description);
        } else {
            textSetter.applyText(descriptionView, description);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Passing false does nothing, so once force mode is on it cannot be turned off through this
     * method.
     */
    public void setForceMode(boolean isForce) {
        if (isForce) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back and search are consumed so a forced upgrade cannot be skipped by keys.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }
}
