package com.quavivik.dsp.views.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.dsp.api.entity.DSPEntity;

/**
 * The full-screen splash shown when the app returns from the background (ForegroundBackgroundHelper):
 * a DSPSplashView of the saved slot that closes the activity when it is dismissed.
 */
public class DSPForegroundSplashActivity extends Activity {
    static final String EXTRA_DSP_ID = "dsp_id";

    public static void start(Context context, String dspId) {
        Intent intent = new Intent(context, DSPForegroundSplashActivity.class);
        intent.putExtra(EXTRA_DSP_ID, dspId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DSPSplashView splashView = new DSPSplashView(this);
        splashView.setDSPSplashOptions(new SplashConfig.SplashConfigBuilder()
                .cover(true)
                .skippable(true)
                .splashListener(new DSPSplashView.SplashCallback() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onAdClick(DSPEntity.DataBean dataBean) {
                    }

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .build());
        setContentView(splashView);
        splashView.show(getIntent().getStringExtra(EXTRA_DSP_ID));
    }
}
