/*
 * Shows loading, error and no-data states with an icon and tip text, like DataRequestView. The
 * difference is that this view is the status display itself: it makes itself visible for those
 * states and GONE otherwise, instead of covering a child. The constructor inflates the layout into
 * this view, reads the same styleable attributes to replace drawables and no-data text, and then
 * sets the idle state, so it starts hidden. A tap anywhere on the view calls the retry listener
 * only while in the error state.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.imageselector.R;

public class LoadingView extends LinearLayout {

    private ImageView loadingIcon;
    private TextView loadingTips;
    private String noDataTips;

    private OnLoadingViewClickListener loadingClickListener;
    /**
     * The constructor sets the idle state again, which hides the view until another status is
     * shown.
     */
    private LoadingStatus status = LoadingStatus.STATUS_IDLE;
    private Drawable noDataDrawable;
    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;

    public LoadingView(Context context) {
        this(context, null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.image_selector_data_loading_view, this, true);
        this.loadingIcon = (ImageView) view.findViewById(R.id.loading_icon);
        this.loadingTips = (TextView) view.findViewById(R.id.loading_tips);
        noDataDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.image_selector_loading_color_android);
        errorDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageSelectorDataRequestView, defStyle, 0);
        if (a == null) {
            return;
        }
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            // Only attributes set in XML or style appear; others keep the defaults assigned above.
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
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //当异常的时候进行重新加载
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

    /**
     * Any status other than loading, error or no-data, including idle, takes the default branch
     * and hides the whole view.
     */
    public void showStatus(LoadingStatus status, CharSequence specificTips) {
        this.status = status;
        switch (status) {
            case STATUS_LOADING:
                this.setVisibility(View.VISIBLE);
                // A null or empty specificTips falls back to the default loading string.
                loadingTips.setText(TextUtils.isEmpty(specificTips) ? getContext().getString(R.string.image_selector_tips_request_loading_data) : specificTips);
                loadingIcon.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;
            case STATUS_ERROR:
                this.setVisibility(View.VISIBLE);
                loadingDrawable.stop();
                loadingIcon.setImageDrawable(errorDrawable);
                loadingTips.setText(TextUtils.isEmpty(specificTips) ? getContext().getString(R.string.image_selector_tips_request_error) : specificTips);
                break;
            case STATUS_NO_DATA:
                this.setVisibility(View.VISIBLE);
                loadingDrawable.stop();
                loadingIcon.setImageDrawable(noDataDrawable);
                // Priority is specificTips, then the stored no-data text, then the default no-data
                // string resource.
                String tips = TextUtils.isEmpty(specificTips) ? noDataTips : specificTips.toString();
                loadingTips.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.image_selector_tips_request_no_data) : tips);
                break;
            default:
                loadingDrawable.stop();
                this.setVisibility(View.GONE);
                break;
        }
    }

    public void setNoDataTipsText(String tips) {
        this.noDataTips = tips;
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener listener) {
        this.loadingClickListener = listener;
    }

    /**
     * Unlike DataRequestView, the background applies to this whole view.
     */
    public void setRequestBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setRequestBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

}
