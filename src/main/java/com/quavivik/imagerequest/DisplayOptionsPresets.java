/*
 * Builds ready-made DisplayOptions, each call returning a new builder so callers can change it
 * freely. The default preset caches on disk and in memory and uses the NONE_SAFE scale type with a
 * dark mid-size placeholder. The big and avatar presets start from it and swap only the three
 * placeholder images.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;

public class DisplayOptionsPresets {

    public static DisplayOptions createBigOptions()
    {
        final DisplayOptions options = createDefaultOptions().setLoadingResource(R.drawable.pic_default_large)
                .setFailureResource(R.drawable.pic_default_large)
                .setEmptyResource(R.drawable.pic_default_large);
        return options;
    }

    public static DisplayOptions createDefaultOptions()
    {
        final DisplayOptionsBuilder options = DisplayOptionsBuilder.create();
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        options.setCacheOnDisk(true)
                .setCacheInMemory(true)
                .setLoadingResource(R.drawable.pic_default_dark_middle)
                .setFailureResource(R.drawable.pic_default_dark_middle)
                .setEmptyResource(R.drawable.pic_default_dark_middle)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setScaleType(HJImageLoaderScaleType.NONE_SAFE);
        return options;
    }

    public static DisplayOptions createOptions(int img)
    {
        // Sets no bitmap config, scale type or displayer, so the library defaults apply to those.
        final DisplayOptions options = DisplayOptionsBuilder.create();
        options.setLoadingResource(img).setFailureResource(img).setEmptyResource(img).setCacheOnDisk(true)
                .setCacheInMemory(true);
        return options;
    }

    public static DisplayOptions createAvatarOptions()
    {
        final DisplayOptions options = createDefaultOptions().setLoadingResource(R.drawable.pic_avatar_default)
                .setFailureResource(R.drawable.pic_avatar_default)
                .setEmptyResource(R.drawable.pic_avatar_default);
        return options;
    }
}
