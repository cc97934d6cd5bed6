/*
 * Builds, fills and shows one custom dialog through a single process-wide builder. create(context)
 * inflates the alert layout, finds its views, hides the optional ones and clears every flag. The
 * fluent setters then write text, listeners and flags onto those views. show() runs applyLayout,
 * which turns the flags into visibility, backgrounds and sizes, and then shows the dialog. Every
 * caller shares the one instance, its views and its context, so setters belong between create()
 * and show(). Button clicks and dismiss() null the stored context, so the next dialog needs a
 * fresh create().
 */
package com.quavivik.dict.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.listener.RoundProgressBar;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.StringHelper;

public class AlertDialogBuilder2 {

    /**
     * The one builder returned by getInstance(). Its view fields are replaced on every create()
     * that is not skipped, so all callers act on the newest dialog.
     */
    private static AlertDialogBuilder2 instance;
    /**
     * Set by create() and nulled by dismiss() and by either button click. setMessageTitle,
     * setImage, setNegativeButton with bold buttons, and parts of applyLayout read it, so they
     * need a create() after the last dismissal.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView msgView;
    private TextView msgTitleView;
    private Button negButton;
    private Button posButton;
    private ImageView topLine, bottomLine;
    public ImageView msgImage;
    private Display display;

    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasMessageTitle = false;
    private boolean hasPosButton = false;
    private boolean hasNegButton = false;
    private boolean hasImage = false;
    private boolean isError = false;
    private boolean showProgress = false;
    private boolean boldButtons = false;
    private boolean actionSheetMode = false;
    private RoundProgressBar progressBar;
    private int progress = 0;

    /**
     * 1 lets the no-button case in applyLayout switch the progress bar on. withoutProgress() sets
     * 0, and create() puts it back to 1.
     */
    private int layoutMode = 1;

    /**
     * At show() this puts the error image in place, replacing any setImage picture, and hides the
     * progress bar.
     */
    public AlertDialogBuilder2 asError() {
        isError = true;
        return this;
    }

    /**
     * Only reveals msgImage at show(). The picture is whatever background it already has, from
     * setImage or asError.
     */
    public AlertDialogBuilder2 withImage() {
        hasImage = true;
        return this;
    }

    private AlertDialogBuilder2() {

    }

    public static synchronized AlertDialogBuilder2 getInstance() {
        if (instance == null) {
            instance = new AlertDialogBuilder2();
        }
        return instance;
    }

    /**
     * Called only from show(), after all setters. create() hid every optional view, so most blocks
     * only reveal what was asked for. The blocks run in order, so the error and action-sheet
     * blocks override the button and progress state set above them.
     */
    private void applyLayout() {
        // Two buttons: each gets its side-specific selector, and the divider above the buttons is
        // shown.
        if (hasPosButton && hasNegButton && !boldButtons) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            topLine.setVisibility(View.VISIBLE);
        }

