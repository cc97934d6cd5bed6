/*
 * Extracts a Palette from a bitmap and paints chosen views' backgrounds and text colors from one
 * swatch per target. Callers create a loader with with(key) and open a target with addTarget or
 * addIndexTarget. Views and animation options then attach to the most recently added target, and
 * into(bitmap) runs last. into consults a static LRU cache under the key unless skipping is set. A
 * hit is applied at once without animation; a miss is generated asynchronously, cached, then
 * applied with optional fades. Each target is reset after painting, so its view lists serve one
 * application only.
 */
package com.quavivik.dict.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.LruCache;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.LogUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;

public class PaletteLoader {
    /**
     * Shared by every loader and holds at most 40 palettes, evicting the least recently used.
     * LruCache rejects null keys, so the key given to with() must be non-null whenever the cache
     * is read or written.
     */
    private static final LruCache<String, Palette> paletteCache = new LruCache<>(40);

    /**
     * Targets in the order they were added; animate, addView and the other per-target calls always
     * act on the last one.
     */
    private LinkedList<PaletteTarget> targets = new LinkedList<>();
    private DrawableFactory drawableFactory;
    private String cacheKey;
    private boolean skipCache;
    /**
     * Optional hook applied to the Palette.Builder before generation; its return value replaces
     * the builder.
     */
    private PaletteFilter builderFilter;

    private static final String TAG = "BitmapPalette";

    private PaletteLoader() {

    }

    /**
     * Guards every method that touches targets.getLast(), which would otherwise throw
     * NoSuchElementException on an empty list.
     */
    private void checkTargets() {
        if (targets.isEmpty()) {
            throw new UnsupportedOperationException(
                    "You must specify a palette with use(Profile.Profile)");
        }
    }

    /**
     * Cross-fades from the view's current background to the new color. When the view has no
     * background, a start layer is built from getSolidColor() through the same factory, so the
     * TransitionDrawable always has two layers.
     */
    private void fadeToColor(PaletteTarget target, Pair<View, Integer> vt, int color) {
        Drawable toDrawable;
        Drawable d = vt.first.getBackground();
        if (null == d) {
            int tColor = vt.first.getSolidColor();
            d = drawableFactory != null ? drawableFactory.createDrawable(tColor) : new ColorDrawable(tColor);
        }
        toDrawable = drawableFactory != null ? drawableFactory.createDrawable(color) : new ColorDrawable(
                color);
        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{d, toDrawable});

