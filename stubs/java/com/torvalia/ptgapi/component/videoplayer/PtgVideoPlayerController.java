// Stand-in for the PTG ad SDK's core (not in the sources, not served): the controls over its ad
// video player. There are no ads, so there is nothing to control.
package com.torvalia.ptgapi.component.videoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class PtgVideoPlayerController extends FrameLayout {

    public PtgVideoPlayerController(Context context) {
        super(context);
    }

    public void setUrl(String url) {
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    }
}
