/*
 * Shows a failure panel inside a browser view, with a logo, a message, a close icon and a retry
 * button, styled from an optional BrowserOption. The constructor inflates the layout, sets default
 * styles and reads two flags from the options. It also routes both buttons to one listener, which
 * can be set later. applyOptions then overrides the defaults and leaves the whole control hidden.
 * Callers show it either with setIsVisible, which respects the transparency and close-hidden
 * flags, or with setStatus, which picks one of the error states and fills in the message.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.R;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppConfig;

/**
 * 加载失败控件
 */
public class LoadingFailView extends LinearLayout {
    /**
     * logo展现
     */
    private ImageView logoImageView;
    /**
     * 文本
     */
    private TextView failTextView;
    /**
     * 关闭按钮
     */
    private ImageView closeImageView;
    /**
     * 重试按钮
     */
    private Button retryButton;
    /**
     * 布局
     */
    private View contentView;
    /**
     * 点击处理
     */
    LoadingViewClickListener clickListener;
    /**
     * May be null; every use checks for null and falls back to a default value or resource.
     */
    private BrowserOption options;
    /**
     * 失败提示语是否透明背景
     */
    private Boolean isTransparent;
    /**
     * 关闭按钮是否隐藏
     */
    private Boolean isCloseHidden;

    public LoadingFailView(Context context, AttributeSet attrs, BrowserOption options) {
        this(context, attrs, 0, options);
    }

