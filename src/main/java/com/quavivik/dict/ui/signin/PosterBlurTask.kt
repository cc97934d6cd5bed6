/*
 * Gets a blurred version of a poster bitmap through the activity's getBlurredBitmap and shows it
 * as the poster background. onDoInBackground returns that bitmap. onPostExecuteForeground first
 * enables the share view and sets shareEnabled, even when the result is null. Then it crossfades
 * the posterBg image over 400 ms, from its current drawable (or white if it has none) to the
 * result.
 */
package com.quavivik.dict.ui.signin

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import com.quavivik.common.concurrent.BackgroundTask
import com.quavivik.dict.R
import com.quavivik.dict.widget.CommonShareView

class PosterBlurTask(
        private val bitmap: Bitmap,
        private val activity: SignInPosterActivity,
        private val path: String
) : BackgroundTask<Bitmap, Bitmap>(bitmap) {
    override fun onDoInBackground(input: Bitmap): Bitmap? {
        return activity.getBlurredBitmap(bitmap, path)
    }

    override fun onPostExecuteForeground(result: Bitmap?) {
        activity.findViewById<CommonShareView>(R.id.shareView).setEnable(true)
        activity.shareEnabled = true
        result ?: return

        val resources = activity.resources
        val background = BitmapDrawable(resources, result)
        val transitionDrawable = TransitionDrawable(arrayOf(
                activity.findViewById<ImageView>(R.id.posterBg).drawable
                        ?: ColorDrawable(Color.WHITE),
                background
        ))
        activity.findViewById<ImageView>(R.id.posterBg).setImageDrawable(transitionDrawable)
        transitionDrawable.startTransition(400)
    }
}
