package com.quavivik.privacypolicy.process;

/**
 * What a policy dialog shows: url holds the policy page itself (HTML text), which the dialog
 * renders with loadDataWithBaseURL; version is the policy version being agreed.
 */
public class PolicyData {

    private final String url;
    private final String version;

    public PolicyData(String url, String version) {
        this.url = url;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
