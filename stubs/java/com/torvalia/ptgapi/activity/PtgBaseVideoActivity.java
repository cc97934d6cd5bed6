// Stand-in for the PTG ad SDK's core (not in the sources, not served): the base of its video ad
// screens. It holds the views the reward screen fills and finds them by their resource names.
package com.torvalia.ptgapi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvalia.ptgapi.component.videoplayer.NiceVideoPlayer;
import com.torvalia.ptgapi.utils.ResourceUtil;

public class PtgBaseVideoActivity extends Activity {
    protected Context context;
    protected NiceVideoPlayer niceVideoPlayer;
    protected ProgressBar ptg_reward_playable_loading;
    protected ImageView ptg_top_mute;
    protected ImageView ptg_cover;
    protected ImageView ptg_close;
    protected ImageView ptg_reward_ad_icon;
    protected TextView ptg_countdown;
    protected TextView ptg_reward_ad_appname;
    protected TextView ptg_comment_vertical;
    protected TextView ptg_reward_ad_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    protected void findBaseView() {
        niceVideoPlayer = findViewById(ResourceUtil.getId(this, "ptg_video_player"));
        ptg_reward_playable_loading = findViewById(ResourceUtil.getId(this, "ptg_reward_playable_loading"));
        ptg_top_mute = findViewById(ResourceUtil.getId(this, "ptg_top_mute"));
        ptg_cover = findViewById(ResourceUtil.getId(this, "ptg_cover"));
        ptg_close = findViewById(ResourceUtil.getId(this, "ptg_close"));
        ptg_reward_ad_icon = findViewById(ResourceUtil.getId(this, "ptg_reward_ad_icon"));
        ptg_countdown = findViewById(ResourceUtil.getId(this, "ptg_countdown"));
        ptg_reward_ad_appname = findViewById(ResourceUtil.getId(this, "ptg_reward_ad_appname"));
        ptg_comment_vertical = findViewById(ResourceUtil.getId(this, "ptg_comment_vertical"));
        ptg_reward_ad_download = findViewById(ResourceUtil.getId(this, "ptg_reward_ad_download"));
    }
}
