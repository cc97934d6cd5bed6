/*
 * Shows the loading indicator of a browser view in one of two modes: a logo with a text line, or,
 * in transparent mode, a round progress layout on a clear background. The constructor inflates the
 * layout, sets the default text and color, derives the transparent flag from the optional
 * BrowserOption and then calls applyOptions. applyOptions picks the mode and applies the option
 * overrides, and setIsVisible shows or hides the whole control. Unlike the failure view, the
 * control is left visible after construction.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.R;
import com.quavivik.framework.app.AppConfig;

/**
 * 加载动画控件
 */
public class WebLoadingView extends LinearLayout {
    /**
     * logo ImageView
     */
    private ImageView logoImageView;
    /**
     * 加载提示文字
     */
    private TextView loadingTextView;
    /**
     * 布局
     */
    private View rootView;
    /**
     * May be null; then the layout's own logo and the default text stay in place.
     */
    private BrowserOption options;
    /**
     * 加载提示语是否透明背景
     */
    private Boolean isTransparent;

    private RelativeLayout progressLayout;

    public WebLoadingView(Context context, AttributeSet attrs, BrowserOption options) {
        this(context, attrs, 0, options);
    }

    public WebLoadingView(Context context, AttributeSet attrs, int defStyle, BrowserOption options) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the returned view is this control and rootView refers to this
        // view.
        rootView = LayoutInflater.from(context).inflate(R.layout.web_browser_loading_view,
                this,
                true);
        logoImageView = (ImageView) rootView.findViewById(R.id.logo_image_view);
        loadingTextView = (TextView) rootView.findViewById(R.id.loading_text_view);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.loading_round_progress_layout);
        loadingTextView.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
        loadingTextView.setText(R.string.web_browser_loading);

        this.options = options;
        // Without options the mode is logo plus text; with options the flag follows
        // isUseCustomTitle.
        isTransparent = this.options != null ? this.options.isUseCustomTitle() : false;
        // Runs after the flag is set, since it reads it to choose the mode.
        applyOptions();
    }

    public WebLoadingView(Context context, BrowserOption options) {
        this(context, null, options);
    }

    public void applyOptions() {
        if (isTransparent) {
            rootView.setBackgroundResource(android.R.color.transparent);
        }
        // The two modes exclude each other: transparent hides the text and logo and shows the
        // progress layout; otherwise the reverse.
        loadingTextView.setVisibility(isTransparent ? GONE : VISIBLE);
        logoImageView.setVisibility(isTransparent ? GONE : VISIBLE);
        progressLayout.setVisibility(isTransparent ? VISIBLE : GONE);

        if (null != options) {
            // The icon is replaced only when options exist; a frame animation is started so it
            // plays.
            logoImageView.setImageResource(options.getIconRes());
            if (logoImageView.getDrawable() != null
                    && logoImageView.getDrawable() instanceof
                    AnimationDrawable)
                ((AnimationDrawable) logoImageView
                        .getDrawable()).start();
            // Text, color and size replace the constructor defaults; the size comes from the
            // option's retry text size.
            loadingTextView.setText(options.getLoadingText());
            loadingTextView.setTextColor(options.getLoadingTextColor());
            loadingTextView.setTextSize(options.getRetryTextSize());
        }
    }

    /**
     * Hides or shows this whole control; the mode chosen in applyOptions is kept.
     */
    public void setIsVisible(Boolean isVisible) {
        rootView.setVisibility(isVisible ? VISIBLE : GONE);
    }


}
