/*
 * A Fresco bitmap subscriber that fills one poster item layout. A decoded bitmap goes into the
 * layout's posterItemPic view. The bitmap that the activity's getBlurredBitmap returns for the
 * same image and imagePath goes into the posterBgShare view, which is left unchanged when that
 * call returns null. Null or recycled bitmaps are ignored, and failures are logged with the
 * request uri.
 */
package com.quavivik.dict.ui.signin

import android.graphics.Bitmap
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.quavivik.dict.R
import com.quavivik.dict.ui.widget.CustomRoundedImageView
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.simpleNameOf

class PosterImageSubscriber(
        private val uri: Uri,
        private val layout: FrameLayout,
        private val activity: SignInPosterActivity,
        private val imagePath: String
) : BaseBitmapDataSubscriber() {
    override fun onNewResultImpl(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) return
        layout.findViewById<CustomRoundedImageView>(R.id.posterItemPic).setImageBitmap(bitmap)
        activity.getBlurredBitmap(bitmap, imagePath)?.let{
            layout.findViewById<ImageView>(R.id.posterBgShare).setImageBitmap(it)
        }
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        LogUtils2.logErrorWithStack(simpleNameOf(), "onFailureImpl, $uri", dataSource?.failureCause)
    }
}
