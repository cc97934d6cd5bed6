/*
 * Shows a splash ad whose image is downloaded in setAd, with a looping swipe-hint animation over
 * it; a leftward swipe hides the hint and image and starts the ad video. setAd reports render
 * success or failure to adRenderListener, and clicks on the video or the buy button go to
 * adClickListener. The views come from the layout inflated in init, so init must run before setAd
 * or any touch reaches startPlayVideo. Leaving the window cancels the hint animation and releases
 * the player held by NiceVideoPlayerManager.
 */
package com.torvalia.ptgapi.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.example.ptgapi.R;
import com.torvalia.adsdk.lib.interf.AdClickListener;
import com.torvalia.adsdk.lib.interf.AdRenderListener;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.utils.ContextUtils;
import com.torvalia.adsdk.lib.utils.DownloadImageTask;
import com.torvalia.ptgapi.component.videoplayer.NiceVideoPlayer;
import com.torvalia.ptgapi.component.videoplayer.NiceVideoPlayerManager;
import com.torvalia.ptgapi.component.videoplayer.PtgVideoPlayerController;

public class SplashSwipeView extends BaseCustomView {
    private View mRoot;
    private ImageView image;
    private NiceVideoPlayer viedoView;
    /**
     * Holds the hint AnimatorSet started in setAd, so onDetachedFromWindow can cancel its endless
     * loop.
     */
    private Animator anim;
    private Button buyNow;
    private FrameLayout lottie;
    private ImageView pointIv, arrowIv;
    private TextView hint;
    private static final int FLING_MIN_DISTANCE = 20;
    private static final int FLING_MIN_VELOCITY = 200;

    /**
     * mPosX and mPosY keep the touch-down point; mCurPosX and mCurPosY keep the latest move point.
     * ACTION_UP compares the two pairs.
     */
    private float mPosX;

    private float mPosY;

    private float mCurPosX;

    private float mCurPosY;

    public SplashSwipeView(Context context) {
        super(context);
        initAttr(null,0);
    }

    public SplashSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs,0);
    }

    @SuppressLint("NewApi")
    public SplashSwipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(attrs,defStyle);
    }

    /**
     * Runs on a leftward swipe. Each call sets a new click listener on the player, replacing the
     * previous one, so a click still reaches adClickListener only once.
     */
    private void startPlayVideo(){
        lottie.setVisibility(View.GONE);
        viedoView.start();
        image.setVisibility(View.GONE);
        buyNow.setVisibility(View.VISIBLE);
        viedoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adClickListener != null) {
                    adClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void destory() {

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void init(Context context) {
        Log.e("custom func","init");
        mRoot = LayoutInflater.from(context).inflate(R.layout.ptg_splash_swipe_view, null);
        viedoView = mRoot.findViewById(R.id.viedoView);
        image = mRoot.findViewById(R.id.image);
        lottie = mRoot.findViewById(R.id.lottie);
        buyNow = mRoot.findViewById(R.id.buyNow);
        pointIv = mRoot.findViewById(R.id.ptg_point_iv);
        arrowIv = mRoot.findViewById(R.id.ptg_arrow_iv);

        hint = mRoot.findViewById(R.id.hint);
        // The buy button stays hidden until startPlayVideo shows it.
        buyNow.setVisibility(GONE);
        buyNow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (adClickListener != null) {
                    adClickListener.onClick(v);
                }
            }
        });
        addView(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    protected void initAttr(AttributeSet attrs, int defStyleAttr) {
        // The TypedArray is recycled straight away, without reading any value from it.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ptg_SplashGalleryView, defStyleAttr,0);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling only while running avoids calling cancel when the hint never started, for
        // example after setAd failed.
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Actions other than down, up and move fall through the switch, but they are still
        // consumed by the return below.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Setting the current point to the start point makes a tap with no move give a
                // difference of 0, which triggers neither branch.
                mPosX = event.getX();
                mPosY = event.getY();
                mCurPosX = mPosX;
                mCurPosY = mPosY;
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                // 水平方向移动超过阈值
                if (mCurPosX - mPosX > 0  && (Math.abs(mCurPosX - mPosX) > 25))
                {
                    //向右
                }
                else if (mCurPosX - mPosX < 0  && (Math.abs(mCurPosX - mPosX) > 25))
                {
                    //向左
                    startPlayVideo();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                mCurPosX = event.getX();
                mCurPosY = event.getY();
            }
            break;
        }
        // Returning true for ACTION_DOWN is what keeps the later move and up events of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void setAd(Ad ad) {
        String src = "";
        // Any exception in the download setup or in reading the source is reported as a render
        // failure, and the hint animation and player setup below are skipped.
        try {
            // The image arrives later through this callback. Render success is reported only on
            // load, while the hint and player setup below run at once either way.
            DownloadImageTask task = new DownloadImageTask(ContextUtils.getApplication(this), new DownloadImageTask.Callback() {
                @Override
                public void onLoad(Bitmap result) {
                    image.setImageBitmap(result);
                    if (adRenderListener != null) {
                        adRenderListener.onAdRenderSuccess(SplashSwipeView.this);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (adRenderListener != null) {
                        adRenderListener.onAdRenderFail(SplashSwipeView.this, 50009, e);
                    }
                }
            });
            // An empty or null ext_urls list throws here and is caught below as render failure
            // 50009.
            task.start(ad.getExt_urls().get(0));
            src = ad.getSrc();
        } catch (Exception e) {
            if (adRenderListener != null) {
                adRenderListener.onAdRenderFail(SplashSwipeView.this, 50009, e);
            }
            return;
        }
        lottie.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The arrow slides from its layout translation back to 0, and the pointer turns from its
        // layout rotation back to 0. Both restart every 1000 ms and repeat until cancelled.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(arrowIv, View.TRANSLATION_X, arrowIv.getTranslationX(), 0);
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        translationX.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(pointIv, View.ROTATION, pointIv.getRotation(), 0);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        animatorSet.playTogether(translationX, rotation);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        anim= animatorSet;
        // The controller is hidden, so playback shows no player controls, and it plays the ad's
        // src.
        PtgVideoPlayerController controller = new PtgVideoPlayerController(getContext());

        viedoView.setController(controller);
        controller.setVisibility(View.GONE);
        controller.setUrl(src);
        // When playback ends, the still image is shown again while the buy button stays visible.
        viedoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                image.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    protected void startAnimation() {

    }
}
