/*
 * Draws a rounded-rectangle shadow in which each of the four sides can be switched off and each
 * corner can be drawn square instead of rounded. Eight boolean flags drive three stages:
 * updateBounds insets the content rect only on enabled sides, drawShadow paints the corner path
 * only at rounded corners and stretches side strips over square ones, and draw fills the square
 * corners last. Every flag setter calls invalidateSelf, but the insets only change when
 * updateBounds runs again. The init block picks the corner painter by API level before any
 * drawing.
 */
package com.quavivik.dict.widget.shadow

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build

internal class EdgeShadowDrawable @JvmOverloads constructor(
    maxShadowSize: Int, cornerRadius: Float,
    rawShadowSize: Float, rawMaxShadowSize: Float, shadowColor: Int = Color.parseColor("#7094BE")
) : BaseShadowDrawable(maxShadowSize, cornerRadius, rawShadowSize, rawMaxShadowSize, shadowColor) {
    /**
     * Side flags, all true by default: when false, that side gets no inset in updateBounds and no
     * strip in its draw*Shadow method.
     */
    var leftEdge: Boolean = true
        set(value) {
            field = value
            invalidateSelf()
        }
    var topEdge: Boolean = true
        set(value) {
            field = value
            invalidateSelf()
        }
    var rightEdge: Boolean = true
        set(value) {
            field = value
            invalidateSelf()
        }
    var bottomEdge: Boolean = true
        set(value) {
            field = value
            invalidateSelf()
        }
    /**
     * Corner flags, all false by default: when true, the rounded corner path is skipped there, the
     * two neighbouring strips are stretched by innerBounds to cover the corner, and draw fills a 2
     * * cornerRadius square there with cornerFillPaint.
     */
    var topLeftCorner: Boolean = false
        set(value) {
            field = value
            invalidateSelf()
        }
    var topRightCorner: Boolean = false
        set(value) {
            field = value
            invalidateSelf()
        }
    var bottomLeftCorner: Boolean = false
        set(value) {
            field = value
            invalidateSelf()
        }
    var bottomRightCorner: Boolean = false
        set(value) {
            field = value
            invalidateSelf()
        }

    init {
        // API 17 and up use drawRoundRect directly; older levels use the arc painter, which builds
        // the same shape from quarter arcs and rectangles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setupRoundRectPainter()
        } else {
            setupArcPainter()
        }
    }

    override fun updateBounds(bounds: Rect) {
        // Top and bottom sizes come from shadowHelper, while left and right use maxShadowSize as
        // is, so the vertical and horizontal insets can differ.
        val topShadowSize = shadowHelper.calculateShadowSize(maxShadowSize, true)
        val bottomShadowSize = shadowHelper.calculateShadowSize(maxShadowSize, false)

        // Example: bounds 0,0,200,100 with maxShadowSize 8 gives left 8 and right 192; with
        // leftEdge false, left stays 0. buildComponents is called only after rect has its new
        // value.
        rect.set(leftBound(bounds), topBound(bounds, topShadowSize), rightBound(bounds), bottomBound(bounds, bottomShadowSize))
        buildComponents()
    }

    public override fun draw(canvas: Canvas) {
        // The base drawing comes first, so the square corner fills below are painted over it.
        super.draw(canvas)

        if (topLeftCorner) canvas.drawRect(topLeftRect(), cornerFillPaint)
        if (topRightCorner) canvas.drawRect(topRightRect(), cornerFillPaint)
        if (bottomRightCorner) canvas.drawRect(bottomRightRect(), cornerFillPaint)
        if (bottomLeftCorner) canvas.drawRect(bottomLeftRect(), cornerFillPaint)
    }

    /**
     * Bottom and right subtract while top and left add, so each enabled side moves the rect
     * inward.
     */
    private fun bottomBound(bounds: Rect, shadowSize: Float) = if (bottomEdge) {
        bounds.bottom - shadowSize
    } else {
        bounds.bottom.toFloat()
    }

    private fun rightBound(bounds: Rect) = if (rightEdge) {
        bounds.right - maxShadowSize
    } else {
        bounds.right.toFloat()
    }

    private fun topBound(bounds: Rect, topShadowSize: Float) = if (topEdge) {
        bounds.top + topShadowSize
    } else {
        bounds.top.toFloat()
    }

    private fun leftBound(bounds: Rect) = if (leftEdge) {
        bounds.left + maxShadowSize
    } else {
        bounds.left.toFloat()
    }

    private fun setupArcPainter() {
        val arcRect = RectF()
        shadowHelper.setCornerPainter(object : CornerPainter {
            override fun drawCorner(canvas: Canvas, bounds: RectF, cornerRadius: Float, paint: Paint) {
                // These are the straight runs between the arc centres on the horizontal and
                // vertical sides, each 1 pixel short so that neighbouring pieces overlap.
                val edgeSideLength = bounds.width() - 2 * cornerRadius - 1
                val centerSideLength = bounds.height() - 2 * cornerRadius - 1

                // A radius of 1 or more grows by half a pixel, for example 4 becomes 4.5. Below 1,
                // no arcs are drawn and only the middle band at the end is painted.
                val compatRadius = if (cornerRadius >= 1) cornerRadius + 0.5f else cornerRadius
                if (cornerRadius >= 1) {
                    arcRect.set(-compatRadius, -compatRadius, compatRadius, compatRadius)

                    // One quarter arc (start 180, sweep 90, the top-left quadrant around the
                    // origin) is drawn four times. Each translate walks along one side and each 90
                    // degree rotation turns the canvas to face the next side, so the arc lands in
                    // every corner in turn.
                    val checkpoint = canvas.save()
                    canvas.translate(bounds.left + compatRadius, bounds.top + compatRadius)
                    canvas.drawArc(arcRect, 180f, 90f, true, paint)
                    canvas.translate(edgeSideLength, 0f)
                    canvas.rotate(90f)
                    canvas.drawArc(arcRect, 180f, 90f, true, paint)
                    canvas.translate(centerSideLength, 0f)
                    canvas.rotate(90f)
                    canvas.drawArc(arcRect, 180f, 90f, true, paint)
                    canvas.translate(edgeSideLength, 0f)
                    canvas.rotate(90f)
                    canvas.drawArc(arcRect, 180f, 90f, true, paint)
                    // Undoes all the translations and rotations so that the bands below use the
                    // plain bounds coordinates.
                    canvas.restoreToCount(checkpoint)

                    // Top and bottom bands fill the space between the arcs and reach 1 pixel into
                    // them on each side.
                    canvas.drawRect(bounds.left + compatRadius - 1f,
                        bounds.top.toFloat(),
                        bounds.right - compatRadius + 1f,
                        bounds.top + compatRadius,
                        paint)

                    canvas.drawRect(bounds.left + compatRadius - 1f,
                        bounds.bottom - compatRadius + 1f,
                        bounds.right - compatRadius + 1f,
                        bounds.bottom.toFloat(),
                        paint)
                }

                // Full-width middle band. For a radius below 1 the top offset clamps to 0.
                // Example: radius 0.5 spans from bounds.top to bounds.bottom + 0.5.
                canvas.drawRect(bounds.left,
                    Math.max(0f, compatRadius - 1f) + bounds.top,
                    bounds.right,
                    bounds.bottom - compatRadius + 1f,
                    paint)
            }
        })
    }

    private fun setupRoundRectPainter() {
        shadowHelper.setCornerPainter(object : CornerPainter {
            override fun drawCorner(canvas: Canvas, bounds: RectF, cornerRadius: Float, paint: Paint) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
            }
        })
    }

    protected override fun drawShadow(canvas: Canvas) {
        // Strips are drawn in local coordinates with y from edgeShadowTop up to -cornerRadius,
        // which lies outside the curve of the corner.
        val edgeShadowTop = -cornerRadius - shadowOffset
        // innerBounds is the distance from a corner of rect to the local origin used by the corner
        // path and by the side strips.
        val innerBounds = cornerRadius + rawMaxShadowSize + rawShadowSize / 2

        // A side gets a strip only when it is longer than two innerBounds. Example: width 100 and
        // innerBounds 20 give a 60-long top strip, while width 40 gives none.
        val drawHorizontalEdges = rect.width() - 2 * innerBounds > 0
        val drawVerticalEdges = rect.height() - 2 * innerBounds > 0

        // Corners are drawn first and sides after, so the side strips are painted last where the
        // two meet.
        drawTopLeftCorner(canvas, innerBounds)
        drawTopRightCorner(canvas, innerBounds)
        drawBottomRightCorner(canvas, innerBounds)
        drawBottomLeftCorner(canvas, innerBounds)

        drawLeftShadow(canvas, edgeShadowTop, innerBounds, drawVerticalEdges)
        drawTopShadow(canvas, edgeShadowTop, innerBounds, drawHorizontalEdges)
        drawRightShadow(canvas, edgeShadowTop, innerBounds, drawVerticalEdges)
        drawBottomShadow(canvas, edgeShadowTop, innerBounds, drawHorizontalEdges)
    }

    /**
     * The origin is at the inner top-left point, so x runs right along the top and negative y
     * points outward. The strip is shadowOffset tall.
     */
    private fun drawTopShadow(canvas: Canvas, edgeShadowTop: Float, innerBounds: Float, drawEdges: Boolean) {
        if (drawEdges && topEdge) {
            val checkPoint = canvas.save()
            canvas.translate(rect.left + innerBounds, rect.top + innerBounds)
            canvas.drawRect(0f, edgeShadowTop, rect.width() - 2 * innerBounds, -cornerRadius, edgeShadowPaint)
            canvas.restoreToCount(checkPoint)

            // A square top-left corner gets no corner path, so the strip starts at rect.left and
            // covers the corner span of innerBounds.
            if (topLeftCorner) {
                val leftCornerCheckpoint = canvas.save()
                canvas.translate(rect.left, rect.top + innerBounds)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius, edgeShadowPaint)
                canvas.restoreToCount(leftCornerCheckpoint)
            }

            if (topRightCorner) {
                val rightCornerCheckpoint = canvas.save()
                canvas.translate(rect.right - innerBounds, rect.top + innerBounds)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius, edgeShadowPaint)
                canvas.restoreToCount(rightCornerCheckpoint)
            }
        }
    }

    /**
     * Starting at the inner bottom-left point and rotating by 270 makes x run up the left side and
     * negative y point left, away from the rect.
     */
    private fun drawLeftShadow(canvas: Canvas, edgeShadowTop: Float, innerBounds: Float, drawEdges: Boolean) {
        if (drawEdges && leftEdge) {
            val checkPoint = canvas.save()
            canvas.translate(rect.left + innerBounds, rect.bottom - innerBounds)
            canvas.rotate(270f)
            canvas.drawRect(0f, edgeShadowTop, rect.height() - 2 * innerBounds, -cornerRadius, edgeShadowPaint)
            canvas.restoreToCount(checkPoint)

            if (topLeftCorner) {
                val topCornerCheckpoint = canvas.save()
                canvas.translate(rect.left + innerBounds, rect.top + innerBounds)
                canvas.rotate(270f)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius, edgeShadowPaint)
                canvas.restoreToCount(topCornerCheckpoint)
            }

            if (bottomLeftCorner) {
                val bottomCornerCheckpoint = canvas.save()
                // The origin sits at rect.bottom, so after the rotation this piece covers from the
                // bottom up to bottom - innerBounds.
                canvas.translate(rect.left + innerBounds, rect.bottom)
                canvas.rotate(270f)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius, edgeShadowPaint)
                canvas.restoreToCount(bottomCornerCheckpoint)
            }
        }
    }

    /**
     * Rotating by 90 from the inner top-right point makes x run down the right side and negative y
     * point right, away from the rect.
     */
    private fun drawRightShadow(canvas: Canvas, edgeShadowTop: Float, innerBounds: Float, drawEdges: Boolean) {
        if (drawEdges && rightEdge) {
            val checkPoint = canvas.save()
            canvas.translate(rect.right - innerBounds, rect.top + innerBounds)
            canvas.rotate(90f)
            canvas.drawRect(0f, edgeShadowTop, rect.height() - 2 * innerBounds, -cornerRadius, edgeShadowPaint)
            canvas.restoreToCount(checkPoint)

            if (topRightCorner) {
                val topCornerCheckpoint = canvas.save()
                canvas.translate(rect.right - innerBounds, rect.top)
                canvas.rotate(90f)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius, edgeShadowPaint)
                canvas.restoreToCount(topCornerCheckpoint)
            }

            if (bottomRightCorner) {
                val bottomCornerCheckpoint = canvas.save()
                canvas.translate(rect.right - innerBounds, rect.bottom - innerBounds)
                canvas.rotate(90f)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius, edgeShadowPaint)
                canvas.restoreToCount(bottomCornerCheckpoint)
            }
        }
    }

    /**
     * Rotating by 180 makes x run left and negative y point down. The far y is -cornerRadius +
     * shadowOffset, so the bottom strip is 2 * shadowOffset tall, while the other sides are
     * shadowOffset tall.
     */
    private fun drawBottomShadow(canvas: Canvas, edgeShadowTop: Float, innerBounds: Float, drawEdges: Boolean) {
        if (drawEdges && bottomEdge) {
            val checkPoint = canvas.save()
            canvas.translate(rect.right - innerBounds, rect.bottom - innerBounds)
            canvas.rotate(180f)
            canvas.drawRect(0f, edgeShadowTop, rect.width() - 2 * innerBounds, -cornerRadius + shadowOffset, edgeShadowPaint)
            canvas.restoreToCount(checkPoint)

            if (bottomLeftCorner) {
                val leftCornerCheckpoint = canvas.save()
                canvas.translate(rect.left + innerBounds, rect.bottom - innerBounds)
                canvas.rotate(180f)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius + shadowOffset, edgeShadowPaint)
                canvas.restoreToCount(leftCornerCheckpoint)
            }

            if (bottomRightCorner) {
                val rightCornerCheckpoint = canvas.save()
                // The origin sits at rect.right, so after the rotation the piece covers from the
                // right edge back to right - innerBounds.
                canvas.translate(rect.right, rect.bottom - innerBounds)
                canvas.rotate(180f)
                canvas.drawRect(0f, edgeShadowTop, innerBounds, -cornerRadius + shadowOffset, edgeShadowPaint)
                canvas.restoreToCount(rightCornerCheckpoint)
            }
        }
    }

    /**
     * Each corner shares one cornerPath, turned by 0, 90, 180 or 270 degrees to face its corner.
     * It is drawn only for rounded corners, and cornerPath must be non-null by then or the !!
     * throws.
     */
    private fun drawBottomRightCorner(canvas: Canvas, innerBounds: Float) {
        if (!bottomRightCorner) {
            val checkPoint = canvas.save()
            canvas.translate(rect.right - innerBounds, rect.bottom - innerBounds)
            canvas.rotate(180f)
            canvas.drawPath(cornerPath!!, cornerShadowPaint)
            canvas.restoreToCount(checkPoint)
        }
    }

    private fun drawTopRightCorner(canvas: Canvas, innerBounds: Float) {
        if (!topRightCorner) {
            val checkPoint = canvas.save()
            canvas.translate(rect.right - innerBounds, rect.top + innerBounds)
            canvas.rotate(90f)
            canvas.drawPath(cornerPath!!, cornerShadowPaint)
            canvas.restoreToCount(checkPoint)
        }
    }

    private fun drawTopLeftCorner(canvas: Canvas, innerBounds: Float) {
        if (!topLeftCorner) {
            val checkPoint = canvas.save()
            canvas.translate(rect.left + innerBounds, rect.top + innerBounds)
            canvas.drawPath(cornerPath!!, cornerShadowPaint)
            canvas.restoreToCount(checkPoint)
        }
    }

    private fun drawBottomLeftCorner(canvas: Canvas, innerBounds: Float) {
        if (!bottomLeftCorner) {
            val checkPoint = canvas.save()
            canvas.translate(rect.left + innerBounds, rect.bottom - innerBounds)
            canvas.rotate(270f)
            canvas.drawPath(cornerPath!!, cornerShadowPaint)
            canvas.restoreToCount(checkPoint)
        }
    }

    /**
     * A square of side 2 * cornerRadius in the matching corner of rect, which draw fills over the
     * rounded shape. Example: right 192 and radius 6 give a square from x 180 to 192.
     */
    private fun topRightRect(): RectF {
        val r = RectF()
        r.left = rect.right - cornerRadius * 2
        r.top = rect.top.toFloat()
        r.right = rect.right.toFloat()
        r.bottom = rect.top + 2 * cornerRadius
        return r
    }

    private fun topLeftRect(): RectF {
        val r = RectF()
        r.left = rect.left.toFloat()
        r.top = rect.top.toFloat()
        r.right = rect.left + 2 * cornerRadius
        r.bottom = rect.top + 2 * cornerRadius
        return r
    }

    private fun bottomRightRect(): RectF {
        val r = RectF()
        r.left = rect.right - cornerRadius * 2
        r.top = rect.bottom - 2 * cornerRadius
        r.right = rect.right.toFloat()
        r.bottom = rect.bottom.toFloat()
        return r
    }

    private fun bottomLeftRect(): RectF {
        val r = RectF()
        r.left = rect.left.toFloat()
        r.top = rect.bottom - 2 * cornerRadius
        r.right = rect.left + cornerRadius * 2
        r.bottom = rect.bottom.toFloat()
        return r
    }
}
