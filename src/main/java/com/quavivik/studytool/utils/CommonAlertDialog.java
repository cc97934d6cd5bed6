/*
 * A dialog that inflates st_widget_dialog_alert and binds its views in the constructor. The
 * setters then fill in the title, the two description lines, the top image and the two buttons.
 * Each setter that assigns title or description text also makes that view visible. The left button
 * dismisses the dialog until a caller replaces its listener. show() logs a failure instead of
 * throwing, so callers never need to guard it.
 */
package com.quavivik.studytool.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.studytool.R;

/**
 * 通用提示对话框
 */

public class CommonAlertDialog extends Dialog {

    /**
     * Every view field is assigned in initViews during construction, so any setter can be called
     * as soon as the constructor returns.
     */
    private TextView titleView = null;//标题
    private TextView firstDescriptionView = null;//说明文字
    private TextView secondDescriptionView = null;//说明文字
    private Button leftButton = null;
    private Button rightButton = null;
    private Context context;
    private ViewGroup bootContainer;
    private View verticalLineView;
    private ImageView imageView;//顶部图片
    private View topView;

    public CommonAlertDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 设置标题
     *
     * @param titleId
     */
    public void setTitleResSingleLine(int titleId, boolean singleLine) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    public void setTitleSingleLine(CharSequence title, boolean singleLine) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp). The other size setters
     * here work the same way.
     */
    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * 是否可以消失
     *
     * @param cancel
     */
    public void showCancelable(boolean cancel) {
        setCancelable(cancel);
        show();
    }


    /**
     * initial views
     */
    public void initViews() {
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after content is added. Removing the platform title is also why setTitle is
        // redirected to titleView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable built with no arguments has color 0, which is fully transparent. Only
        // the layout's own background shows around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.st_widget_dialog_alert);
        bootContainer = (ViewGroup) findViewById(R.id.common_dialog_boot);
        topView = findViewById(R.id.top_view);
        titleView = (TextView) findViewById(R.id.title);
        firstDescriptionView = (TextView) findViewById(R.id.first_description);
        secondDescriptionView = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        verticalLineView = findViewById(R.id.vertical_line_view);
        imageView = (ImageView) findViewById(R.id.imageview);

        // Default behaviour is dismiss-on-click. setLeftButton replaces this listener, so a custom
        // listener must call dismiss() itself if the dialog should close.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                View v) {
                dismiss();
            }
        });
    }

    /**
     * 隐藏中间部分布局
     */
    public void hideContentLayout() {
        // Looks up the child with id ll inside the root container. Only that block is hidden; the
        // buttons and image keep their visibility.
        bootContainer.findViewById(R.id.ll).setVisibility(View.GONE);
    }

    /**
     * 替换内容部分
     *
     * @param view
     */
    public void replaceContentView(View view) {
        // Treats child 0 of the root container as the content area. The container must have at
        // least one child, or removeViewAt throws. A second call replaces the view inserted by the
        // first.
        bootContainer.removeViewAt(0);
        bootContainer.addView(view, 0);
    }

    /**
     * 隐藏顶部图片
     */
    public void hideImage() {
        imageView.setVisibility(View.GONE);
    }

    /**
     * 设置顶部图片
     *
     * @param resId
     */
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * setLeftButton
     *
     * @param stringId
     * @param clickListener
     */
    public void setLeftButton(int stringId, View.OnClickListener clickListener) {
        leftButton.setText(stringId);
        leftButton.setOnClickListener(clickListener);
    }

    /**
     * setLeftButton
     *
     * @param text
     * @param clickListener
     */
    public void setLeftButton(String text, View.OnClickListener clickListener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(clickListener);
    }

    /**
     * 隐藏左侧按钮
     */
    public void hideLeftButton() {
        // The divider is hidden together with the button, so no stray line is left beside the
        // right button.
        leftButton.setVisibility(View.GONE);
        verticalLineView.setVisibility(View.GONE);
    }

    public void setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setLeftButtonSize(float size) {
        leftButton.setTextSize(size);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setFirstDescriptionRes(int resId) {
        firstDescriptionView.setText(resId);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionResSingleLine(int resId, boolean singleLine) {
        firstDescriptionView.setText(resId);
        firstDescriptionView.setVisibility(View.VISIBLE);
        firstDescriptionView.setSingleLine(singleLine);
    }

    public void setFirstDescriptionWithIcon(CharSequence text, Drawable drawable) {
        firstDescriptionView.setText(text);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first; with empty bounds the icon would not appear. A null drawable throws here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        firstDescriptionView.setCompoundDrawables(drawable, null, null, null);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescription(String text) {
        firstDescriptionView.setText(text);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionGravity(int gravity) {
        firstDescriptionView.setGravity(gravity);
    }

    public void setFirstDescriptionSize(float size) {
        firstDescriptionView.setTextSize(size);
    }

    public void setFirstDescriptionColor(int color) {
        firstDescriptionView.setTextColor(color);
    }

    /**
     * Unlike hideLeftButton, this leaves verticalLineView as it is.
     */
    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Both setTitle overrides write to the layout's titleView instead of the window title removed
     * in initViews, and make it visible.
     */
    @Override
    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Dialog.show can throw, for example WindowManager.BadTokenException when the owning
        // Activity's window is gone. The exception is printed and the dialog simply stays hidden.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightButton(int stringId, android.view.View.OnClickListener clickListener) {
        rightButton.setText(stringId);
        rightButton.setOnClickListener(clickListener);
    }

    public void setRightButton(String text, android.view.View.OnClickListener clickListener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(clickListener);
    }

    public void setRightButtonBackground(int resourceId) {
        rightButton.setBackgroundResource(resourceId);
    }

    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonSize(float size) {
        rightButton.setTextSize(size);
    }

    public void setSecondDescription(String description) {
        secondDescriptionView.setText(description);
        secondDescriptionView.setVisibility(View.VISIBLE);

    }

    /**
     * Changing the size also makes the second description visible, even if no text has been set.
     */
    public void setSecondDescriptionSize(float size) {
        secondDescriptionView.setTextSize(size);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }
}
