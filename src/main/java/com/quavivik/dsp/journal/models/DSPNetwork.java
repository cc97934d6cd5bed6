package com.quavivik.dsp.journal.models;

import com.quavivik.common.util.NetworkUtil;

/** The network an ad was requested over, from NetworkUtil's network type. */
public enum DSPNetwork {
    NONE(NetworkUtil.NETWORK_INVALID),
    WAP(NetworkUtil.NETWORK_WAP),
    NET_2G(NetworkUtil.NETWORK_2G),
    NET_3G(NetworkUtil.NETWORK_3G),
    NET_4G(NetworkUtil.NETWORK_4G),
    WIFI(NetworkUtil.NETWORK_WIFI);

    private final int type;

    DSPNetwork(int type) {
        this.type = type;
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
