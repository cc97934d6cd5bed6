/*
 * Shows a content area in one of four states (loading, retry, no data or hidden) by inflating a
 * fixed image-and-text layout into itself. setErrorType switches the text, image, clickability and
 * visibility for each state. The current state lives in errorState, which the setVisibility
 * override also updates, so hiding by any route reads back as TYPE_GONE. Taps on the whole layout
 * and on the image both reach the one listener from setOnLayoutClickListener, and only while
 * clickEnabled is set.
 */
package com.quavivik.msgbox.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.msgcenter.ui.R;

/**
 * 加载界面状态封装View 包括：</BR> 加载失败，正在加载</BR>暂无数据，隐藏</BR>
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 显示重新加载状态的View 并设置提示文字内容
     */
    public static final int TYPE_RETRY = 1;
    /**
     * 显示loaidng状态的View
     */
    public static final int TYPE_LOADING = 2;
    /**
     * 显示无数据状态的View
     */
    public static final int TYPE_NO_DATA = 3;
    /**
     * 隐藏状态
     */
    public static final int TYPE_GONE = 4;

    /**
     * 当前界面状态：重新加载，正在加载，暂无数据，隐藏
     */
    private int errorState = TYPE_LOADING;
    private TextView messageView;
    public ImageView errorImage;
    private View.OnClickListener layoutClickListener;
    /**
     * Gates both click paths. Choosing TYPE_LOADING clears it, and TYPE_NO_DATA or TYPE_RETRY sets
     * it again.
     */
    private boolean clickEnabled = true;
    /**
     * When empty (the default) or null, showNoDataView falls back to the msgbox_load_nodata
     * string.
     */
    private String noDataContent = "";

    private void initView() {

        // 内部组合布局对象
        View loadingView = View.inflate(getContext(), R.layout.msgbox_view_empty_layout, null);
        errorImage = (ImageView) loadingView
                .findViewById(R.id.img_error_layout);
        messageView = (TextView) loadingView
                .findViewById(R.id.tv_error_layout);
        setBackgroundColor(Color.WHITE);
        // 设置自身的点击监听，防止外界层的点击传递
        setOnClickListener(this);
        // 根据当前可见性设置初始状态，默认状态为loading
        setErrorType(getVisibility() == View.GONE ? 4 : EmptyLayout.TYPE_LOADING);

        // The image consumes its own taps, so they never reach this layout's onClick. Both paths
        // forward to the same listener under the same clickEnabled check.
        errorImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickEnabled && layoutClickListener != null) {
                    layoutClickListener.onClick(v);
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                               LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(loadingView, -1, params);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EmptyLayout(Context context) {
        super(context);
        initView();
    }

    public void hide() {
        errorState = TYPE_GONE;
        setVisibility(GONE);
    }

    public boolean isRetryType() {
        return errorState == TYPE_RETRY;
    }

    public boolean isLoadingType() {
        return errorState == TYPE_LOADING;
    }

    /**
     * Sets only the message text and leaves errorState, the image and visibility alone;
     * setErrorType(TYPE_NO_DATA) is the call that also switches state.
     */
    public void showNoDataView() {
        if (TextUtils.isEmpty(noDataContent)) {
            messageView.setText(R.string.msgbox_load_nodata);
        } else {
            messageView.setText(noDataContent);
        }
    }

    public int getErrorState() {
        return errorState;
    }

    @Override
    public void onClick(View v) {
        if (clickEnabled) {
            if (layoutClickListener != null) {
                layoutClickListener.onClick(v);
            }
        }

    }

    public void setErrorImag(int imgResId) {
        errorImage.setImageResource(imgResId);
    }

    public void setErrorMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * The view is made VISIBLE before the switch, so an unknown value leaves it visible with
     * state, text and clickEnabled unchanged. TYPE_LOADING and TYPE_RETRY keep whatever image was
     * shown last; only TYPE_NO_DATA sets one.
     */
    public void setErrorType(int i) {
        setVisibility(VISIBLE);
        switch (i) {
            case TYPE_LOADING:
                // 正在加载数据的状态
                errorState = TYPE_LOADING;
                messageView.setText(R.string.msgbox_loading);
                clickEnabled = false;
                setVisibility(VISIBLE);
                break;

            case TYPE_NO_DATA:
                // 暂时没有数据内容需要显示
                errorState = TYPE_NO_DATA;
                errorImage.setImageResource(R.mipmap.nomessage);
                showNoDataView();
                clickEnabled = true;
                setVisibility(VISIBLE);
                break;

            case TYPE_RETRY:
                // 加载数据失败
                errorState = TYPE_RETRY;
                messageView.setText(R.string.msgbox_load_again);
                setVisibility(VISIBLE);
                clickEnabled = true;
                break;

            case TYPE_GONE:
                hide();
                break;
        }
    }

    /**
     * Takes effect the next time showNoDataView runs, not on text already shown.
     */
    public void setNoDataContent(String noDataContent) {
        this.noDataContent = noDataContent;
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.layoutClickListener = listener;
    }

    /**
     * 隐藏时同步记录为隐藏状态
     */
    @Override
    public void setVisibility(int visibility) {
        // Any GONE, including one from outside callers, records TYPE_GONE. VISIBLE and INVISIBLE
        // leave errorState as it is.
        if (visibility == GONE) {
            errorState = TYPE_GONE;
        }
        super.setVisibility(visibility);
    }
}
