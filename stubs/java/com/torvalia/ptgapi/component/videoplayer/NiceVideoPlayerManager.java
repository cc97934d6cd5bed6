// Stand-in for the PTG ad SDK's core (not in the sources, not served): keeps the playing ad video
// player. There are no ads, so there is none to release.
package com.torvalia.ptgapi.component.videoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public void releaseNiceVideoPlayer() {
    }
}
