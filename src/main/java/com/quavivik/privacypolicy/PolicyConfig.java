/*
 * Options for launching the policy flow (url, cancelable flag, progress callback), set through
 * Builder and fixed once built. Builder extends ConfigData, so its setters write inherited fields.
 * build() copies those values into the new config's own ConfigData, so changing the builder
 * afterwards does not alter a built config.
 */
package com.quavivik.privacypolicy;

import app.constant.ProgressListener;

public class PolicyConfig {

    private ConfigData data = new ConfigData();

    private PolicyConfig(Builder builder) {
        data.callback = builder.callback;
        data.url = builder.url;
        data.cancelable = builder.cancelable;
    }

    public String getUrl() {
        return data.url;
    }

    public ProgressListener getCallback() {
        return data.callback;
    }

    public boolean isCancelable() {
        return data.cancelable;
    }

    public static class Builder extends ConfigData {

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCallback(ProgressListener callback) {
            this.callback = callback;
            return this;
        }

        public PolicyConfig build() {
            return new PolicyConfig(this);
        }
    }

    private static class ConfigData {
        String url;
        /**
         * Cancelable unless the builder turns it off.
         */
        boolean cancelable = true;
        ProgressListener callback;
    }
}
