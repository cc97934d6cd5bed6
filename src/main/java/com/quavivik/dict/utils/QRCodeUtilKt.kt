/*
 * Builds share QR codes for a keyword and shows them in an ImageView, using one PNG file per
 * keyword as a cache. showQRCode tries the cached file first. Only on a miss does it format the
 * keyword into the share text and call encodeQRCode. That function encodes with ZXing, crops and
 * re-pads the quiet zone, paints the pixels, optionally overlays a logo and writes the PNG to the
 * cache path.
 */
@file:JvmName("QRCodeUtilKt")

package com.quavivik.dict.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.HashMap
import kotlin.jvm.JvmOverloads

private const val SHARE_URL_FORMAT = "http://m.share.example/ar_73/?source=%s"

// 二维码缓存文件路径模板，%s 为关键词
private val DEFAULT_FILE_PATH: String by lazy {
    // This is evaluated on first use, so the storage directory is looked up during the first
    // showQRCode call.
    val dir = FileUtils2.getStorageDir()
    "${dir.absolutePath}/qr_code_%s.png"
}

/**
 * Draws this bitmap onto a new ARGB_8888 copy with the logo centred on top, shrunk so its width is
 * one fifth of the QR width. It returns this unchanged if either image has a zero side, and null
 * if drawing throws.
 */
private fun Bitmap.overlayLogo(logo: Bitmap): Bitmap? {

    val qrW = width
    val qrH = height
    val logoW = logo.width
    val logoH = logo.height

    if (qrW == 0 || qrH == 0 || logoW == 0 || logoH == 0) {
        return this
    }

    // For example, qrW 112 and logoW 56 give temp 22.4 and resize 0.4. The logo drawn at x 28..84,
    // scaled about 56, lands at 44.8..67.2, which is 22.4 wide and centred.
    val temp = qrW * 1F / 5
    val resize = temp / logoW
    Bitmap.createBitmap(qrW, qrH, Bitmap.Config.ARGB_8888).let {
        try {
            val canvas = Canvas(it)
            canvas.drawBitmap(this, 0F, 0F, null)
            canvas.scale(resize, resize, qrW / 2F, qrH / 2F) // 需要缩放
            canvas.drawBitmap(logo, (qrW - logoW) / 2F, (qrH - logoH) / 2F, null) // 贴logo
            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return it
    }
}

/**
 * 生成二维码并保存到文件
 * @param content 二维码文本内容
 * @param filePath 保存路径
 * @param width 尺寸
 * @param height 尺寸
 * @param margin 边维
 * @param color 颜色
 * @param logo logo
 * @return Bitmap
 */
@JvmOverloads
fun encodeQRCode(content: String, filePath: String, width: Int, height: Int, margin: Int = 1, @ColorInt color: Int = Color.BLACK, logo: Bitmap? = null): Bitmap? {
    val hints = HashMap<EncodeHintType, Any>()
    hints[EncodeHintType.CHARACTER_SET] = "utf-8" // 二维码编码格式
    hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L // 二维码容错纠正率
    hints[EncodeHintType.MARGIN] = margin // 二维码边维
    val bitMatrix: BitMatrix
    // ZXing encoding errors are not caught here and pass to the caller.
    bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

    // Crops the encoder's blank border and re-adds exactly margin modules, so the bitmap takes the
    // padded matrix size rather than the requested width and height.
    val matrix = bitMatrix.padding(margin)

    val mWidth = matrix.width
    val mHeight = matrix.height

    // Set modules get the given colour and all others are opaque white, so the image has no
    // transparent background.
    val colors = IntArray(mWidth * mHeight)
    for (i in 0 until mWidth) {
        for (j in 0 until mHeight) {
            colors[i * mWidth + j] = if (matrix[j, i]) color else Color.WHITE
        }
    }

    var imageBitmap: Bitmap? = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
    imageBitmap?.setPixels(colors, 0, mWidth, 0, 0, mWidth, mHeight)
    if (logo != null) {
        // If the overlay fails and returns null, the plain code is kept.
        imageBitmap = imageBitmap?.overlayLogo(logo) ?: imageBitmap
    }

    // use closes the stream. A path that cannot be opened throws FileNotFoundException out of this
    // function, and PNG output ignores the quality of 100.
    imageBitmap?.let { bitmap ->
        FileOutputStream(filePath).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    return imageBitmap
}

@JvmOverloads
fun ImageView.showQRCode(kerword: String, width: Int = 150, height: Int = 150, margin: Int = 1, @ColorInt color: Int = Color.BLACK, logo: Bitmap? = null) {
    // 先尝试从缓存中读取
    val filePath = String.format(DEFAULT_FILE_PATH, URLEncoder.encode(kerword, "UTF-8"))
    // Any existing non-empty file counts as a hit, whatever width, height, margin, colour or logo
    // is requested now, because the file name depends on the keyword alone.
    var bitmap = File(filePath).let {
        if (it.exists() && it.length() > 0)
            BitmapUtils.loadBitmapFromFile(it)
        else
            null
    }
    // 生成二维码
    if (bitmap == null) {
        // The URL-encoded keyword fills the %s of the share format, and that whole string becomes
        // the QR content.
        val text = String.format(SHARE_URL_FORMAT, URLEncoder.encode(kerword, "UTF-8"))
        bitmap = encodeQRCode(text, filePath, width, height, margin, color, logo)
    }

    // With no bitmap, the view keeps its current image.
    bitmap?.let {
        this.setImageBitmap(it)
    }
}

/**
 * 裁掉二维码原有留白，并在四周添加指定宽度的留白
 * @param padding 边维
 * @return BitMatrix
 */
private fun BitMatrix.padding(padding: Int): BitMatrix {

    val dPadding = padding * 2

    // The result holds left, top, width and height of the set modules. For example, [20, 20, 110,
    // 110] with padding 1 gives a 112 by 112 matrix.
    val rect: IntArray = this.enclosingRectangle
    val mWidth = rect[2] + dPadding
    val mHeight = rect[3] + dPadding


    val newM = BitMatrix(mWidth, mHeight)

    newM.clear()

    // Cell (i, j) copies source (i - padding + left, j - padding + top), so with padding 1 and
    // left 20, cell 1 reads column 20. The outer padding rows and columns stay clear.
    for (i in padding until mWidth-padding) {
        for (j in padding until mHeight-padding) {
            if (this[i - padding + rect[0], j - padding+ rect[1]]) {
                newM.set(i, j)
            }
        }
    }
    return newM
}

// The forms the share screens call showQRCode by (no logo or colour is known: black on white).
fun ImageView.showQRCodeWithLogo(content: String, width: Int, height: Int, margin: Int = 1) = showQRCode(content, width, height, margin)

fun ImageView.showQRCodeWithColor(content: String, width: Int, height: Int, margin: Int = 1) = showQRCode(content, width, height, margin)
