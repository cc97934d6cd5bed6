package com.quavivik.pushsdk.analytic;

/** The push events reported to the analytics server; getId() is the event id sent. */
public enum AnalyticType {
    ARRIVED(1),
    SHOWED(2),
    OPENED(3),
    MESSAGE_JPUSH(4);

    private final int id;

    AnalyticType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
