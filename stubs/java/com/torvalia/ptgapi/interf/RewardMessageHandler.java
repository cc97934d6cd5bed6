// Stand-in for the PTG ad SDK's core (not in the sources, not served): passes a reward video's
// events on to the SDK's listeners. There are no ads and no listeners, so the events end here.
package com.torvalia.ptgapi.interf;

public class RewardMessageHandler {
    private static final RewardMessageHandler INSTANCE = new RewardMessageHandler();

    public static RewardMessageHandler getInstance() {
        return INSTANCE;
    }

    public void onAdShow() {
    }

    public void onAdClick() {
    }

    public void onAdVideoBarClick() {
    }

    public void onAdClose() {
    }

    public void onVideoComplete() {
    }

    public void onAdDownBegin() {
    }

    public void onAdDownSucess(String filePath) {
    }

    public void onAdAppInstall() {
    }

    public void onAdAppActive() {
    }
}
