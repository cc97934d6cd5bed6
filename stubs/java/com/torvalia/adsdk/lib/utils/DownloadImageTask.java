// Stand-in for the PTG ad SDK's core (not in the sources, not served): loads an ad's picture into
// an ImageView. There are no ads, so nothing is fetched and the view keeps what it shows.
package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.widget.ImageView;

public class DownloadImageTask {

    public DownloadImageTask(Context context, ImageView imageView) {
    }

    public void execute(String... urls) {
    }

    public void start(String url) {
    }
}