    /**
     * Accepts null options, in which case the layout defaults and the fallbacks below apply.
     */
    public LoadingFailView(Context context, AttributeSet attrs, int defStyle, BrowserOption options) {
        super(context, attrs, defStyle);

        // With a root and attachToRoot true, inflate adds the layout as children of this view and
        // returns this view itself, so contentView and this control are the same object.
        contentView = LayoutInflater.from(context).inflate(R.layout.web_browser_fail_view, this, true);
        logoImageView = (ImageView) contentView.findViewById(R.id.logo_image_view);
        failTextView = (TextView) contentView.findViewById(R.id.fail_text_view);
        closeImageView = (ImageView) contentView.findViewById(R.id.web_browse_close_button);
        retryButton = (Button) contentView.findViewById(R.id.web_view_retry_button);

        // These are defaults; applyOptions replaces the retry background and the text color
        // whenever options are given.
        retryButton.setBackgroundResource(R.drawable.wb_retry_button_background);
        closeImageView.setImageResource(R.drawable.web_browser_btn_close);
        // The color is read through the application context held by AppConfig, not through the
        // constructor's context.
        failTextView.setTextColor(AppConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
        // Retry stays hidden until setStatus shows it or setIsVisible(true) runs on a
        // non-transparent panel.
        retryButton.setVisibility(GONE);

        this.options = options;
        // Without options the background stays opaque; with options the flag follows
        // isUseCustomTitle.
        isTransparent = this.options != null ? this.options.isUseCustomTitle() : false;
        // Without options the close icon is always hidden by setIsVisible; with options it is
        // hidden when isEnableDomStorage returns true.
        isCloseHidden = this.options != null ? this.options.isEnableDomStorage() : true;

        // The listener is read at click time, so one set after construction still receives clicks;
        // clicks before that are dropped.
        closeImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onCloseClick();
                }
            }
        });
        retryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onRetryClick();
                }
            }
        });

        // Runs last so option values override the defaults above and both flags are already set
        // when it reads them.
        applyOptions(context);
    }

    /**
     * Builds the view from code with no XML attributes.
     */
    public LoadingFailView(Context context, BrowserOption options) {
        this(context, null, options);
    }

    /**
     * Calling this again restyles the panel and also hides it again, because it always ends by
     * setting the content to GONE.
     */
    public void applyOptions(Context context) {
        if (isTransparent) {
            contentView.setBackgroundResource(android.R.color.transparent);
        }
        // Each option value replaces a default. The retry text color comes from a color state list
        // resource, so it can vary with the button's state.
        if (null != options) {
            retryButton.setText(options.getRefreshText());
            retryButton.setBackgroundResource(options.getRetryBackground());
            retryButton.setTextColor(context.getResources().getColorStateList(options.getRetryTextColorRes()));
            retryButton.setTextSize(options.getFontSize());
            failTextView.setText(options.getFailText());
            failTextView.setTextColor(options.getProgressTextColor());
            failTextView.setTextSize(options.getProgressTextSize());
        }

        // The logo is set in both cases: the option's icon when options exist, otherwise the
        // built-in logo.
        logoImageView.setImageResource(options != null ? options.getLoadingIconRes() : R.drawable.web_browser_quavivik_logo);
        // A frame animation only plays once started; static drawables are left as they are.
        if (logoImageView.getDrawable() != null &&
                (logoImageView.getDrawable() instanceof AnimationDrawable)) {
            ((AnimationDrawable) logoImageView.getDrawable()).start();
        }

        // contentView is this view, so the control starts hidden until setIsVisible(true) or
        // setStatus makes it visible.
        contentView.setVisibility(GONE);
    }

    /**
     * 设置一个状态
     *
     * @param status 状态
     * @param text   文字描述
     */
    public void setStatus(LoadingStatus status, CharSequence text) {
        // text must not be null, since toString is called on it. An empty text falls back to a
        // string resource, and a status not handled below leaves the view unchanged.
        switch (status) {
            case STATUS_GONE:
                setVisibility(GONE);
                break;
            // Close hidden, retry shown. The fail message set first is always replaced: an empty
            // text gives the refresh string, and any other text is shown as given.
            case STATUS_ERROR:
                setVisibility(VISIBLE);
                logoImageView.setVisibility(VISIBLE);
                failTextView.setText(R.string.web_browser_loading_fail);
                closeImageView.setVisibility(GONE);
                retryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(text.toString())) {
                    failTextView.setText(R.string.web_browser_refresh);
                } else {
                    failTextView.setText(text);
                }
                break;
            // Unlike STATUS_ERROR, close is shown and the retry label is forced to the refresh
            // string; an empty text gives the loading-fail message instead.
            case STATUS_FULL_ERROR:
                setVisibility(VISIBLE);
                logoImageView.setVisibility(VISIBLE);
                closeImageView.setVisibility(VISIBLE);
                retryButton.setText(R.string.web_browser_refresh);
                retryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(text.toString())) {
                    failTextView.setText(R.string.web_browser_loading_fail);
                } else {
                    failTextView.setText(text);
                }
                break;
        }
    }

    /**
     * Returned for outside tweaks; setStatus and setIsVisible may later change its visibility.
     */
    public ImageView getCloseImageView() {
        return closeImageView;
    }

    /**
     * Same caveat: setStatus can overwrite this button's text and visibility.
     */
    public Button getRetryButton() {
        return retryButton;
    }

    /**
     * Toggles each child individually. Example: isVisible true, isTransparent true and
     * isCloseHidden false shows the logo, text and close icon but keeps retry GONE.
     */
    public void setIsVisible(Boolean isVisible) {
        Logger.log("mfailpage setvisible: " + isVisible);
        contentView.setVisibility(isVisible ? VISIBLE : GONE);
        failTextView.setVisibility(isVisible ? VISIBLE : GONE);
        logoImageView.setVisibility(isVisible ? VISIBLE : GONE);
        retryButton.setVisibility((isVisible && !isTransparent) ? VISIBLE : GONE);
        // When the close-hidden flag is set, the icon stays GONE even while the panel is visible.
        closeImageView.setVisibility(isCloseHidden ? GONE : ((isVisible) ? VISIBLE : GONE));
    }

    /**
     * Click callbacks for the retry button and the close icon.
     */
    public interface LoadingViewClickListener {
        void onRetryClick();

        void onCloseClick();
    }

    /**
     * 设置点击监听器
     *
     * @param listener 监听器
     */
    public void setOnLoadingViewClickListener(LoadingViewClickListener listener) {
        // Replaces any earlier listener; null makes both clicks do nothing.
        clickListener = listener;
    }
}
