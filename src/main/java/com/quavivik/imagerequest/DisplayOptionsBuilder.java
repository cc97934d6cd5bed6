/*
 * Implements DisplayOptions by forwarding each setter to a wrapped Universal Image Loader
 * DisplayImageOptions.Builder and returning itself for chaining. The displayer is also kept in its
 * own field so callers can tell whether one was set, and HJImageLoader substitutes its own
 * displayer when getDisplayer returns null. reset replaces both the builder and that field, and
 * build turns the current settings into a DisplayImageOptions.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class DisplayOptionsBuilder implements DisplayOptions

{

    /**
     * Created by reset in the constructor, so it is non-null for every setter call.
     */
    private DisplayImageOptions.Builder builder;

    /**
     * Holds the value last passed to setDisplayer, including through setDisplayStyle, and is null
     * until then.
     */
    private BitmapDisplayer displayer;

    public static DisplayOptionsBuilder create()
    {
        return new DisplayOptionsBuilder();
    }

    public DisplayOptionsBuilder()
    {
        reset();
    }

    @Override
    public DisplayOptions setCacheInMemory(boolean flag)
    {
        builder.cacheInMemory(flag);
        return this;
    }

    @Override
    public DisplayOptions setDisplayStyle(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        // In FadeInBitmapDisplayer the int is the fade time in milliseconds. The flags turn the
        // fade on for network, disk and memory loads.
        return setDisplayer(new FadeInBitmapDisplayer(durationMillis, animateFromNetwork, animateFromDisk, animateFromMemory));
    }

    @Override
    public DisplayOptions setLoadingResource(int res)
    {
        builder.showImageOnLoading(res);
        return this;
    }

    @Override
    public DisplayOptions setLoadingDrawable(Drawable drawable)
    {
        builder.showImageOnLoading(drawable);
        return this;
    }

    @Override
    public DisplayOptions setBitmapConfig(Bitmap.Config bitmapConfig)
    {
        builder.bitmapConfig(bitmapConfig);
        return this;
    }

    @Override
    public DisplayOptions setFailureDrawable(Drawable drawable)
    {
        builder.showImageOnFail(drawable);
        return this;
    }

    @Override
    public DisplayOptions setCacheOnDisk(boolean flag)
    {
        builder.cacheOnDisk(flag);
        return this;
    }

    @Override
    public DisplayOptions setEmptyDrawable(Drawable drawable)
    {
        builder.showImageForEmptyUri(drawable);
        return this;
    }

    @Override
    public DisplayOptions setDisplayer(BitmapDisplayer displayer)
    {
        this.displayer = displayer;
        builder.displayer(displayer);
        return this;
    }

    @Override
    public BitmapDisplayer getDisplayer()
    {
        return displayer;
    }

    @Override
    public DisplayOptions setFailureResource(int res)
    {
        builder.showImageOnFail(res);
        return this;
    }

    @Override
    public DisplayOptions setEmptyResource(int res)
    {
        builder.showImageForEmptyUri(res);
        return this;
    }

    @Override
    public DisplayOptions setScaleType(HJImageLoaderScaleType hjScaleType) {
        // HJImageLoaderScaleType converts itself to the library's scale type through its build
        // method, which takes the same value as its argument.
        builder.imageScaleType(hjScaleType.build(hjScaleType));
        return this;
    }

    @Override
    public DisplayOptions reset()
    {
        // Discards every earlier setting. The displayer field is cleared too, so getDisplayer
        // returns null until a displayer is set again.
        builder = new DisplayImageOptions.Builder();
        displayer = null;
        return this;
    }

    @Override
    public DisplayImageOptions build()
    {

        if (builder == null)
        {
            reset();
        }
        // Each call builds a new options object from the current settings, and the builder stays
        // usable, so later setters affect only later builds.
        return builder.build();
    }

}
