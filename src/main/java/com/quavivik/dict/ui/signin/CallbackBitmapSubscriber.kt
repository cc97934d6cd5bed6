/*
 * A Fresco bitmap subscriber that passes each decoded bitmap to the callback given at
 * construction. Null or already recycled bitmaps are dropped silently, so the callback never
 * receives them. On failure it logs the data source's failure cause together with the request uri.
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

class CallbackBitmapSubscriber(private val callback: (Bitmap) -> Unit,
                               private val uri: Uri
) : BaseBitmapDataSubscriber() {
    override fun onNewResultImpl(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) return
        callback(bitmap)
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        LogUtils2.logErrorWithStack(simpleNameOf(), "onFailureImpl, $uri", dataSource?.failureCause)
    }
}
