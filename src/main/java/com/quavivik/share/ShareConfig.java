package com.quavivik.share;

import java.io.Serializable;
import java.util.EnumMap;

/** Which share channels the panel shows; every channel is shown until unDisplay hides it. */
public class ShareConfig implements Serializable {

    private final EnumMap<ShareChannel, ChannelConfig> channels = new EnumMap<>(ShareChannel.class);

    public static ShareConfig create() {
        return new ShareConfig();
    }

    public ShareConfig unDisplay(ShareChannel channel) {
        getChannelConfig(channel).isDisplayEnable = false;
        return this;
    }

    public ChannelConfig getChannelConfig(ShareChannel channel) {
        ChannelConfig config = channels.get(channel);
        if (config == null) {
            config = new ChannelConfig();
            channels.put(channel, config);
        }
        return config;
    }

    public static class ChannelConfig implements Serializable {
        public boolean isDisplayEnable = true;
    }
}
