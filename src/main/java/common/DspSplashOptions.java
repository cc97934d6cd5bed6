package common;

/**
 * How a DspSplashView shows its ad: listener, skip button, cover mode, logo, background, skip
 * text colour and request timeout. Built with DspSplashOptionsBuilder.
 */
public class DspSplashOptions {

    DspSplashView.DspSplashListener listener;
    boolean showSkip;
    boolean fullScreen;
    int logoRes;
    int bgRes;
    int skipTextColor;
    long minShowTime;
    boolean preload;
    long cacheMillis;
    long timeoutMillis = 3000;

    public static class DspSplashOptionsBuilder {
        private final DspSplashOptions options = new DspSplashOptions();

        public DspSplashOptionsBuilder setListener(DspSplashView.DspSplashListener listener) {
            options.listener = listener;
            return this;
        }

        public DspSplashOptionsBuilder setShowSkip(boolean showSkip) {
            options.showSkip = showSkip;
            return this;
        }

        public DspSplashOptionsBuilder setFullScreen(boolean fullScreen) {
            options.fullScreen = fullScreen;
            return this;
        }

        public DspSplashOptionsBuilder setLogoRes(int logoRes) {
            options.logoRes = logoRes;
            return this;
        }

        public DspSplashOptionsBuilder setBgRes(int bgRes) {
            options.bgRes = bgRes;
            return this;
        }

        public DspSplashOptionsBuilder setSkipTextColor(int skipTextColor) {
            options.skipTextColor = skipTextColor;
            return this;
        }

        public DspSplashOptionsBuilder setMinShowTime(long minShowTime) {
            options.minShowTime = minShowTime;
            return this;
        }

        public DspSplashOptionsBuilder setPreload(boolean preload) {
            options.preload = preload;
            return this;
        }

        public DspSplashOptionsBuilder setCacheMillis(long cacheMillis) {
            options.cacheMillis = cacheMillis;
            return this;
        }

        public DspSplashOptionsBuilder setTimeoutMillis(long timeoutMillis) {
            options.timeoutMillis = timeoutMillis;
            return this;
        }

        public DspSplashOptions build() {
            return options;
        }
    }
}
