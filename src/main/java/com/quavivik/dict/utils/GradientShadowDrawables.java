package com.quavivik.dict.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.collection.LruCache;

import com.quavivik.dict.widget.shadow.EdgeShadowDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GradientShadowDrawables {

    @NonNull
    private final static LruCache<Integer, Drawable> gradientCache = new LruCache<>(10);

    @NonNull
    private final static LruCache<Integer, Drawable> shadowCache = new LruCache<>(10);

    /**创建一个渐变色方形drawble
     *
     * @param color 渐变色
     * @param length 渐变步数 值越大步数越大
     * @param gravity 渐变方向
     * @return Drawable
     */
    @NonNull
    @SuppressLint("RtlHardcoded")
    public final static Drawable createGradientDrawable(int color, int length, int gravity) {
        // The cache key is this hash, not the arguments, so colliding argument sets share one
        // drawable. For example, (0, 1, 0) and (0, 0, 31) both give 31.
        int hash = color * 31 + length;
        hash = hash * 31 + gravity;
        // A cache hit returns a separate copy of the cached drawable with its own paint.
        Drawable cached = gradientCache.get(hash);
        if (cached != null) {
            return cached.getConstantState().newDrawable().mutate();
        }

        // At least two stops, so colors.length - 1 in the ratio below is never zero.
        length = Math.max(length, 2);
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        final int[] colors = new int[length];
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final int a = Color.alpha(color);

        // 透明度按三次方曲线变化
        for (int i = 0; i < colors.length; i++) {
            // With length 3 and alpha 255, the ratios 0, 0.5 and 1 cube to 0, 0.125 and 1, giving
            // alphas 0, 31 and 255.
            float ratio = i * 1.0f / (colors.length - 1);
            ratio = (float) Math.pow(ratio, 3d);
            ratio = clamp(ratio, 0f, 1f);
            colors[i] = Color.argb((int) (a * ratio), r, g, b);
        }

        float x0 = 0f;
        float x1 = 0f;
        float y0 = 0f;
        float y1 = 0f;
        // Colors run from the start point (alpha 0) to the end point (full alpha). Setting x0 = 1
        // starts the gradient at the right edge, so LEFT is the opaque side. An axis with no
        // gravity bits keeps 0 at both ends.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.START:
            case Gravity.LEFT:
                x0 = 1f;
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                x1 = 1f;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y0 = 1f;
                break;
            case Gravity.BOTTOM:
                y1 = 1f;
                break;
        }

        final float startX = x0;
        final float startY = y0;
        final float endX = x1;
        final float endY = y1;

        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @NonNull
            @Override
            public Shader resize(int width, int height) {
                // Coordinates scale with the size passed in here, so the gradient follows the
                // drawable's bounds.
                return new LinearGradient(width * startX, height * startY, width * endX, height * endY, colors, null, Shader.TileMode.CLAMP);
            }
        });

        gradientCache.put(hash, drawable);
        return drawable;
    }

    /**创建阴影Drawable
     *
     * @param cornerRadius 圆角
     * @param shadowSize 阴影半径
     * @param shadowColor 阴影颜色
     * @param shadowAlpha 阴影最大透明度
     * @param backgroundColor 背景色
     * @return Drawable
     */
    @NonNull
    public final static Drawable createShadowDrawable(float cornerRadius, float shadowSize, @ColorInt @Nullable Integer shadowColor, float shadowAlpha, @ColorInt int backgroundColor) {
        // Radius and size enter the key with their full float bits.
        int hash = Float.floatToIntBits(cornerRadius) * 31 + Float.floatToIntBits(shadowSize);
        // A null color is marked separately so it keys apart from a color of 0.
        hash = (hash * 31 + (shadowColor == null ? 0 : shadowColor)) * 2 + (shadowColor == null ? 1 : 0);
        hash = hash * 31 + Float.floatToIntBits(shadowAlpha);
        hash = hash * 31 + backgroundColor;

        // A cached drawable is handed out again only while no view holds it as its callback, since
        // bounds belong to the instance; a drawable still in use is replaced by a new one.
        Drawable cached = shadowCache.get(hash);
        if (cached != null && cached.getCallback() == null) {
            return cached;
        }

        EdgeShadowDrawable drawable = new EdgeShadowDrawable(backgroundColor, cornerRadius, shadowSize, shadowSize);
        // Alpha in 0..1 becomes 0..255, e.g. 0.2 gives 51. With a null color, the shadow keeps the
        // default from the constructor.
        if (shadowColor != null) drawable.applyColor(shadowColor, (int)(shadowAlpha * 255));
        shadowCache.put(hash, drawable);
        return drawable;
    }

    // 带缺省参数的版本：mask 中 4、8、0x10 位分别表示 shadowColor、shadowAlpha、backgroundColor 取默认值
    public static Drawable createShadowDrawableWithDefaults(float cornerRadius, float shadowSize, Integer shadowColor, float shadowAlpha, int backgroundColor, int mask, Object marker) {
        // -1 is 0xFFFFFFFF, opaque white.
        return createShadowDrawable(cornerRadius, shadowSize, (mask & 4) != 0 ? null : shadowColor, (mask & 8) != 0 ? 0.2F : shadowAlpha, (mask & 0x10) != 0 ? -1 : backgroundColor);
    }

    /**
     * If min > max, this returns min.
     */
    public final static float clamp(float x, float min, float max) {
        return Math.max(min, Math.min(max, x));
    }
}
