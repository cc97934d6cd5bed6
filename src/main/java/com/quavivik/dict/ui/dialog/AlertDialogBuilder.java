/*
 * Builds and shows a non-cancelable alert dialog from a fixed layout that holds an icon, title,
 * message, two text buttons and a close icon. The private constructor sets the layout and looks up
 * every view up front, so each setter is a chained call that edits an existing view and returns
 * the builder. Each click handler installed here runs the caller's listener, if one was given, and
 * then dismisses the dialog. show and dismiss skip their work when the activity is finishing, the
 * dialog is already showing, or there is no window.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;

public class AlertDialogBuilder {
    private Activity activity;
    private Dialog dialog;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView closeButton;

    /**
     * Reached only through create(). The views exist as soon as it returns, so the setters can be
     * called in any order before show.
     */
    private AlertDialogBuilder(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public static AlertDialogBuilder create(Activity activity) {
        return new AlertDialogBuilder(activity);
    }

    private void initViews() {
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_simple_alert);
        // The back key cannot close the dialog, so it ends only through a button or dismiss().
        dialog.setCancelable(false);
        iconView = (ImageView) dialog.findViewById(R.id.dialog_pic);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        leftButton = (TextView) dialog.findViewById(R.id.dialog_btn_left);
        rightButton = (TextView) dialog.findViewById(R.id.dialog_btn_right);
        closeButton = (ImageView) dialog.findViewById(R.id.dialog_close);
        // Installs a default close handler so the close icon dismisses the dialog even if the
        // caller never sets one.
        setCloseButtonListener(null);
    }

    public AlertDialogBuilder hideCloseButton() {
        closeButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Replaces the close handler. A null listener still dismisses the dialog.
     */
    public AlertDialogBuilder setCloseButtonListener(final View.OnClickListener clickListener) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setLeftButtonText(int textId) {
        // A resource id of 0 hides the button instead of setting its text, which gives a dialog
        // without this button.
        if (textId == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(textId);
            leftButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialogBuilder setLeftButtonListener(final View.OnClickListener clickListener) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setMessageText(int textId) {
        // An id of 0 leaves the current message unchanged. The title and icon setters follow the
        // same rule.
        if (textId != 0) {
            messageView.setText(textId);
        }
        return this;
    }

    public AlertDialogBuilder setIconRes(int iconRes) {
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        return this;
    }

    public AlertDialogBuilder setRightButtonText(int textId) {
        if (textId == 0) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(textId);
            rightButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialogBuilder setRightButtonListener(final View.OnClickListener clickListener) {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setTitleText(int textId) {
        if (textId != 0) {
            titleView.setText(textId);
        }
        return this;
    }

    public void show() {
        // Does nothing while the activity is finishing. A second call does not show the dialog
        // again while it is already on screen.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Skips the dismiss when the dialog has no window.
        if (dialog.getWindow() != null) {
            dialog.dismiss();
        }
    }


}
