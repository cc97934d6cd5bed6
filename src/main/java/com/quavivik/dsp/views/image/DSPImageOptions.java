/*
 * Holds the settings for one image ad view: an optional fallback bitmap, a click callback, an
 * exposure callback, a tracking flag that defaults to true and an animation flag that defaults to
 * false. The nested builder creates a single instance in its constructor and forwards each chained
 * call to the matching setter. build returns that same instance rather than a copy, so builder
 * calls made after build still change it. The constructor is protected, so code outside this
 * package and its subclasses has to go through the builder.
 */
package com.quavivik.dsp.views.image;

import android.graphics.Bitmap;

import com.quavivik.dsp.utils.WebViewOptions;

public class DSPImageOptions extends WebViewOptions {
    private ClickListener clickListener;
    private Bitmap bitmap;
    private ExposureListener showListener;
    private boolean tracking = true;
    private boolean animated = false;

    protected DSPImageOptions() {

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ExposureListener getShowListener() {
        return showListener;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setShowListener(ExposureListener showListener) {
        this.showListener = showListener;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }



    public static class OptionsBuilder {
        /**
         * The one instance every chained call writes into and that build hands out.
         */
        protected DSPImageOptions option;

        public OptionsBuilder() {
            option = new DSPImageOptions();
        }

        public OptionsBuilder setClickListener(ClickListener listener) {
            option.setClickListener(listener);
            return this;
        }

        public OptionsBuilder setBitmap(Bitmap bitmap) {
            option.setBitmap(bitmap);
            return this;
        }

        public OptionsBuilder setAnimated(boolean animated) {
            option.setAnimated(animated);
            return this;
        }

        public OptionsBuilder setShowListener(ExposureListener listener) {
            option.setShowListener(listener);
            return this;
        }

        public OptionsBuilder setTracking(boolean tracking) {
            option.setTracking(tracking);
            return this;
        }

        /**
         * Returns the live instance, so building twice yields the same object.
         */
        public DSPImageOptions build() {
            return option;
        }
    }


    /**
     * The image view in this package passes the ad's target URL, or an empty string when the ad
     * has none.
     */
    public interface ClickListener {
        void onClicked(String url);
    }

    /**
     * The image view calls this with the ad's target URL once a fresh ad has an image to show.
     */
    public interface ExposureListener {
        void onExposed(String url);
    }

}
