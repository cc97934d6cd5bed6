package com.quavivik.dict.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import com.quavivik.dict.framework.AppApplication
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Bitmaps of the app: drawing views, scaling, reading and writing image files (images cached by
 * name live in the app's cache folder), and plain rounded shapes.
 */
object BitmapUtils {

    private fun cacheFile(fileName: String) = File(AppApplication.appContext.cacheDir, fileName)

    @JvmStatic
    fun loadBitmapFromFile(file: File): Bitmap? = BitmapFactory.decodeFile(file.absolutePath)

    @JvmStatic
    fun getCachedDrawable(fileName: String): Drawable? {
        val file = cacheFile(fileName)
        if (!file.exists() || file.length() == 0L) return null
        val bitmap = loadBitmapFromFile(file) ?: return null
        return BitmapDrawable(AppApplication.appContext.resources, bitmap)
    }

    @JvmStatic
    fun saveToCache(bitmap: Bitmap, fileName: String): Boolean =
        saveBitmapToFile(bitmap, cacheFile(fileName).absolutePath, Bitmap.CompressFormat.PNG, 100)

    @JvmStatic
    fun deleteImageFile(fileName: String): Boolean = cacheFile(fileName).delete()

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun saveBitmap(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat, quality: Int) {
        FileOutputStream(path).use { bitmap.compress(format, quality, it) }
    }

    /** False when the file can't be written. */
    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat, quality: Int): Boolean {
        return try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

    @JvmStatic
    fun resizeBitmap(src: Bitmap, width: Int, height: Int): Bitmap = scale(src, width, height)

    @JvmStatic
    fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

    /** Draws a laid-out view; null when it has no size. */
    @JvmStatic
    fun createBitmapFromView(view: View): Bitmap? = captureView(view, Bitmap.Config.ARGB_8888)

    @JvmStatic
    fun captureView(view: View, config: Bitmap.Config): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, config)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Width and height for showing the bitmap at the given width with its own aspect ratio. */
    @JvmStatic
    fun getViewSizeForRatio(bitmap: Bitmap, width: Int): IntArray =
        intArrayOf(width, if (bitmap.width == 0) 0 else width * bitmap.height / bitmap.width)

    @JvmStatic
    fun createRoundedDrawable(color: Int, radius: Number): GradientDrawable = generateShape(color, radius.toFloat())

    @JvmStatic
    fun createRoundRectDrawable(color: Int, radius: Number): GradientDrawable = generateShape(color, radius.toFloat())

    @JvmStatic
    fun generateShape(color: Int, cornerRadius: Float): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        this.cornerRadius = cornerRadius
    }
}
