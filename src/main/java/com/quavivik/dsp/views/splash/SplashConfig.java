/*
 * Holds splash display and request options, and extends WebViewOptions. Instances are made through
 * SplashConfigBuilder, which sets a 1,000 ms timeout and autoRequest to true. Every other field
 * keeps the Java default of false, 0 or null unless set. Its cover, logo, foreground flag and two
 * intervals are the values that OptionCache.save persists and the foreground listener later reads.
 */
package com.quavivik.dsp.views.splash;

import com.quavivik.dsp.utils.WebViewOptions;

public class SplashConfig extends WebViewOptions{

    /**
     * 是否遮盖Activity，是否设置为全屏Activity展示
     */
    private boolean cover;

    /**
     * 图片高度
     */
    private int imageHeight;

    /**
     * 图片宽度
     */
    private int imageWidth;

    /**
     * 失败重试次数
     */
    private int retryCount;

    /**
     * 请求广告的间隔时间，单位：毫秒
     */
    private long requestIntervalTime;

    /**
     * 再次启动的间隔时间，单位：毫秒
     */
    private long restartPauseIntervalTime;

    /**
     * 默认启动页资源
     */
    private int logoResId;

    /**
     * 是否开启后台启动
     */
    private boolean openForeground;

    /**
     * 是否显示默认LOGO图片
     */
    private boolean showLogo;

    /**
     * 是否可跳过
     */
    private boolean skippable;

    /**
     * 监听
     */
    private DSPSplashView.SplashCallback splashListener;

    /**
     * 未达到外部时间，消失。单位：毫秒
     */
    private long timeoutMillis;

    /**
     * 自动请求广告，否则根据合并缓存自行决定。
     */
    private boolean autoRequest;

    /**
     * Protected, so outside this package and subclasses a config is made through the builder. A
     * config built here directly lacks the builder's timeout and autoRequest defaults.
     */
    protected SplashConfig() {
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * The parameter name differs from the field, but the value is stored as given with no range
     * check.
     */
    public void setTimeoutMillis(long mergeTimeout) {
        this.timeoutMillis = mergeTimeout;
    }

    /**
     * 设置是否自动请求数据。
     * 默认为 true
     * @param autoRequest 是否自动请求。
     */
    public void setAutoRequest(boolean autoRequest) {
        // True by default only when built through the builder. A config made with the bare
        // constructor starts with false.
        this.autoRequest = autoRequest;
    }

    public boolean isAutoRequest() {
        return autoRequest;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 0 when never set. OptionCache.get then substitutes DEFAULT_REQUEST_INTERVAL after a save.
     */
    public long getRequestIntervalTime() {
        return requestIntervalTime;
    }

    /**
     * 0 when never set. OptionCache.get then substitutes DEFAULT_RESTART_PAUSE_INTERVAL after a
     * save.
     */
    public long getRestartPauseIntervalTime() {
        return restartPauseIntervalTime;
    }

    /**
     * 0 when never set, which is also OptionCache's own default.
     */
    public int getLogoResId() {
        return logoResId;
    }

    public DSPSplashView.SplashCallback getSplashListener() {
        return splashListener;
    }

    public boolean isCover() {
        return cover;
    }

    // 是否可跳过
    public boolean isSkippable() {
        return skippable;
    }

    /**
     * Once saved, this is the gate the foreground listener checks before showing any foreground
     * splash.
     */
    public boolean isOpenForeground() {
        return openForeground;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    /**
     * Sets whether the splash can be skipped.
     */
    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRequestIntervalTime(long requestIntervalTime) {
        this.requestIntervalTime = requestIntervalTime;
    }

    public void setRestartPauseIntervalTime(long restartPauseIntervalTime) {
        this.restartPauseIntervalTime = restartPauseIntervalTime;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setOpenForeground(boolean openForeground) {
        this.openForeground = openForeground;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setSplashListener(DSPSplashView.SplashCallback splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * 创建属性设置对象
     */
    public static class SplashConfigBuilder {

        /**
         * The one instance this builder fills in. Every setter below changes it in place.
         */
        private SplashConfig config;

        public SplashConfigBuilder() {
            config = new SplashConfig();
            // Default timeout of 1,000 ms unless timeoutMillis() overrides it.
            config.setTimeoutMillis(1000);
            config.setAutoRequest(true);
        }

        /**
         * Returns the same instance rather than a copy, so builder calls made after build() still
         * change the returned config.
         */
        public SplashConfig build() {
            return config;
        }

        public SplashConfigBuilder cover(boolean cover) {
            config.setCover(cover);
            return this;
        }

        public SplashConfigBuilder skippable(boolean skippable) {
            config.setSkippable(skippable);
            return this;
        }

        public SplashConfigBuilder imageHeight(int imageHeight) {
            config.setImageHeight(imageHeight);
            return this;
        }

        public SplashConfigBuilder imageWidth(int imageWidth) {
            config.setImageWidth(imageWidth);
            return this;
        }

        public SplashConfigBuilder retryCount(int retryCount) {
            config.setRetryCount(retryCount);
            return this;
        }

        public SplashConfigBuilder requestIntervalTime(long requestIntervalTime) {
            config.setRequestIntervalTime(requestIntervalTime);
            return this;
        }

        /**
         * Values of 0 or less fall back to 60 seconds once saved and read back through
         * OptionCache.
         */
        public SplashConfigBuilder restartPauseIntervalTime(long restartPauseIntervalTime) {
            config.setRestartPauseIntervalTime(restartPauseIntervalTime);
            return this;
        }

        public SplashConfigBuilder openForeground(boolean openForeground) {
            config.setOpenForeground(openForeground);
            return this;
        }

        public SplashConfigBuilder logoResId(int logoResId) {
            config.setLogoResId(logoResId);
            return this;
        }

        public SplashConfigBuilder showLogo(boolean showLogo) {
            config.setShowLogo(showLogo);
            return this;
        }

        public SplashConfigBuilder splashListener(DSPSplashView.SplashCallback splashListener) {
            config.setSplashListener(splashListener);
            return this;
        }

        /**
         * Stores into timeoutMillis, replacing the 1,000 ms default.
         */
        public SplashConfigBuilder timeoutMillis(long mergeTimeout) {
            config.setTimeoutMillis(mergeTimeout);
            return this;
        }

        public SplashConfigBuilder autoRequest(boolean autoRequest) {
            config.setAutoRequest(autoRequest);
            return this;
        }

    }
}
