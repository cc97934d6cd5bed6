/*
 * A feed ad view that shows a title above a large cropped cover image, and shows itself only once
 * that image has loaded. init inflates the layout and attaches it to this view. setAd fills the
 * title, shows the bottom bar and tips, hides the video parts, and hides the whole view until the
 * cover downloads. The download callback sets the bitmap, shows the view and reports success to
 * adRenderListener. A download error, or any exception while binding, reports failure with code
 * 50009 and leaves the view hidden.
 */
package com.torvalia.ptgapi.component.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;

import com.example.ptgapi.R;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.utils.ContextUtils;
import com.torvalia.adsdk.lib.utils.DownloadImageTask;

/**
 * 顶部大图广告视图
 */

public class NativeTopImgAdView extends BaseFeedView {

    private VideoView videoView;

    private View itemView;

    private TextView title;
    private TextView source;
    private View line;
    private TextView video_duration;
    private ImageView cover;
    private RelativeLayout Rl_bot1;
    private RelativeLayout Rl_bot2;
    private RelativeLayout rl_video;
    private TextView comment;
    private TextView time;

    public NativeTopImgAdView(Context context) {
        super(context);
        // initAttr runs only after the super constructor returns, and in this class it does
        // nothing.
        initAttr(null, 0);
    }

    public NativeTopImgAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs, 0);
    }

    @SuppressLint("NewApi")
    public NativeTopImgAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs, defStyleAttr);
    }

    @RequiresApi(api = 23)
    @Override
    protected void init(Context context) {
        // With a null parent, the layout root's own layout params are not applied, so addView
        // below gives it MATCH_PARENT in both directions instead.
        itemView = LayoutInflater.from(context).inflate(R.layout.ptg_native_img_top, null);
        source = itemView.findViewById(R.id.ptg_source);
        line = itemView.findViewById(R.id.ptg_line);
        videoView = itemView.findViewById(R.id.ptg_videoView);
        // rootView, tipsView and closeView are fields inherited from BaseFeedView and are filled
        // from the inflated layout here. If an id is missing from ptg_native_img_top, the field
        // stays null and setAd ends in its failure path.
        rootView = (ViewGroup) itemView.findViewById(R.id.ptg_ll_item);

        title = (TextView) itemView.findViewById(R.id.ptg_tv_title);
        cover = itemView.findViewById(R.id.ptg_img_video);
        rl_video = itemView.findViewById(R.id.ptg_ll_videoCenter);
        video_duration = itemView.findViewById(R.id.ptg_tv_video_duration);
        tipsView = itemView.findViewById(R.id.ptg_tv_1);
        comment = itemView.findViewById(R.id.ptg_tv_2);
        time = itemView.findViewById(R.id.ptg_tv_3);
        closeView = itemView.findViewById(R.id.ptg_img_close);
        Rl_bot1 = itemView.findViewById(R.id.ptg_rl_bot1);
        addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER_CROP fills the whole cover area and trims whatever edges of the image do not
        // match its aspect ratio.
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void initAttr(AttributeSet attrs, int defStyle) {
    }

    @Override
    protected void startAnimation() {

    }

    @Override
    protected void destory() {
    }

    @Override
    protected void setAd(Ad ad) {
        try {
            // Any exception from here up to start(), for example from a null ad, is caught below
            // and reported as a render failure.
            title.setText(ad.getTitle());

            Rl_bot1.setVisibility(VISIBLE);
            tipsView.setVisibility(VISIBLE);

            rl_video.setVisibility(GONE);
            videoView.setVisibility(GONE);
            // The view stays GONE until the bitmap arrives, so the ad is never shown without its
            // cover. After a failed download it remains hidden.
            setVisibility(GONE);
            // start() receives ad.getSrc() as the image source. The render result reaches the
            // listener only through the callbacks below.
            new DownloadImageTask(ContextUtils.getApplication(this), new DownloadImageTask.Callback() {
                @Override
                public void onLoad(Bitmap bitmap) {
                    cover.setImageBitmap(bitmap);
                    setVisibility(VISIBLE);
                    // adRenderListener may be unset. Success is reported only after the bitmap is
                    // set and the view is visible.
                    if (adRenderListener != null) {
                        adRenderListener.onAdRenderSuccess(NativeTopImgAdView.this);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (adRenderListener != null) {
                        // The catch block below uses the same code 50009, so only the exception
                        // separates a download error from a binding error.
                        adRenderListener.onAdRenderFail(
                                NativeTopImgAdView.this,
                                50009,
                                ex);
                    }
                }
            }).start(ad.getSrc());

        } catch (Exception e) {
            if (adRenderListener != null) {
                adRenderListener.onAdRenderFail(
                        NativeTopImgAdView.this,
                        50009,
                        e);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a new layout and redraw on attach, so content bound by setAd before attachment
        // is measured and drawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void setParams(int childW, int padding) {
    }
}
