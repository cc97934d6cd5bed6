package com.quavivik.dict.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.StringHelper;

/**
 * Builds a generic alert dialog through one shared, process-wide instance. The calls must come in
 * order: build(context) resets every flag and inflates fresh views that are all hidden. The
 * chained setters then fill in texts and listeners and raise flags. show() finally makes the
 * flagged views visible through updateViews. Because the instance is shared, a second caller's
 * build replaces the views and context of the first caller. The exception is a dialog that is
 * still showing, which build leaves in place. Button clicks clear the stored context and dismiss
 * the dialog before running the caller's listener.
 */
public class WordFieldDialog {
    /**
     * Holds the views, flags and Dialog from the most recent build() for every caller.
     */
    private static WordFieldDialog instance;
    private Context context;
    private boolean isDangerMode, isActionSheet,
            hasConfirm, hasCancel, hasTitle, hasContent,
            hasErrorIcon, hasIcon, forceTopMargin, hasSubtitle;
    private boolean hasCustomText= false;
    private TextView titleTextView, subtitleTextView, contentTextView, cancelButton, confirmButton, extraTextView;
    private LinearLayout bgLayout;
    private Dialog dialog;
    private int gravity = 0;
    private int buttonMode = 1;
    public ImageView iconView;
    private Display display;

