/*
 * Holds the settings a small bulb ad view reads: a background bitmap shown before the ad arrives,
 * a red-dot switch and image, a bounce switch, and callbacks for the target URL and for clicks.
 * The nested Builder writes each value straight into one instance and build returns that same
 * instance, so a with-call made after build still changes the built options. Defaults are red dot
 * on, bounce off and visible by default.
 */
package com.quavivik.dsp.views.bulb;

import android.graphics.Bitmap;

import com.quavivik.dsp.utils.WebViewOptions;

/**
 * @goal 灯泡小广告配置选项
 */
public class DSPSmallBulbOptions extends WebViewOptions {
    /**
     * The view shows this bitmap in bind and then sets it back to null here, so one options
     * instance shows it only once.
     */
    private Bitmap backgroundImage;//背景图
    /**
     * When false, the red dot stays hidden even when the ad image URL has changed.
     */
    private boolean redPointEnabled = true;//开启小红点
    private boolean bounceAnimation = false;//弹出动画
    /**
     * When null, the red dot keeps the image from its layout.
     */
    private Bitmap redPointImage;//小红点的图片

    /**
     * Called with the ad's target URL each time an ad image is shown, whether the ad is live or
     * comes from the cache.
     */
    private TargetUrlListener targetUrlListener;//跳转监听
    /**
     * Runs after the click handling whether or not interceptClick is set.
     */
    private DSPSmallBulbView.OnBulbClickListener clickListener;//点击监听
    private boolean defaultVisible = true;//默认是否可见
    /** When true, a click only reaches clickListener: the ad's own action does not run. */
    public boolean interceptClick;

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public Bitmap getRedPointImage() {
        return redPointImage;
    }

    public TargetUrlListener getTargetUrlListener() {
        return targetUrlListener;
    }

    public DSPSmallBulbView.OnBulbClickListener getClickListener() {
        return clickListener;
    }

    public boolean isRedPointEnabled() {
        return redPointEnabled;
    }

    public boolean isBounceAnimation() {
        return bounceAnimation;
    }

    public boolean isDefaultVisible() {
        return defaultVisible;
    }

    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setRedPointEnabled(boolean redPointEnabled) {
        this.redPointEnabled = redPointEnabled;
    }

    public void setBounceAnimation(boolean bounceAnimation) {
        this.bounceAnimation = bounceAnimation;
    }

    public void setRedPointImage(Bitmap redPointImage) {
        this.redPointImage = redPointImage;
    }

    public void setTargetUrlListener(TargetUrlListener targetUrlListener) {
        this.targetUrlListener = targetUrlListener;
    }

    public void setClickListener(DSPSmallBulbView.OnBulbClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDefaultVisible(boolean defaultVisible) {
        this.defaultVisible = defaultVisible;
    }

    /**
     * 建造者模式创建 DSPSmallBulbOptions
     **/
    public static class Builder {
        /**
         * Created once per Builder. build hands out this object itself, not a copy, so every build
         * call on the same Builder returns the same options.
         */
        private DSPSmallBulbOptions options;

        public Builder() {
            options = new DSPSmallBulbOptions();
        }

        public DSPSmallBulbOptions build() {
            return options;
        }

        public Builder withBackgroundImage(Bitmap bitmap) {
            options.setBackgroundImage(bitmap);
            return this;
        }


        public Builder withRedPointEnabled(boolean enabled) {
            options.setRedPointEnabled(enabled);
            return this;
        }

        public Builder withBounceAnimation(boolean enabled) {
            options.setBounceAnimation(enabled);
            return this;
        }

        public Builder withRedPointImage(Bitmap bitmap) {
            options.setRedPointImage(bitmap);
            return this;
        }

        public Builder withTargetUrlListener(TargetUrlListener listener) {
            options.setTargetUrlListener(listener);
            return this;
        }

        public Builder withClickListener(DSPSmallBulbView.OnBulbClickListener listener) {
            options.setClickListener(listener);
            return this;
        }

        public Builder withDefaultVisible(boolean visible) {
            options.setDefaultVisible(visible);
            return this;
        }


    }

    /**
     * 目标跳转的url
     **/
    public interface TargetUrlListener {
        /**
         * Receives the target URL field of the ad that is being shown.
         */
        void onTargetUrl(String targetUrl);
    }

    /**
     * Protected, so code outside this package and its subclasses gets instances through the
     * Builder.
     */
    protected DSPSmallBulbOptions() {

    }
}
