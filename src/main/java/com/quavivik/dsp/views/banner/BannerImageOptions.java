/*
 * Adds a proxy flag that DSPBannerView reads while building its items. The builder creates the
 * options object up front; build and setUseProxy both return that same object.
 */
package com.quavivik.dsp.views.banner;

import com.quavivik.dsp.views.image.DSPImageOptions;

/**
 * Banner位配置属性，是否使用代理
 */
public class BannerImageOptions extends DSPImageOptions {
    public boolean useProxy = true;

    public static class BannerImageOptionsBuilder extends DSPImageOptions.OptionsBuilder {
        public BannerImageOptionsBuilder() {
            option = new BannerImageOptions();
        }

        @Override
        public BannerImageOptions build() {
            return (BannerImageOptions) option;
        }

        /**
         * 设置代理是否可用
         */
        public BannerImageOptions setUseProxy(boolean useProxy) {
            ((BannerImageOptions) option).useProxy = useProxy;
            // Returns the options object itself rather than the builder, so later builder calls
            // cannot be chained after it.
            return (BannerImageOptions) option;
        }
    }
}
