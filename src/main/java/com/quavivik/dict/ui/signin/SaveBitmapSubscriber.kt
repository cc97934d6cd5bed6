/*
 * A Fresco bitmap subscriber that passes each decoded bitmap, with the path given at construction,
 * to the activity's scheduleBlur. Nothing is called for a null or recycled bitmap. On failure it
 * logs the data source's failure cause with the uri.
 */
package com.quavivik.dict.ui.signin

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.simpleNameOf

class SaveBitmapSubscriber(
        private val uri: Uri,
        private val activity: SignInPosterActivity,
        private val path: String
) : BaseBitmapDataSubscriber() {
    override fun onNewResultImpl(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) return
        activity.scheduleBlur(bitmap, path)
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        LogUtils2.logErrorWithStack(simpleNameOf(), "onFailureImpl, $uri", dataSource?.failureCause)
    }
}
