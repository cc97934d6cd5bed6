/*
 * A feed ad view like the plain top-image one, with an extra floating text line for the ad's
 * description over the cover. init inflates ptg_native_img_top_float into this view and looks up
 * the child views, including floatText. setAd sets the title, shows or hides floatText based on
 * the description, hides the video parts, and hides the view until the cover image downloads.
 * onLoad sets the bitmap, shows the view and reports success to adRenderListener. A download error
 * or a binding exception reports failure with code 50009, and the view stays hidden.
 */
package com.torvalia.ptgapi.component.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

public class NativeTopImgFloatAdView extends BaseFeedView {

    private VideoView videoView;

    private View itemView;
    private TextView floatText;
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

    public NativeTopImgFloatAdView(Context context) {
        super(context);
        // initAttr is called after the super constructor, and here it has no effect.
        initAttr(null, 0);
    }

    public NativeTopImgFloatAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs, 0);
    }

    @SuppressLint("NewApi")
    public NativeTopImgFloatAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs, defStyleAttr);
    }

    @RequiresApi(api = 23)
    @Override
    protected void init(Context context) {
        // The layout is inflated without a parent. Its size comes from the MATCH_PARENT params
        // passed to addView below.
        itemView = LayoutInflater.from(context).inflate(R.layout.ptg_native_img_top_float, null);
        source = itemView.findViewById(R.id.ptg_source);
        line = itemView.findViewById(R.id.ptg_line);
        videoView = itemView.findViewById(R.id.ptg_videoView);
        // rootView, tipsView and closeView are inherited from BaseFeedView and are assigned from
        // this layout. A missing id leaves the field null.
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
        // ptg_tv_float_title exists only in the float layout. If it is absent, setAd throws on
        // floatText and reports a render failure.
        floatText = itemView.findViewById(R.id.ptg_tv_float_title);
        addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The cover is center-cropped, so it fills its area at the cost of trimming edges.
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
    protected void onAttachedToWindow() {
        // After attachment, a re-layout and redraw are requested so content bound beforehand is
        // measured and shown.
        super.onAttachedToWindow();
        requestLayout();
        invalidate();
    }

    @Override
    public void setParams(int childW, int padding) {
    }

    @Override
    protected void setAd(Ad ad) {
        try {
            // Everything up to start() sits in the try block. A null ad or a missing view reports
            // failure 50009 through the catch block.
            title.setText(ad.getTitle());
            // A null or empty description hides floatText, so no earlier description stays
            // on screen.
            if (!TextUtils.isEmpty(ad.getDesc())) {
                floatText.setText(ad.getDesc());
                floatText.setVisibility(VISIBLE);
            } else {
                floatText.setText("");
                floatText.setVisibility(GONE);
            }
            Rl_bot1.setVisibility(VISIBLE);
            tipsView.setVisibility(VISIBLE);

            rl_video.setVisibility(GONE);
            videoView.setVisibility(GONE);
            // The whole view is GONE while the image loads. Only onLoad makes it visible again.
            setVisibility(GONE);
            // ad.getSrc() is the image source passed to start(). The callbacks below are the only
            // path to a success or failure report once no exception has been thrown.
            new DownloadImageTask(ContextUtils.getApplication(this), new DownloadImageTask.Callback() {
                @Override
                public void onLoad(Bitmap bitmap) {
                    cover.setImageBitmap(bitmap);
                    setVisibility(VISIBLE);
                    // The listener is optional. Success is reported after the bitmap is set and
                    // the view is visible, so the listener sees a finished view.
                    if (adRenderListener != null) {
                        adRenderListener.onAdRenderSuccess(NativeTopImgFloatAdView.this);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (adRenderListener != null) {
                        // The view is left GONE on a download error. The code matches the catch
                        // block's 50009, so the exception is what distinguishes the two cases.
                        adRenderListener.onAdRenderFail(
                                NativeTopImgFloatAdView.this,
                                50009,
                                ex);
                    }
                }
            }).start(ad.getSrc());

        } catch (Exception e) {
            if (adRenderListener != null) {
                adRenderListener.onAdRenderFail(
                        NativeTopImgFloatAdView.this,
                        50009,
                        e);
            }
        }
    }

}
