/*
 * Lets the user smear over a source image with a finger and saves only the smeared part. The view
 * fits the bitmap into its bounds, converts touches to image coordinates and records each gesture
 * as a StrokeMask path plus SmearPoint samples. The live display draws the source under
 * maskBitmap, a translucent black layer that stroke paths erase, and rebuilds that layer from all
 * strokes after each gesture. saveToFile crops to the bounding box of the points, keeps the source
 * pixels under the strokes, writes a JPEG and reports through OnTouchCutListener. Most members
 * rely on the bitmaps and paints that setSourceBitmap creates.
 */
package com.quavivik.dict.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.model.SmearPoint;
import com.quavivik.dict.ui.model.StrokeMask;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("AppCompatCustomView")
public class SmearView extends ImageView {

    private Context context;

    /**
     * Static, so every SmearView shares MIN_SCALE and MAX_SCALE; onSizeChanged overwrites them
     * with the fit scale and three times that scale.
     */
    private static float MIN_SCALE = 1.0f;

    private static float MID_SCALE = 1.75f;

    private static float MAX_SCALE = 3.0f;

    private static final float BASE_MAX_SCALE = 3.0f;

    /**
     * Stroke width in image pixels at fit zoom; touchDown and onDraw divide it by the zoom beyond
     * the fit scale.
     */
    private static float BASE_STROKE_WIDTH = 80;

    /**
     * pictues
     */
    private Bitmap resultBitmap;
    private Bitmap maskBitmap;
    private Bitmap sourceBitmap;
    private Bitmap cacheBitmap;

    private int sourceWidth;

    private int sourceHeight;
    /**
     * canvas
     */
    private Canvas resultCanvas;
    private Canvas maskCanvas;

    /**
     * paint、mode
     */
    private Paint strokePaint;

    private Paint cutPaint;
    private Paint bitmapPaint;
    private PorterDuffXfermode srcOverMode;

    private int viewWidth;
    private int viewHeight;
    private int scaledWidth;
    private int scaledHeight;

    private float offsetX;
    private float offsetY;
    private float baseScale;

    /**
     * While true, onDraw shows cacheBitmap instead of the live layers and ACTION_MOVE is ignored;
     * touchDown, onSizeChanged and clearStrokes set it back to false.
     */
    public boolean showingCache;

    private int touchAction;
    private float curX;
    private float curY;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    private Path strokePath;
    private float transX = 0f;
    private float transY = 0f;
    private float scale = 1f;
    private float scaleFactor = 1f;

    /**
     * 是否跳过一次invalidate动作
     */
    private boolean skipInvalidate = false;

    /**
     * All zeros; refreshMask copies it into maskBitmap to make the layer fully transparent before
     * tinting it.
     */
    private int[] maskPixels;
    private int[] resultPixels;
    private StrokeMask currentStroke;
    /**
     * Copy-on-write, so the save task iterates over a snapshot while touch events add or remove
     * strokes.
     */
    private CopyOnWriteArrayList<StrokeMask> strokes = new CopyOnWriteArrayList();
    private float strokeWidth = BASE_STROKE_WIDTH;

    /**
     * Image-space samples, each with the stroke width in force when it was taken, used only by
     * getPathRect. Only clearStrokes empties the list, so a tap whose stroke ACTION_UP drops still
     * leaves its points here.
     */
    List<SmearPoint> points = new CopyOnWriteArrayList<>();

    private boolean strokeMoved = false;

    public void setOnTouchCutListener(OnTouchCutListener listener) {
        this.touchCutListener = listener;
    }

    // 图片裁剪接口回调
    public interface OnTouchCutListener {

        void onTouchStart();

        void onSaved(File path);

        void onError(String message);
    }

    private OnTouchCutListener touchCutListener = new OnTouchCutListener() {
        @Override
        public void onTouchStart() {

        }

        @Override
        public void onSaved(File file) {

        }

        @Override
        public void onError(String message) {

        }
    };