    /**
     * The single instance is created on first use and returned on every later call.
     */
    public static synchronized WordFieldDialog getInstance() {
        if (instance == null) {
            synchronized (WordFieldDialog.class) {
                if (instance == null) {
                    instance = new WordFieldDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Only ever switches views to VISIBLE. Hiding depends on build() having set each view to GONE,
     * so a flag cleared after a build cannot hide anything already shown.
     */
    private void updateViews() {
        if (hasConfirm && hasCancel && !isDangerMode) {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (hasConfirm && hasCancel && isDangerMode) {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (hasConfirm && !hasCancel) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        if (!hasConfirm && hasCancel) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (!hasConfirm && !hasCancel) {
            if (buttonMode == 1) {
                forceTopMargin = true;
            }
        }
        // With no buttons the content gets wrap-content size and a 14dp top margin, replacing the
        // layout's own parameters.
        if (!hasConfirm && !hasCancel) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DictAppUtils.dpToPx(context, 14);
            contentTextView.setLayoutParams(params);
        }
        if (hasContent) {
            contentTextView.setVisibility(View.VISIBLE);
        }
        if (hasSubtitle) {
            subtitleTextView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleTextView.setVisibility(View.VISIBLE);
        }
        if (hasIcon) {
            iconView.setVisibility(View.VISIBLE);
        }
        // This runs after the hasIcon branch, so the error drawable replaces any background set
        // through setIconResource.
        if (hasErrorIcon) {
            iconView.setBackgroundResource(R.drawable.error_black);
            iconView.setVisibility(View.VISIBLE);
        }
        // Action-sheet mode turns the content into a full-width 43dp row showing the delete string
        // in blue. It is shown even if setContent was never called.
        if (isActionSheet) {
            bgLayout.setBackgroundDrawable(null);
            contentTextView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(StringHelper.getStringById(R.string.delete));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DictAppUtils.dpToPx(context, 43));
            params.topMargin = 0;
            params.bottomMargin = 0;
            contentTextView.setLayoutParams(params);
            contentTextView.setTextColor(context.getResources().getColor(R.color.blue));
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DictAppUtils.dpToPx(context, 0.5f));
            lineParams.topMargin = 0;
        }
    }


    private WordFieldDialog() {
    }


    public WordFieldDialog setErrorIcon() {
        this.hasErrorIcon = true;
        return this;
    }

    public WordFieldDialog hideErrorIcon() {
        this.hasErrorIcon = false;
        return this;
    }

    public WordFieldDialog setIcon() {
        this.hasIcon = true;
        return this;
    }

    public WordFieldDialog hideIcon() {
        this.hasIcon = false;
        return this;
    }

    public WordFieldDialog setDangerStyle() {
        this.isDangerMode = true;
        return this;
    }

    public WordFieldDialog setActionSheet() {
        this.isActionSheet = true;
        return this;
    }

    public void dismissDialog() {
        // Requires a prior build(), since dialog is only assigned there. The stored context is
        // dropped together with the dismissal.
        if (dialog.getWindow() != null) {
            context = null;
            dialog.dismiss();
        }
    }

    public WordFieldDialog build(Context context) {
        // While a dialog is showing, build keeps the current views and context. Any later setters
        // then edit the dialog already on screen.
        if (dialog != null && dialog.isShowing())
            return this;
        this.context = context;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_word_field, null);
        // Every flag is reset, so options from an earlier caller never carry over to a new dialog.
        gravity = 0;
        buttonMode = 1;
        hasCustomText = false;
        hasContent = false;
        hasTitle = false;
        hasConfirm = false;
        hasCancel = false;
        hasIcon = false;
        hasErrorIcon = false;
        forceTopMargin = false;
        isDangerMode = false;
        isActionSheet = false;
        hasSubtitle = false;
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        iconView = (ImageView) view.findViewById(R.id.im_wf_dialog_icon);
        iconView.setVisibility(View.GONE);
        titleTextView = (TextView) view.findViewById(R.id.tv_wf_dialog_title);
        titleTextView.setVisibility(View.GONE);
        contentTextView = (TextView) view.findViewById(R.id.tv_wf_dialog_content);
        contentTextView.setVisibility(View.GONE);
        cancelButton = (TextView) view.findViewById(R.id.btn_wf_dialog_cancel);
        cancelButton.setVisibility(View.GONE);
        confirmButton = (TextView) view.findViewById(R.id.btn_wf_dialog_ok);
        confirmButton.setVisibility(View.GONE);

        subtitleTextView = (TextView) view.findViewById(R.id.tv_wf_dialog_title_text);
        subtitleTextView.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // New dialogs start non-cancelable, and setCancelable(boolean) can change that after
        // build.
        dialog.setCancelable(false);
        dialog.setContentView(view);

        return this;
    }


    public WordFieldDialog setStackedButtons() {
        // buttonMode 0 keeps updateViews from setting forceTopMargin when neither button is
        // present.
        buttonMode = 0;
        forceTopMargin = false;
        return this;
    }

    public boolean isShowing() {
        // Dereferences dialog, so build() must have run at least once.
        return dialog.isShowing();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public WordFieldDialog setContentClickListener(View.OnClickListener clickListener) {
        contentTextView.setOnClickListener(clickListener);
        return this;
    }

    public WordFieldDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public WordFieldDialog setSubtitle(SpannableString title) {
        hasSubtitle = true;
        // Only a non-null, zero-length string gets the default content string. Null falls through
        // to setText(null), which leaves the subtitle blank but still visible.
        if (title != null && title.length() == 0) {
            subtitleTextView.setText(StringHelper.getStringById(R.string.alertDialog_content));
        } else {
            subtitleTextView.setText(title);
        }
        return this;
    }

    public WordFieldDialog setSubtitleText(String title) {
        setSubtitle(new SpannableString(title));
        return this;
    }

    public WordFieldDialog setContent(SpannableString spannableString) {
        hasContent = true;
        // The same rule as setSubtitle: "" shows the default content string, and null leaves the
        // content blank.
        if (spannableString != null && spannableString.length() == 0) {
            contentTextView.setText(StringHelper.getStringById(R.string.alertDialog_content));
        } else {
            contentTextView.setText(spannableString);
        }
        return this;
    }

    public WordFieldDialog setContentText(String s) {
        setContent(new SpannableString(s));
        return this;
    }


    public WordFieldDialog setTitle(SpannableString s) {
        // Unlike the subtitle and content setters, an empty title gets no fallback text and shows
        // as blank.
        hasTitle = true;
        titleTextView.setText(s);
        return this;
    }

    public WordFieldDialog setTitleText(String s) {
        setTitle(new SpannableString(s));
        return this;
    }


    /**
     * isDangerMode is read now, not at show time. So setDangerStyle must come after build() and
     * before this call for the cancel color to change. On click context is cleared and the dialog
     * dismisses itself before the caller's listener runs, so the listener can build() and show a
     * follow-up dialog.
     */
    public WordFieldDialog setCancelButton(final String text,
                                           final View.OnClickListener clickListener) {
        hasCancel = true;
        // Only an exact "" selects the default cancel label. A null text falls to setText(null)
        // and leaves the button blank.
        if ("".equals(text)) {
            cancelButton.setText(StringHelper
                    .getStringById(R.string.alertDialog_cancel));
        } else {
            cancelButton.setText(text);
        }
        if (isDangerMode) {
            cancelButton.setTextColor(context.getResources().getColor(R.color.common_word_information));
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context = null;
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return this;
    }

    public WordFieldDialog setConfirmButton(final String text,
                                            final View.OnClickListener clickListener) {
        // Works like setCancelButton, with "" mapping to the default confirm label, but the danger
        // style never recolors this button.
        hasConfirm = true;
        if ("".equals(text)) {
            confirmButton.setText(StringHelper
                    .getStringById(R.string.alertDialog_confirm));
        } else {
            confirmButton.setText(text);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing context before dismiss() means the listener must call build(context)
                // again before it uses any setter that needs a context.
                context = null;
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return this;
    }

    public WordFieldDialog setLayoutSize(int sizeH, int sizeV) {
        return this;
    }

    public WordFieldDialog setCustomText(String text) {
        hasCustomText = true;
        return this;
    }

    public WordFieldDialog setWindowStyle(int style) {


        return this;
    }

    public void show() {
        // The flags are applied first, so every setter has to be called before show(), or after it
        // and then followed by another show().
        updateViews();

        // A dialog that is already showing is dismissed and shown again, so flag changes made
        // during the earlier showing take effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    public WordFieldDialog setIconResource(int id) {
        // Setting hasIcon means updateViews shows the icon. Call this after build(), because it
        // reads context to convert dp to px.
        hasIcon = true;
        iconView.setBackgroundResource(id);
        iconView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.setMargins(0, DictAppUtils.dpToPx(context, 36), 0, DictAppUtils.dpToPx(context, 27));
        return this;
    }

}
