/*
 * Stand-in for Tencent VasSonic's SonicSession (not served): one page load bound to a client.
 * Without the SDK's cache it loads the URL through the client as soon as the client is ready.
 */
package com.tencent.sonic.sdk;

public class SonicSession {

    final String url;
    final SonicSessionConfig config;
    private SonicSessionClient client;
    private boolean finished;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null || destroyed) {
            return false;
        }
        this.client = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    void onClientReady() {
        if (!destroyed && client != null) {
            client.loadUrl(url, null);
        }
    }

    void onPageFinished(String pageUrl) {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void destroy() {
        destroyed = true;
        if (client != null) {
            client.session = null;
        }
        client = null;
    }
}