    /**
     * 在后台裁剪涂抹区域并保存为JPEG，结果通过监听器回调
     * @param fileName 图片的文件名
     */
    public void saveToFile(String fileName) {
        final String fn = fileName;
        // Any exception in onDoInBackground, including one from an empty points list in
        // getPathRect, is caught and yields null, which onPostExecuteForeground turns into
        // onError.
        PoolTaskRunner.execute(new BackgroundTask<Object, File>(null) {
            @Override
            protected File onDoInBackground(Object o) {
                File file = null;
                try {

                    RectF  rect = getPathRect();
                    LogUtils2.logInfo("point","====保存的尺寸=="+rect.left+"/"+rect.top+"  ///"+rect.right+"/"+rect.bottom);
                    float area = Math.abs(rect.left - rect.right) * Math.abs(rect.top - rect.bottom);
                    LogUtils2.logInfo("point","====保存的面积=="+area);
                    // Area is in squared image pixels. An 80 by 80 box gives 6400 and is rejected,
                    // so the listener gets onError.
                    if(area < 6500){
                        return null;
                    }

                    resultPixels = new int[sourceWidth * sourceHeight];
                    Arrays.fill(resultPixels, 0xffffffff);
                    resultBitmap = Bitmap.createBitmap(resultPixels, sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                    resultBitmap.setPixels(resultPixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

                    resultCanvas = new Canvas(resultBitmap);
                    // Makes the whole layer opaque black, so after drawStrokes only the pixels the
                    // stroke paints make transparent differ.
                    resultCanvas.drawColor(0xff000000);
                    drawStrokes(resultCanvas, strokes);
                    Bitmap outputBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
                    Canvas outputCanvas = new Canvas(outputBitmap);
                    //矩形的--移动到
                    outputCanvas.translate(-rect.left, -rect.top);

                    cutPaint.setXfermode(null);
                    outputCanvas.drawBitmap(sourceBitmap, 0, 0, cutPaint);
                    // DST_OUT keeps the drawn source only where resultBitmap is transparent, so
                    // everything outside the strokes is erased.
                    cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    outputCanvas.drawBitmap(resultBitmap, 0, 0, cutPaint);
                    outputCanvas.save();
                    outputCanvas.restore();

                    // Missing parent directories and the file are created first, and an existing
                    // file is overwritten.
                    String imagePath = FileUtils2.getStorageDir().getAbsolutePath() + "/" + fn;
                    File outputFile = new File(imagePath);
                    if (!outputFile.getParentFile().exists()) {
                        outputFile.getParentFile().mkdirs();
                    }
                    if (!outputFile.exists()) {
                        outputFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(outputFile.getPath());
                    try {
                        // JPEG at quality 60; the stream is closed even if compress throws.
                        outputBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    } finally {
                        fos.close();
                    }

                    // bi
                    HashMap<String, String> map = new HashMap<>();
                    // Counts the strokes kept; a tap stroke removed on ACTION_UP is not counted.
                    map.put("count", String.valueOf(strokes.size()));
                    BuriedPointReporter.reportEvent(context, BuriedPointType.CAMERATRANS_SWIPE, map);
                    file = outputFile;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            protected void onPostExecuteForeground(File file) {
                // recycleBitmaps nulls the listener, so a save that finishes afterwards reports
                // nothing.
                if (touchCutListener == null) {
                    return;
                }
                if (file != null && file.exists()) {
                    touchCutListener.onSaved(file);
                } else {
                    touchCutListener.onError("生成图片失败！");
                }

            }

        });
    }


    /**
     * 根据点列表获取到最大宽高然后制作矩形
     */
    private RectF getPathRect() {
        // Despite the names, left collects x extents and right collects y extents; each point is
        // widened by its stroke width on both sides.
        List<Float> left = new ArrayList<>();
        List<Float> right = new ArrayList<>();
        left.clear();
        right.clear();
        for (SmearPoint point : points) {
            left.add(point.x - point.strokeWidth);
            left.add(point.x + point.strokeWidth);
            right.add(point.y - point.strokeWidth);
            right.add(point.y + point.strokeWidth);
        }

        // Collections.min and max throw NoSuchElementException when no points were recorded.
        float minleft = Collections.min(left);

        float mintop = Collections.min(right);

        float maxleft = Collections.max(left);

        float maxtop = Collections.max(right);

        // Clamps every edge into 0..sourceWidth or 0..sourceHeight, so the crop stays inside the
        // bitmap; a point at x = 30 with width 80 gives a left edge of -50, which is clamped to 0.
        if (minleft < 0) {
            minleft = 0;
        }
        if (maxleft < 0) {
            maxleft = 0;
        }
        if (mintop < 0) {
            mintop = 0;
        }
        if (maxtop < 0) {
            maxtop = 0;
        }

        if (minleft > sourceWidth) {
            minleft = sourceWidth;
        }

        if (maxleft > sourceWidth) {
            maxleft = sourceWidth;
        }

        if (mintop > sourceHeight) {
            mintop = sourceHeight;
        }

        if (maxtop > sourceHeight) {
            maxtop = sourceHeight;
        }

        return new RectF(minleft, mintop, maxleft, maxtop);
    }

    /**
     * Paints each stored stroke with its own paint in insertion order; used for both the on-screen
     * mask and the save layer.
     */
    private void drawStrokes(Canvas canvas, CopyOnWriteArrayList<StrokeMask> strokes) {
        for (StrokeMask stroke : strokes) {
            canvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
    }

    public SmearView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SmearView(Context context, Bitmap bitmap, OnTouchCutListener listener) {
        super(context);
        this.context = context;
        touchCutListener = listener;
        setSourceBitmap(bitmap);
    }

    private void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        // Source-sized; renderToCache flattens the source and the mask into it.
        cacheBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        int size = sourceWidth * sourceHeight;
        maskPixels = new int[size];

        Arrays.fill(maskPixels, 0);

        maskBitmap = Bitmap.createBitmap(maskPixels, sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // Alpha 0 with DST_IN multiplies the mask by zero under the stroke, erasing the dark tint
        // so the source shows through.
        strokePaint.setAlpha(0);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePath = new Path();
        srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        cutPaint = new Paint();
        cutPaint.setAntiAlias(true);
        cutPaint.setFilterBitmap(true);
        showingCache = false;
    }

    /**
     * Skipped when either bitmap is missing. Otherwise it replaces maskCanvas, so callers redraw
     * the strokes on the new canvas afterwards, as onSizeChanged, ACTION_UP and clearStrokes do.
     */
    private void refreshMask() {
        if (maskBitmap != null && sourceBitmap != null) {
            maskBitmap.setPixels(maskPixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            maskCanvas = new Canvas(maskBitmap);
            maskCanvas.drawColor(0x66000000);
        }
    }

    private void touchDown(float x, float y) {
        showingCache = false;
        lastX = x;
        curX = x;
        downX = x;
        lastY = y;
        curY = y;
        downY = y;
        // Offsets the current point by one pixel, so the first quadTo ends half a pixel away and
        // even an unmoved touch draws a dot on the live mask.
        curX = x + 1;
        curY = y + 1;

        Log.e("SmearView", "penTouchDown mCenterScale : " + baseScale);
        Log.e("SmearView", "penTouchDown DEFAULT_MIN_SCALE : " + MIN_SCALE);

        // 根据缩放大小调整画笔粗细
        strokeWidth = BASE_STROKE_WIDTH / (scale * baseScale / MIN_SCALE);

        Log.e("SmearView", "penTouchDown StrokeWidth : " + strokeWidth);
        // With scale 2 and MIN_SCALE equal to baseScale, the width is 80 / 2 = 40 image pixels,
        // the same on-screen size as 80 at fit zoom.
        strokePaint.setStrokeWidth(strokeWidth);
        currentStroke = new StrokeMask(strokeWidth);
        currentStroke.getPath().moveTo(toImageX(downX), toImageY(downY));

        // The stroke is stored at once; ACTION_UP removes it again if no move followed.
        strokes.add(currentStroke);

        strokePath.reset();
        strokePath.moveTo(toImageX(downX), toImageY(downY));
        strokePath.quadTo(toImageX(lastX), toImageY(lastY), toImageX((curX + lastX) / 2), toImageY((curY + lastY) / 2));
    }

    /**
     * Draws the source and the mask at the image origin; onDraw positions the cache with the same
     * offset as the live layers.
     */
    private void renderToCache() {
        showingCache = true;
        Canvas canvas = new Canvas(cacheBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(srcOverMode);
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(null);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制图片
        float scale = baseScale * this.scale;
        // The canvas is scaled below, so the view-space offset is divided by the zoom to get
        // canvas units. Image x then lands on screen at x * scale + offsetX + transX, the inverse
        // of toImageX.
        float mx = (offsetX + transX) / scale;
        float my = (offsetY + transY) / scale;

        canvas.scale(scale, scale);

        if (!showingCache) {
            strokeWidth = BASE_STROKE_WIDTH / (this.scale * baseScale / MIN_SCALE);
            strokePaint.setStrokeWidth(strokeWidth);
            // Redraws the whole live path each frame; repeating DST_IN with alpha 0 gives the same
            // result.
            maskCanvas.drawPath(strokePath, strokePaint);
            canvas.drawBitmap(sourceBitmap, mx, my, bitmapPaint);
            bitmapPaint.setXfermode(srcOverMode);
            canvas.drawBitmap(maskBitmap, mx, my, bitmapPaint);
            bitmapPaint.setXfermode(null);
        } else {
            canvas.drawBitmap(cacheBitmap, mx, my, null);
        }
    }

    public final float mapXFromMatrix(float x, float scale) {
        return -scale * (baseScale * this.scale) + x - offsetX;
    }

    public final float mapYFromMatrix(float y, float scale) {
        return -scale * (baseScale * this.scale) + y - offsetY;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Fit-centre, where the larger ratio decides. A 2000x1000 source in a 1000x1000 view gives
        // sx 2, sy 1, baseScale 0.5, a 1000x500 image and offsetY 250.
        float sx = (float) sourceWidth * 1.0F / (float) w;
        float sy = (float) sourceHeight * 1.0F / (float) h;
        if (sx > sy) {
            baseScale = 1.0F / sx;
            MIN_SCALE = baseScale;
            MAX_SCALE = BASE_MAX_SCALE * baseScale;
            scaledWidth = w;
            scaledHeight = (int) ((float) sourceHeight * baseScale);
        } else {
            baseScale = 1.0F / sy;
            MIN_SCALE = baseScale;
            MAX_SCALE = BASE_MAX_SCALE * baseScale;
            scaledWidth = (int) ((float) sourceWidth * baseScale);
            scaledHeight = h;
        }

        offsetX = ((float) w - (float) scaledWidth) / 2.0F;
        offsetY = ((float) h - (float) scaledHeight) / 2.0F;
        // The mask is rebuilt from the strokes because maskCanvas is replaced.
        refreshMask();
        drawStrokes(maskCanvas, strokes);
        showingCache = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                Log.i("aaa", "ACTION_MOVE");
                // touchAction is 1 only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
                if (touchAction == 1 && !showingCache) {

                    strokeMoved = true;
                    // Called on every move event of a gesture, not once per gesture.
                    touchCutListener.onTouchStart();
                    lastX = curX;
                    lastY = curY;
                    curX = event.getX();
                    curY = event.getY();
                    SmearPoint smearPoint = new SmearPoint(toImageX(event.getX()), toImageY(event.getY()), strokeWidth);
                    points.add(smearPoint);
                    // Each segment curves through the previous touch point and ends at the
                    // midpoint of the previous and current points, giving a smooth path; the
                    // stored stroke and the live path receive the same segment.
                    currentStroke.getPath().quadTo(toImageX(lastX), toImageY(lastY), toImageX((curX + lastX) / 2), toImageY((curY + lastY) / 2));
                    strokePath.quadTo(toImageX(lastX), toImageY(lastY), toImageX((curX + lastX) / 2), toImageY((curY + lastY) / 2));
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.i("aaa", "ACTION_UP");
                SmearPoint smearPoint = new SmearPoint(toImageX(event.getX()), toImageY(event.getY()), strokeWidth);
                points.add(smearPoint);

                touchAction = 0;
                // Clears the live path and rebuilds the mask from the stored strokes, so the
                // finished stroke is now drawn with its own StrokeMask paint.
                strokePath.reset();
                refreshMask();
                if (!strokeMoved) {
                    if (strokes.contains(currentStroke)) {
                        strokes.remove(currentStroke);
                    }
                }

                drawStrokes(maskCanvas, strokes);
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                strokeMoved = false;
                Log.i("aaa", "ACTION_DOWN");
                touchAction = 1;
                touchDown(event.getX(), event.getY());
                SmearPoint smearPoint1 = new SmearPoint(toImageX(event.getX()), toImageY(event.getY()), strokeWidth);
                points.add(smearPoint1);
                break;
            default:
                break;
        }
        return true;
    }

    // View坐标系到Image坐标系的转换
    public float toImageX(float x) {
        return (x - offsetX - transX) / (baseScale * scale);
    }

    public float toImageY(float y) {
        return (y - offsetY - transY) / (baseScale * scale);
    }

    public void setTransScale(float scale, float mTransX, float mTransY) {
        Log.i("aaa", "setTransScale scale ： " + scale + " mTransX ： " + this.transX + " mTransY ： " + this.transY + " mCenterScale : " + this.baseScale);

        // Clamps the total zoom, baseScale * scale, to MIN_SCALE..MAX_SCALE. With baseScale and
        // MIN_SCALE at 0.5 and MAX_SCALE at 1.5, a requested 4 gives 3 and a requested 0.8 gives
        // 1.
        if (baseScale * scale <= MIN_SCALE) {
            this.scale = MIN_SCALE / baseScale;
        } else if (baseScale * scale >= MAX_SCALE) {
            this.scale = MAX_SCALE / baseScale;
        } else {
            this.scale = scale;
        }

        LogUtils2.logError("SmearView", "setTransScale mCenterScale : " + this.baseScale);
        LogUtils2.logError("SmearView", "setTransScale mScale : " + this.scale);

        this.transX = mTransX;
        this.transY = mTransY;

        // Suppresses one redraw after saveCurrentScale, whose cached frame is shown instead; the
        // flag clears either way.
        if (!skipInvalidate) {
            invalidate();
        }

        skipInvalidate = false;
    }

    public void clearStrokes() {
        if (strokes != null) {
            strokes.clear();
        }

        if (points != null) {
            points.clear();
        }

        showingCache = false;
        strokePath.reset();
        refreshMask();
        drawStrokes(maskCanvas, strokes);
        invalidate();
    }

    /**
     * Folds the current zoom and pan into baseScale and the offsets, then shows a flattened cache
     * until the next touch, size change or clear; scale and trans keep their values here.
     */
    public void saveCurrentScale() {
        this.baseScale *= this.scale;
        LogUtils2.logError("SmearView", "saveCurrentScale mCenterScale : " + this.baseScale);
        this.offsetX = offsetX + this.transX;
        this.offsetY = offsetY + this.transY;
        skipInvalidate = true;
        renderToCache();
    }

    /**
     * 是否有绘制内容
     *
     * @return boolean
     */
    public boolean hasStrokes() {
        // Counts a stroke just started by ACTION_DOWN even before its gesture ends.
        if (strokes != null && strokes.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 释放图片
     */
    public void recycleBitmaps() {
        // The bitmaps are released and nulled and the listener is dropped, so a save still in
        // flight reports nothing.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        touchCutListener = null;
    }

}
