package com.quavivik.dsp.views.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.EncodeUtils;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.ImageCacheHelper;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.Map;

import views.BaseSplashView;

/**
 * The splash ad slot: show(id) requests the slot's ad, shows its first image with a skip/countdown
 * label, and reports shown, click, skip and dismiss to the SplashConfig's listener. With no ad
 * before the timeout it dismisses at once.
 */
public class DSPSplashView extends BaseSplashView {

    public interface SplashCallback {
        void onShown();

        void onAdClick(DSPEntity.DataBean dataBean);

        void onSkip();

        void onDismiss();
    }

    /** Seconds an ad stays when its entity gives no time. */
    static final int DEFAULT_SHOW_SECONDS = 3;

    private static int currentActiveSplashCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final TextView skipView;
    private SplashConfig options = new SplashConfig.SplashConfigBuilder().build();
    private String splashId;
    private DSPEntity entity;
    private int secondsLeft;
    private boolean shown;
    private boolean dismissed;
    private boolean counted;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!shown) {
                dismissSplash();
            }
        }
    };

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                dismissSplash();
                return;
            }
            skipView.setText(secondsLeft + (options.isSkippable() ? " | skip" : ""));
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    public DSPSplashView(Context context) {
        this(context, null);
    }

    public DSPSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setVisibility(GONE);
        addView(skipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!options.isSkippable()) {
                    return;
                }
                track("skip");
                if (options.getSplashListener() != null) {
                    options.getSplashListener().onSkip();
                }
                dismissSplash();
            }
        });
    }

    public static int getCurrentActiveSplashCount() {
        return currentActiveSplashCount;
    }

    public void setDSPSplashOptions(SplashConfig options) {
        if (options != null) {
            this.options = options;
        }
    }

    /** Requests and shows the ad of the slot; the slot becomes the one the foreground splash uses. */
    public void show(String splashId) {
        this.splashId = splashId;
        counted = true;
        currentActiveSplashCount++;
        SplashDspCache.saveViewId(getContext(), splashId);
        ForegroundBackgroundHelper.OptionCache.save(getContext(), options);
        handler.postDelayed(timeoutTask, options.getTimeoutMillis());
        DSPSplashUtils.requestSplash(getContext(), splashId, "launch", new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int statusCode, DSPEntity data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                showEntity(data);
            }

            @Override
            public void onFail(int statusCode, DSPEntity data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                dismissSplash();
            }
        });
    }

    void showEntity(final DSPEntity data) {
        final String url = DSPSplashUtils.getImageUrl(data);
        if (dismissed || TextUtils.isEmpty(url)) {
            dismissSplash();
            return;
        }
        ImageCacheHelper.load(getContext(), url, new ImageCacheHelper.CacheCallback() {
            @Override
            public void onBitmapResult(int status, ImageCacheHelper.BitmapResult result) {
                if (result != null && result.bitmap != null) {
                    imageView.setImageBitmap(result.bitmap);
                    onImageShown(data);
                } else {
                    dismissSplash();
                }
            }

            @Override
            public void onGifResult(int status, ImageCacheHelper.GifResult result) {
                if (result != null && result.gifDrawable != null) {
                    imageView.setImageDrawable(result.gifDrawable);
                    onImageShown(data);
                } else {
                    dismissSplash();
                }
            }
        });
    }

    private void onImageShown(DSPEntity data) {
        if (dismissed || shown) {
            return;
        }
        shown = true;
        entity = data;
        handler.removeCallbacks(timeoutTask);
        SplashDspCache.getInstance(splashId).recordShowTime(getContext());
        track("show");
        if (options.getSplashListener() != null) {
            options.getSplashListener().onShown();
        }
        int time = data.getData().getAd().getTime();
        secondsLeft = time > 0 ? time : DEFAULT_SHOW_SECONDS;
        skipView.setVisibility(VISIBLE);
        countdownTask.run();
    }

    private void onAdClicked() {
        if (entity == null) {
            return;
        }
        track("click");
        if (options.getSplashListener() != null) {
            options.getSplashListener().onAdClick(entity.getData());
        }
        DspUtils.handleEntityClick(getContext(), entity, options, this);
    }

    private void track(String type) {
        try {
            DSPJournalInfo info = new DSPJournalInfo.Builder(getContext(), EncodeUtils.toLong(splashId),
                    entity != null ? entity.getData().getAd().getReqID() : "", false, -1).build();
            DSPJournalCapture.getInstance().trackEvent(getContext(), info, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops the countdown, e.g. while a download dialog covers the splash. */
    public void pause() {
        handler.removeCallbacks(countdownTask);
    }

    /** Restarts the countdown that pause() stopped, while the ad is still up. */
    public void resume() {
        if (shown && !dismissed) {
            handler.removeCallbacks(countdownTask);
            handler.post(countdownTask);
        }
    }

    public void dismissSplash() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(countdownTask);
        if (counted) {
            currentActiveSplashCount--;
        }
        if (splashId != null) {
            SplashDspCache.getInstance(splashId).recordMergeShowFinish(getContext());
        }
        setVisibility(GONE);
        if (options.getSplashListener() != null) {
            options.getSplashListener().onDismiss();
        }
    }

    @Override
    public void release() {
        dismissSplash();
        imageView.setImageDrawable(null);
    }
}
