package com.quavivik.dict.widget.shadow

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** Draws the rounded rect [BaseShadowDrawable.rect] (the card) for its drawable. */
interface CornerPainter {
    fun drawCorner(canvas: Canvas, bounds: RectF, cornerRadius: Float, paint: Paint)
}

/**
 * Shadow geometry shared by the shadow drawables: the shadow is shifted down by [offsetY], so the
 * top band is that much thinner than the bottom one.
 */
class ShadowHelper(private val offsetY: Float) {
    private var cornerPainter: CornerPainter? = null

    fun setCornerPainter(painter: CornerPainter) {
        cornerPainter = painter
    }

    fun calculateShadowSize(maxShadowSize: Float, top: Boolean) = if (top) maxShadowSize - offsetY else maxShadowSize + offsetY

    fun drawCard(canvas: Canvas, drawShadow: (Canvas) -> Unit, bounds: RectF, cornerRadius: Float, paint: Paint) {
        canvas.translate(0f, offsetY)
        drawShadow(canvas)
        canvas.translate(0f, -offsetY)
        cornerPainter?.drawCorner(canvas, bounds, cornerRadius, paint)
    }
}

/**
 * A card's shadow: a rounded rect of the background colour inside the bounds, with a shadow of
 * the given colour fading out from under its edges to the bounds. Subclasses place the card
 * ([updateBounds]) and draw the shadow's corners and edges ([drawShadow]).
 */
abstract class BaseShadowDrawable(
    backgroundColor: Int, val cornerRadius: Float, val rawShadowSize: Float,
    val rawMaxShadowSize: Float, private var shadowColor: Int
) : Drawable() {
    val maxShadowSize = rawMaxShadowSize * SHADOW_MULTIPLIER
    /** Distance from the card's inner shadow line (under the card) to the bounds' edge. */
    val shadowOffset = rawMaxShadowSize + rawShadowSize / 2 + maxShadowSize
    val rect = RectF()
    val shadowHelper = ShadowHelper(rawShadowSize / 2)
    val cornerFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    val cornerShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { style = Paint.Style.FILL }
    val edgeShadowPaint = Paint(cornerShadowPaint)
    var cornerPath: Path? = null

    protected abstract fun updateBounds(bounds: Rect)

    protected abstract fun drawShadow(canvas: Canvas)

    /** Sets the shadow's colour with the given alpha (0..255). */
    fun applyColor(color: Int, alpha: Int) {
        shadowColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
        buildComponents()
        invalidateSelf()
    }

    /** The corner ring and the gradients: full shadow colour up to the card's edge, clear at the bounds. */
    fun buildComponents() {
        val outer = cornerRadius + shadowOffset
        val path = Path()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(-cornerRadius, 0f)
        path.rLineTo(-shadowOffset, 0f)
        path.arcTo(RectF(-outer, -outer, outer, outer), 180f, 90f, false)
        path.arcTo(RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius), 270f, -90f, false)
        path.close()
        cornerPath = path
        val edge = (rawMaxShadowSize + rawShadowSize / 2) / shadowOffset
        val colors = intArrayOf(shadowColor, shadowColor, Color.TRANSPARENT)
        cornerShadowPaint.shader = RadialGradient(0f, 0f, outer, colors,
            floatArrayOf(0f, (cornerRadius + edge * shadowOffset) / outer, 1f), Shader.TileMode.CLAMP)
        edgeShadowPaint.shader = LinearGradient(0f, -cornerRadius, 0f, -outer, colors,
            floatArrayOf(0f, edge, 1f), Shader.TileMode.CLAMP)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateBounds(bounds)
    }

    override fun draw(canvas: Canvas) {
        if (cornerPath == null) buildComponents()
        shadowHelper.drawCard(canvas, ::drawShadow, rect, cornerRadius, cornerFillPaint)
    }

    override fun setAlpha(alpha: Int) {
        cornerFillPaint.alpha = alpha
        cornerShadowPaint.alpha = alpha
        edgeShadowPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        cornerFillPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    companion object {
        const val SHADOW_MULTIPLIER = 1.5f
    }
}
