package com.quavivik.privacypolicy.data;

import java.io.Serializable;

/**
 * The "data" object of the Doraemon config resource policy.json:
 * {"config":{"privacyPolicy":{"url":"...","version":"3"}}}. Data is also what PolicyContentStore
 * records, as JSON, for the last verified download.
 */
public class PrivacyDoraemonBean implements Serializable {

    private Config config;

    public Config getConfig() {
        return config;
    }

    public static class Config implements Serializable {
        private Data privacyPolicy;

        public Data getPrivacyPolicy() {
            return privacyPolicy;
        }
    }

    public static class Data implements Serializable {
        private String url;
        private String version;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
