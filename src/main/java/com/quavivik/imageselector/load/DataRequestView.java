/*
 * A FrameLayout that wraps one content child and lays an inflated status overlay (icon plus tips)
 * over it for loading, error and no-data states, hiding it when idle. The overlay is built in the
 * constructor but added as a child only during the first onLayout. XML attributes may replace the
 * three drawables and the no-data text. A tap on the overlay reaches the retry listener only in
 * the error state. showStatus uses the attached and pendingLayout flags to request a relayout of
 * the overlay once layout has happened.
 */
package com.quavivik.imageselector.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.imageselector.R;

public class DataRequestView extends FrameLayout {

    private static final String TAG = "DataRequestView";

    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTips;
    private String noDataTips;

    private OnLoadingViewClickListener loadingClickListener;
    private LoadingStatus status;
    private Drawable noDataDrawable;
    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;

    private boolean attached = false;
    /**
     * True when the status changed before the view was laid out, so a later showStatus asks the
     * overlay to relayout.
     */
    private boolean pendingLayout = false;

    public DataRequestView(Context context) {
        this(context, null, 0);
    }

    public DataRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        status = LoadingStatus.STATUS_IDLE;
        // Inflated without a parent so that onLayout can add it after the content child.
        emptyLayout = LayoutInflater.from(context).inflate(R.layout.image_selector_data_request_empty_layout, null, false);
        emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_icon);
        emptyTips = (TextView) emptyLayout.findViewById(R.id.empty_tips);
        emptyLayout.setVisibility(View.GONE);
        noDataDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.image_selector_loading_color_android);
        // The error drawable defaults to the same resource as the no-data drawable.
        errorDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageSelectorDataRequestView, defStyle, 0);

        if (a == null) {
            return;
        }
        int count = a.getIndexCount();
        // Visits only the attributes actually set; getIndex maps each one back to its styleable
        // index.
        for (int i = 0; i < count; i++) {
            int index = a.getIndex(i);
            if (R.styleable.ImageSelectorDataRequestView_imageSelectorNoDataTipsDrawable == index) {
                noDataDrawable = context.getResources().getDrawable(a.getResourceId(index, R.drawable.image_selector_pic_default_no_data));
            } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorNoDataTipsText == index) {
                setNoDataTipsText(a.getString(index));
            } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorAniTipsDrawable == index) {
                loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(a.getResourceId(index, R.drawable.image_selector_loading_color_android));
            } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorErrorTipsDrawable == index) {
                errorDrawable = context.getResources().getDrawable(a.getResourceId(index, R.drawable.image_selector_pic_default_no_data));
            }
        }
        a.recycle();
        setStatus(LoadingStatus.STATUS_IDLE);

        emptyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps in any other state are ignored, so retry fires only after an error.
                if (status == LoadingStatus.STATUS_ERROR) {
                    if (loadingClickListener != null) {
                        loadingClickListener.onRetry(status);
                    }
                }
            }
        });
    }

    public void setStatus(LoadingStatus status) {
        showStatus(status, null);
    }

    public void showStatus(LoadingStatus status, CharSequence specificTips) {
        this.status = status;
        switch (status) {
            case STATUS_LOADING:
                emptyLayout.setVisibility(View.VISIBLE);
                // A null or empty specificTips falls back to the default loading string.
                emptyTips.setText(TextUtils.isEmpty(specificTips) ? getContext().getString(R.string.image_selector_tips_request_loading_data) : specificTips);
                emptyIcon.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;
            case STATUS_ERROR:
                emptyLayout.setVisibility(View.VISIBLE);
                // Stops the animation only if it is running; the other branches call stop
                // unconditionally.
                if (loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                emptyIcon.setImageDrawable(errorDrawable);
                emptyTips.setText(TextUtils.isEmpty(specificTips) ? getContext().getString(R.string.image_selector_tips_request_error) : specificTips);
                break;
            case STATUS_NO_DATA:
                emptyLayout.setVisibility(View.VISIBLE);
                loadingDrawable.stop();
                emptyIcon.setImageDrawable(noDataDrawable);
                // Priority is specificTips, then the text from setNoDataTipsText or the XML
                // attribute, then the default no-data string.
                String tips = TextUtils.isEmpty(specificTips) ? noDataTips : specificTips.toString();
                emptyTips.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.image_selector_tips_request_no_data) : tips);
                break;
            default:
                loadingDrawable.stop();
                emptyLayout.setVisibility(View.GONE);
                break;
        }
        // re-layout the empty view once the view has been laid out
        if (pendingLayout && attached) {
            emptyLayout.requestLayout();
            pendingLayout = false;
        }
        pendingLayout = !attached;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Allows the content child plus the overlay. A third child throws; with one or none the
        // overlay is added last, so FrameLayout draws it above the content.
        int child = getChildCount();
        if (child > 2) {
            throw new RuntimeException("has more than 2 Children");
        }
        if (child <= 1 && emptyLayout.getParent() == null) {
            addView(emptyLayout);
        }
        // Marks the view as laid out here rather than in onAttachedToWindow, so showStatus only
        // relayouts the overlay after real layout.
        attached = true;
    }

    public void setNoDataTipsText(String tips) {
        this.noDataTips = tips;
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener listener) {
        this.loadingClickListener = listener;
    }

    /**
     * Colours the overlay only, not the wrapped content.
     */
    public void setRequestBackgroundColor(int color) {
        emptyLayout.setBackgroundColor(color);
    }

    public void setRequestBackgroundResource(int resId) {
        emptyLayout.setBackgroundResource(resId);
    }
}
