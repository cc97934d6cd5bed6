package com.quavivik.dsp.journal.models;

import com.quavivik.common.util.NetworkUtil;

/** The network an ad was requested over, from NetworkUtil's network type. */
public enum DSPNetwork {
    NONE(NetworkUtil.NETWORK_INVALID, "none"),
    WAP(NetworkUtil.NETWORK_WAP, "wap"),
    NET_2G(NetworkUtil.NETWORK_2G, "2g"),
    NET_3G(NetworkUtil.NETWORK_3G, "3g"),
    NET_4G(NetworkUtil.NETWORK_4G, "4g"),
    WIFI(NetworkUtil.NETWORK_WIFI, "wifi");

    private final int type;
    private final String name;

    DSPNetwork(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /** The name sent in an ad request. */
    public String getName() {
        return name;
    }

    public static DSPNetwork value(int type) {
        for (DSPNetwork network : values()) {
            if (network.type == type) {
                return network;
            }
        }
        return NONE;
    }
}
