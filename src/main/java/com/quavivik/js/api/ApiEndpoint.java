package com.quavivik.js.api;

/** A host registered under a key, with its address in each environment (ApiRegistry, ApiRequester). */
public class ApiEndpoint {
    private final String key;
    private final String alphaHost;
    private final String betaHost;
    private final String releaseHost;

    public ApiEndpoint(String key, String alphaHost, String betaHost, String releaseHost) {
        this.key = key;
        this.alphaHost = alphaHost;
        this.betaHost = betaHost;
        this.releaseHost = releaseHost;
    }

    public String getKey() {
        return key;
    }

    public String getAlphaHost() {
        return alphaHost;
    }

    public String getBetaHost() {
        return betaHost;
    }

    public String getReleaseHost() {
        return releaseHost;
    }
}