        if (hasPosButton && hasNegButton && boldButtons) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            topLine.setVisibility(View.VISIBLE);
        }
        // A single button gets the rounded single selector; the divider above the buttons stays
        // hidden as create() left it.
        if (hasPosButton && !hasNegButton) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!hasPosButton && hasNegButton) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        // With no buttons, the content becomes a fixed 110 x 90 dp box, replacing any setSize() or
        // the 65% width from create(). The message gets a 14 dp top margin. The bottom line turns
        // invisible, which keeps its space, rather than gone.
        if (!hasPosButton && !hasNegButton) {//回退到无按钮模式
            int w = DictAppUtils.dpToPx(context, 110);
            int h = DictAppUtils.dpToPx(context, 90);
            // For example, create(), setMessageText("Loading") and show() give no buttons and
            // layoutMode 1, so showProgress becomes true and the bar shows. Calling
            // withoutProgress() first leaves it hidden.
            if (layoutMode == 1) {
                showProgress = true;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            contentLayout.setLayoutParams(params);

            LinearLayout.LayoutParams msgViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            msgViewParams.topMargin = DictAppUtils.dpToPx(context, 14);
            msgView.setLayoutParams(msgViewParams);

            bottomLine.setVisibility(View.INVISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            msgView.setVisibility(View.VISIBLE);
        }

        if (hasMessageTitle) {
            msgTitleView.setVisibility(View.VISIBLE);
        }

        if (hasImage) {
            msgImage.setVisibility(View.VISIBLE);
        }

        // Only the no-button case sets showProgress, so with any button the bar is hidden here,
        // even if setProgress showed it before show().
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Error mode hides the progress bar even in the no-button case, and replaces the image
        // background.
        if (isError) {
            msgImage.setBackgroundResource(R.drawable.error_black);
            progressBar.setVisibility(View.GONE);
            msgImage.setVisibility(View.VISIBLE);
        }

        // Action-sheet mode restyles the negative button and the message as stacked rows and
        // removes the content background. It forces the message visible with the delete string,
        // overwriting any setMessage text, as a 43 dp full-width blue row. The bottom line becomes
        // a 0.5 dp full-width separator.
        if (actionSheetMode) {
            negButton.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            contentLayout.setBackgroundDrawable(null);
            msgView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(StringHelper.getStringById(R.string.delete));

            LinearLayout.LayoutParams msgViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DictAppUtils.dpToPx(context, 43)
            );
            msgViewParams.topMargin = 0;
            msgViewParams.bottomMargin = 0;
            msgView.setLayoutParams(msgViewParams);
            msgView.setTextColor(context.getResources().getColor(R.color.blue));


            LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DictAppUtils.dpToPx(context, 0.5F));
            bottomLineParams.topMargin = 0;

            bottomLine.setLayoutParams(bottomLineParams);
            bottomLine.setBackgroundResource(R.color.assistant_word_information);

            bottomLine.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Needs a prior create(), since dialog is null until then. Context is cleared only when the
     * dialog has a window.
     */
    public void dismiss() {
        if (dialog.getWindow() != null) {
            context = null;
            dialog.dismiss();
        }
    }

    /**
     * Returns early while the previous dialog is still showing. The new context is then ignored,
     * and the setters that follow change the dialog already on screen.
     */
    public AlertDialogBuilder2 create(Context context) {

        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        this.context = context;
        display = ((WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.view_alertdialog, null);
        // Every flag is reset because the same instance is reused; otherwise settings from the
        // last dialog would carry into this one.
        progress = 0;
        layoutMode = 1;

        hasTitle = false;
        hasMessage = false;
        hasMessageTitle = false;
        hasPosButton = false;
        hasNegButton = false;
        hasImage = false;
        isError = false;
        showProgress = false;
        boldButtons = false;
        actionSheetMode = false;

        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        msgView = (TextView) view.findViewById(R.id.txt_msg);
        msgView.setVisibility(View.GONE);
        msgTitleView = (TextView) view.findViewById(R.id.txt_msg_title);
        msgTitleView.setVisibility(View.GONE);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);


        topLine = (ImageView) view.findViewById(R.id.img_line);
        topLine.setVisibility(View.GONE);

        bottomLine = (ImageView) view.findViewById(R.id.img_line_bottom);
        // The bottom line is the only optional view left visible by default; the no-button and
        // action-sheet cases change it later.
        bottomLine.setVisibility(View.VISIBLE);

        msgImage = (ImageView) view.findViewById(R.id.msg_img);
        msgImage.setVisibility(View.GONE);

        progressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar5);
        progressBar.setVisibility(View.GONE);


        // 定义Dialog布局和参数
        dialog = new Dialog(this.context, R.style.AlertDialogStyle);
        // Not cancelable by default; setCancelable() can change this after create().
        dialog.setCancelable(false);
        // Once the content view is set, contentLayout gets 65% of the display width with wrapped
        // height. For example, a 1080 px wide display gives (int) 702.0 = 702 px. setSize() or the
        // no-button case can replace this.
        dialog.setContentView(view);
        // 调整dialog背景大小
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.65), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 清除错误状态（create 时也会重置）
     */
    public AlertDialogBuilder2 withoutError() {
        isError = false;
        return this;
    }

    /**
     * 清除图片显示状态（create 时也会重置）
     */
    public AlertDialogBuilder2 withoutImage() {
        hasImage = false;
        return this;
    }

    /**
     * Call after create(), since create() restores layoutMode 1.
     */
    public AlertDialogBuilder2 withoutProgress() {
        layoutMode = 0;
        showProgress = false;
        return this;
    }

    /**
     * Needs a prior create(); dialog is null before it.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Shows the bar at once, whatever the flags say. If called before show(), applyLayout hides it
     * again unless the dialog has no buttons.
     */
    public void setProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        this.progress = progress;
        progressBar.setProgress(progress);
    }

    /**
     * In action-sheet mode the message is the delete row, so this listener handles clicks on that
     * row.
     */
    public AlertDialogBuilder2 setOnMessageClickListener(View.OnClickListener listener) {
        msgView.setOnClickListener(listener);
        return this;
    }

    public AlertDialogBuilder2 setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * A non-null, zero-length text is replaced by the default content string; a null is passed to
     * setText as it is. For example, setMessageText("") gives length 0 and the default text. The
     * size is 16 sp.
     */
    public AlertDialogBuilder2 setMessage(SpannableString spannableString) {
        hasMessage = true;
        if (spannableString != null && spannableString.length() == 0) {
            msgView.setText(StringHelper.getStringById(R.string.alertDialog_content));
        } else {
            msgView.setText(spannableString);
        }
        msgView.setTextSize(16);
        msgView.setTextColor(msgView.getResources().getColor(R.color.important_word_information));
        return this;
    }

    public AlertDialogBuilder2 setMessageText(String msg) {
        return setMessage(new SpannableString(msg));
    }


    /**
     * Unlike setMessage, the colour is read through the stored context, so this fails after a
     * dismissal until create() runs again.
     */
    public AlertDialogBuilder2 setMessageTitle(SpannableString msgTitle) {
        hasMessageTitle = true;
        msgTitleView.setText(msgTitle);
        msgTitleView.setTextSize(16);
        msgTitleView.setTextColor(context.getResources().getColor(R.color.important_word_information));
        return this;
    }

    public AlertDialogBuilder2 setMessageTitleText(String msgTitle) {
        return setMessageTitle(new SpannableString(msgTitle));
    }

    public AlertDialogBuilder2 setNegativeButton(String text, final View.OnClickListener clickListener) {
        hasNegButton = true;
        // An empty string gets the default cancel text; null goes to setText as it is.
        if ("".equals(text)) {
            negButton.setText(StringHelper.getStringById(R.string.alertDialog_cancel));
        } else {
            negButton.setText(text);
        }

        if (boldButtons) {
            negButton.setTextColor(this.context.getResources().getColor(R.color.common_word_information));
        }
        negButton.setTextSize(16);
        negButton.setTextColor(negButton.getResources().getColor(R.color.common_word_information));
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking always dismisses, even when no listener is given. The context is
                // cleared, so create() is needed again before reuse. The dismissal comes before
                // the listener, so a listener can create() and show a follow-up dialog.
                context = null;
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * An empty string gets the default confirm text in the layout's text size. Only custom text is
     * set to 16 sp. A click dismisses first, clears the context, then calls the listener, as the
     * negative button does.
     */
    public AlertDialogBuilder2 setPositiveButton(String text,
                                                 final View.OnClickListener clickListener) {
        hasPosButton = true;
        if ("".equals(text)) {
            posButton.setText(StringHelper.getStringById(R.string.alertDialog_confirm));
        } else {
            posButton.setText(text);
            posButton.setTextSize(16);
        }

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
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

    /**
     * Sizes are raw pixels for FrameLayout params, not dp. They override the 65% width from
     * create(), but the no-button case in applyLayout replaces them at show().
     */
    public AlertDialogBuilder2 setSize(int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, height);
        contentLayout.setLayoutParams(params);
        return this;
    }

    public AlertDialogBuilder2 setTitle(String title) {
        hasTitle = true;
        // Only the default title gets 18 sp and the highlight colour. Custom titles keep the
        // layout styling unless setTitleSize is used.
        if ("".equals(title)) {
            titleView.setText(StringHelper.getStringById(R.string.alertDialog_title));
            titleView.setTextSize(18);
            titleView.setTextColor(titleView.getResources().getColor(R.color.important_word_information));
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder2 setTitleGravity(int gravity) {
        // The null check lets this be called before any create() without failing; the call then
        // has no effect.
        if (titleView != null) {
            titleView.setGravity(gravity);
        }
        return this;
    }

    public AlertDialogBuilder2 setTitleSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(size);
        }
        return this;
    }

    /**
     * applyLayout must run before dialog.show() so the first frame already has the final
     * visibility and sizes.
     */
    public void show() {
        applyLayout();
        dialog.show();
    }

    /**
     * Sets the picture as a background with weight 1 and 36 dp top and 27 dp bottom margins in
     * pixels from the stored context. asError() later replaces this background.
     */
    public AlertDialogBuilder2 setImage(int res) {
        hasImage = true;
        msgImage.setBackgroundResource(res);
        msgImage.setAdjustViewBounds(true);
        LinearLayout.LayoutParams linearLayout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout_params.weight = 1.0f;
        linearLayout_params.setMargins(0, DictAppUtils.dpToPx(context, 36), 0, DictAppUtils.dpToPx(context, 27));
        msgImage.setLayoutParams(linearLayout_params);

        return this;
    }

    public AlertDialogBuilder2 asActionSheet() {
        actionSheetMode = true;
        return this;
    }

    /**
     * Read by setNegativeButton when it is called, and by applyLayout at show().
     */
    public AlertDialogBuilder2 withBoldButtons() {
        boldButtons = true;
        return this;
    }
}
