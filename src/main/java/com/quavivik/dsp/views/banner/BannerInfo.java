/*
 * Read-only pair of a bitmap and a mutex listener for one banner entry. The builder's setters
 * store values and return the builder for chaining, and build copies them into a new BannerInfo.
 */
package com.quavivik.dsp.views.banner;

import android.graphics.Bitmap;

public class BannerInfo {
    private Bitmap bitmap;

    private DSPAdMutexBannerView.MutexListener adModel;

    /**
     * Takes the builder's values at build time, so later builder changes do not reach an instance
     * already built; unset fields stay null.
     */
    public BannerInfo(BannerInfoBuilder builder) {
        adModel = builder.adModel;
        bitmap = builder.bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public DSPAdMutexBannerView.MutexListener getAdModel() {
        return adModel;
    }

    public static class BannerInfoBuilder {
        private Bitmap bitmap;

        private DSPAdMutexBannerView.MutexListener adModel;

        public BannerInfoBuilder() {
        }

        public BannerInfo build() {
            return new BannerInfo(this);
        }

        public BannerInfoBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public BannerInfoBuilder setAdModel(DSPAdMutexBannerView.MutexListener adModel) {
            this.adModel = adModel;
            return this;
        }
    }
}
