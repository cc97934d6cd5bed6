// Stand-in for the PTG ad SDK's core (not in the sources, not served): its ad video player view.
// There are no ads, so it plays nothing: it never prepares or completes and stays at position 0.
package com.torvalia.ptgapi.component.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NiceVideoPlayer extends FrameLayout {

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(PtgVideoPlayerController controller) {
        removeAllViews();
        addView(controller);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void start() {
    }

    public void restart() {
    }

    public void pause() {
    }

    public void seekTo(long position) {
    }

    public long getCurrentPosition() {
        return 0;
    }
}
