package common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.dsp.views.splash.SplashConfig;

/**
 * The welcome screen's splash ad: a DSPSplashView set up from DspSplashOptions. A slot that shows
 * no ad reports onSplashFailed; a shown ad reports onDataLoaded, then onDismiss when it ends.
 */
public class DspSplashView extends DSPSplashView {

    public interface DspSplashListener {
        void onDismiss();

        void onSplashClick();

        void onSplashFailed();

        void onDataLoaded(DSPEntity.DataBean dataBean);
    }

    private boolean ready;
    private boolean adShown;

    public DspSplashView(Context context) {
        this(context, null);
    }

    public DspSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDSPSplashOptions(DspSplashOptions options) {
        if (options.bgRes != 0) {
            setBackgroundResource(options.bgRes);
        }
        final DspSplashListener listener = options.listener;
        SplashConfig config = new SplashConfig.SplashConfigBuilder()
                .skippable(options.showSkip)
                .cover(options.fullScreen)
                .logoResId(options.logoRes)
                .build();
        config.setTimeoutMillis(options.timeoutMillis);
        config.setSplashListener(new SplashCallback() {
            @Override
            public void onShown() {
                adShown = true;
                if (listener != null) {
                    listener.onDataLoaded(null);
                }
            }

            @Override
            public void onAdClick(DSPEntity.DataBean dataBean) {
                if (listener != null) {
                    listener.onSplashClick();
                }
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onDismiss() {
                if (listener == null) {
                    return;
                }
                if (adShown) {
                    listener.onDismiss();
                } else {
                    listener.onSplashFailed();
                }
            }
        });
        setDSPSplashOptions(config);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(options.skipTextColor);
            }
        }
    }

    /** Requests the slot's ad; from here on the view is ready to pause and resume. */
    public void showAd(String id) {
        ready = true;
        show(id);
    }

    public boolean isReady() {
        return ready;
    }
}
