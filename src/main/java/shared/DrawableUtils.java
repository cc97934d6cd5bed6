package shared;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.quavivik.dict.utils.GradientShadowDrawables;

/** Shadow drawables for the older title bars. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** A transparent shape with an edge shadow of the given color (its alpha is the shadow's). */
    public static Drawable createShadowDrawable(int shadowColor, int shadowSize, int cornerRadius) {
        return GradientShadowDrawables.createShadowDrawable(cornerRadius, shadowSize, shadowColor,
                Color.alpha(shadowColor) / 255f, Color.TRANSPARENT);
    }
}
