/*
 * A Fresco bitmap subscriber for one poster layout and its index. When it gets a usable bitmap, it
 * sets the layout's posterItemPic image and replaces the layout background with a black gradient
 * shadow from GradientShadowDrawables, built from two 8 dp values converted to pixels. Only the
 * subscriber with index 0 then passes the bitmap to the activity's scheduleBlur, with the poster's
 * imagePath or an empty string when that is null. Null or recycled bitmaps are ignored, and
 * failures are logged with the uri.
 */
package com.quavivik.dict.ui.signin

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.FrameLayout
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.quavivik.dict.R
import com.quavivik.dict.source.model.SignInPosterRspModel
import com.quavivik.dict.ui.widget.CustomRoundedImageView
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.setBackgroundCompat
import com.quavivik.dict.utils.simpleNameOf

class PosterModelSubscriber(
        private val uri: Uri,
        private val layout: FrameLayout,
        private val activity: SignInPosterActivity,
        private val index: Int,
        private val poster: SignInPosterRspModel.Poster
) : BaseBitmapDataSubscriber() {
    override fun onNewResultImpl(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) return
        layout.findViewById<CustomRoundedImageView>(R.id.posterItemPic).setImageBitmap(bitmap)
        val shadow = GradientShadowDrawables.createShadowDrawable(
                activity.dpToPxFloat(8.0f),
                activity.dpToPxFloat(8.0f),
                Color.BLACK,
                0.2f,
                0)
        layout.setBackgroundCompat(shadow)
        if (index == 0) {
            activity.scheduleBlur(bitmap, poster.imagePath ?: "")
        }
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        LogUtils2.logErrorWithStack(simpleNameOf(), "onFailureImpl, $uri", dataSource?.failureCause)
    }
}
