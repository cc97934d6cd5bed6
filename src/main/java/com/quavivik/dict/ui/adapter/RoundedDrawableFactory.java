/*
 * Makes the palette background drawables for a hot-word row. Given a colour, it builds the same
 * shape as the adapter's default background: top corners square, bottom corners rounded by the
 * adapter's cornerRadius, with that colour as overlay.
 */
package com.quavivik.dict.ui.adapter;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.generic.RoundingParams;
import com.quavivik.dict.media.FrescoUtil;
import com.quavivik.dict.media.PaletteLoader;

class RoundedDrawableFactory implements PaletteLoader.DrawableFactory {
    
    final HotWordImageSubscriber subscriber;
    
    RoundedDrawableFactory(HotWordImageSubscriber subscriber) {
        this.subscriber = subscriber;
    }
    
    @Override
    public Drawable createDrawable(int color) {
        return FrescoUtil.createRoundedColorDrawable(
                RoundingParams.fromCornersRadii(0f, 0f,
                        subscriber.adapter.cornerRadius,
                        subscriber.adapter.cornerRadius).setOverlayColor(color));
    }
}