        ViewCompat.setBackground(vt.first, transitionDrawable);
        // The duration comes from the target and is 200 ms unless animateWithDuration set another
        // value.
        transitionDrawable.startTransition(target.fadeDuration);
    }

    /**
     * get swatch color
     */
    protected static int swatchColor(Palette.Swatch palette, @SwatchComponent int swatchColor) {
        // Maps the component code to the swatch's RGB, title text or body text color. A null
        // swatch or an unknown code yields Color.TRANSPARENT, but only the null case is logged.
        if (palette != null) {
            switch (swatchColor) {
                case SwatchComponent.RGB:
                    return palette.getRgb();
                case SwatchComponent.TITLE_TEXT:
                    return palette.getTitleTextColor();
                case SwatchComponent.BODY_TEXT:
                    return palette.getBodyTextColor();
            }
        } else {
            LogUtils2.logError(TAG, "error while generating Palette, null palette returned");
        }
        return Color.TRANSPARENT;
    }

    /**
     * The profile fixes the order in which targets are tried. Dark tries the dark variants first
     * and light tries the light ones, each before plain vibrant and muted. Any other string,
     * normal included, tries vibrant and muted before the dark variants.
     */
    private Palette.Swatch findSwatch(Palette palette, @ProfileName String profile) {
        Palette.Swatch swatch = null;

        Target[] swatchArray;
        switch (profile) {
            case ProfileName.PROFILE_DARK:
                swatchArray = new Target[]{
                        Target.DARK_VIBRANT,
                        Target.DARK_MUTED,
                        Target.VIBRANT,
                        Target.MUTED
                };
                break;
            case ProfileName.PROFILE_LIGHT:
                swatchArray = new Target[]{
                        Target.LIGHT_VIBRANT,
                        Target.LIGHT_MUTED,
                        Target.VIBRANT,
                        Target.MUTED
                };
                break;
            default:
                swatchArray = new Target[]{
                        Target.VIBRANT,
                        Target.MUTED,
                        Target.DARK_VIBRANT,
                        Target.DARK_MUTED,
                };
                break;
        }

        // Stops at the first swatch that passes the luminance check against 204. If none passes,
        // the last target's swatch is kept even when it failed the check, and the dominant swatch is used only
        // when that swatch is null.
        for (Target swatchType : swatchArray) {
            swatch = palette.getSwatchForTarget(swatchType);
            if (swatch != null && ColorUtils.isLuminanceBelow(swatch.getRgb(), 204)) {
                break;
            }
        }
        if (swatch == null) {
            swatch = palette.getDominantSwatch();
        }
        return swatch;
    }

    /**
     * Creates a loader.
     *
     * @param key cache key for caching the generated swatches
     */
    public static PaletteLoader with(String key) {
        // The only way to build a loader; factory and filter start as null and skipCache as false.
        PaletteLoader p = new PaletteLoader();
        p.cacheKey = key;
        return p;
    }

    /**
     * A null palette returns at once, leaving targets unpainted and unreset. A target with no
     * swatch is reset without painting. Fades run only for freshly generated palettes: with
     * fromCache true, an animated target still gets its background set directly.
     */
    protected void applyPalette(Palette palette, boolean fromCache) {
        if (null == palette) {
            return;
        }
        for (PaletteTarget t : targets) {
            Palette.Swatch swatch = findSwatch(palette, t.profileName);
            if (null == swatch) {
                t.reset();
                continue;
            }

            for (Pair<View, Integer> vt : t.viewTargets) {
                int color = swatchColor(swatch, vt.second);
                if (!fromCache && t.animated) {
                    fadeToColor(t, vt, color);
                } else {
                    // Without a factory, every background is a plain ColorDrawable.
                    Drawable d = drawableFactory != null ? drawableFactory.createDrawable(color) : new ColorDrawable(color);
                    ViewCompat.setBackground(vt.first, d);
                }
            }

            // Text colors are always set directly; the animated flag affects backgrounds only.
            for (Pair<TextView, Integer> vt : t.textTargets) {
                int color = swatchColor(swatch, vt.second);
                vt.first.setTextColor(color);
            }
            // Clearing the lists means a later into() on the same loader does not repaint these
            // views. animated and the duration also return to false and 200 ms.
            t.reset();
        }
    }

    /**
     * animate swatch color to views
     */
    public PaletteLoader animate(boolean animate) {
        checkTargets();
        // Applies only to the target added last, so it must come after the addTarget call it
        // belongs to.
        targets.getLast().animated = animate;
        return this;
    }

    public PaletteLoader animateWithDuration(boolean animate, int duration) {
        checkTargets();
        // The duration is stored even when animate is false, in which case applyPalette never
        // reads it.
        targets.getLast().fadeDuration = duration;
        return animate(animate);
    }

    /**
     * add target view, set rgb color to view backgroud
     */
    public PaletteLoader addView(View v) {
        // Paints the swatch's RGB color as the background.
        return addViewColor(v, SwatchComponent.RGB);
    }

    /**
     * add target view, set specified color component of swatch to view backgroud
     */
    public PaletteLoader addViewColor(View v, @SwatchComponent int swatchColor) {
        checkTargets();
        targets.getLast().viewTargets.add(new Pair<>(v, swatchColor));
        return this;
    }

    /**
     * add target view, set title text color to textview
     */
    public PaletteLoader addTextView(TextView v) {
        // Defaults to the swatch's title text color.
        return addTextViewColor(v, SwatchComponent.TITLE_TEXT);
    }

    public PaletteLoader addTextViewColor(TextView v, @SwatchComponent int swatchColor) {
        checkTargets();
        targets.getLast().textTargets.add(new Pair<>(v, swatchColor));
        return this;
    }

    public PaletteLoader setDrawableFactory(DrawableFactory factory) {
        // Used both for the start and end layers of fades and for direct backgrounds.
        this.drawableFactory = factory;
        return this;
    }

    public PaletteLoader setBuilderFilter(PaletteFilter builderFilter) {
        this.builderFilter = builderFilter;
        return this;
    }

    public PaletteLoader setSkipCache(boolean skipCache) {
        // Covers both the cache lookup in into() and the cache write after generation.
        this.skipCache = skipCache;
        return this;
    }

    public void into(@NonNull Bitmap bitmap) {
        Palette palette;
        // On a hit the palette is applied synchronously on the calling thread, and no bitmap work
        // happens.
        if (!skipCache && (palette = paletteCache.get(cacheKey)) != null) {
            applyPalette(palette, true);
            return;
        }

        Palette.Builder builder = new Palette.Builder(bitmap);

        if (null != builderFilter) {
            builder = builderFilter.filter(builder);
        }

        // The flag is read now, so the async callback follows the setting at the time of this call
        // even if setSkipCache changes before generation ends.
        final boolean skip = skipCache;
        // Generation runs off the calling thread; onGenerated is delivered on the main thread,
        // where the views are changed.
        builder.generate(new Palette.PaletteAsyncListener() {

            @Override
            public void onGenerated(Palette palette) {
                if (!skip) {
                    paletteCache.put(cacheKey, palette);
                }

                applyPalette(palette, false);
            }
        });
    }

    public PaletteLoader addIndexTarget(int index) {
        // The target keeps the normal profile; the index is only stored on the target.
        targets.add(new PaletteTarget(index));
        return this;
    }

    public PaletteLoader addTarget(@ProfileName String profileName) {
        // The name selects the swatch order in findSwatch; an unrecognised string behaves like
        // normal.
        targets.add(new PaletteTarget(profileName));
        return this;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SwatchComponent {
        int RGB = 0;
        int TITLE_TEXT = 1;
        int BODY_TEXT = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProfileName {
        String PROFILE_NORMAL = "normal";
        String PROFILE_DARK = "dark";
        String PROFILE_LIGHT = "light";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SwatchKind {
        int VIBRANT = 0;
        int DARK_VIBRANT = 1;
        int LIGHT_VIBRANT = 2;
        int MUTED = 3;
        int DARK_MUTED = 4;
        int LIGHT_MUTED = 5;
    }

    public interface PaletteFilter {
        /**
         * Receives the builder made from the bitmap and must return a non-null builder, which is
         * then used to generate.
         */
        @NonNull
        Palette.Builder filter(Palette.Builder builder);
    }

    public interface DrawableFactory {
        Drawable createDrawable(int color);
    }

    /**
     * One group of views sharing a profile, an animation flag and a fade duration.
     */
    private class PaletteTarget {
        int index = 0;
        String profileName = ProfileName.PROFILE_NORMAL;
        ArrayList<Pair<View, Integer>> viewTargets = new ArrayList<>();
        ArrayList<Pair<TextView, Integer>> textTargets = new ArrayList<>();
        boolean animated = false;
        int fadeDuration = DEFAULT_FADE_MS;

        private static final int DEFAULT_FADE_MS = 200;

        PaletteTarget(String name) {
            profileName = name;
        }

        PaletteTarget(int i) {
            index = i;
        }

        /**
         * Keeps profileName and index, so the same target can take new views for a later
         * application.
         */
        public void reset() {
            viewTargets.clear();
            textTargets.clear();
            animated = false;
            fadeDuration = DEFAULT_FADE_MS;
        }
    }
}
