/*
 * Stand-in for Tencent VasSonic's SonicEngine (not served): a single engine holding the runtime and
 * the sessions made ahead of time by preCreateSession, handed out again by createSession.
 */
package com.tencent.sonic.sdk;

import java.util.HashMap;

public class SonicEngine {

    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;
    private final HashMap<String, SonicSession> preloaded = new HashMap<>();

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (!runtime.isSonicUrl(url)) {
            return null;
        }
        SonicSession session = preloaded.remove(url);
        return session != null ? session : new SonicSession(url, sessionConfig);
    }

    public synchronized boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
        if (!runtime.isSonicUrl(url) || preloaded.containsKey(url)) {
            return false;
        }
        preloaded.put(url, new SonicSession(url, sessionConfig));
        return true;
    }
}
