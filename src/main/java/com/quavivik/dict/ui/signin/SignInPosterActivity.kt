/*
 * Shows the sign-in poster screen as a swipeable pager with a blurred copy of the current poster's
 * image behind it, and can build a shareable capture of the current poster. customInitialize sets
 * up the views and starts the presenter, which is expected to call back showPoster or
 * showLoadError. showPoster builds one page view per poster into pageViews before the adapter is
 * attached. Page changes update currentPage, and blurs run on a worker pool through scheduleBlur.
 * Blurred bitmaps are kept in blurCache, keyed by image path. createCaptureLayout, shareContent
 * and trackShare all read posters at currentPage, so they must only run after posters are loaded.
 */
package com.quavivik.dict.ui.signin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.LruCache
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.volley.TimeoutError
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.ImageUrlBuilder
import com.quavivik.dict.media.FrescoUtil
import com.quavivik.dict.source.model.SignInPosterRspModel
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.widget.CustomRoundedImageView
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.formatDateWithPattern
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.inflateView
import com.quavivik.dict.utils.isNetworkAvailable
import com.quavivik.dict.utils.screenHeight
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.setBackgroundCompat
import com.quavivik.dict.utils.setBottomDrawable
import com.quavivik.dict.utils.showQRCode
import com.quavivik.dict.utils.weekdayName
import com.quavivik.dict.widget.CommonShareView
import com.quavivik.share.ShareHelper
import java.util.Calendar
import ui.view.Activatable

class SignInPosterActivity : BasicActivity(), ViewPager.OnPageChangeListener, ShareCapture,
    ShareCaptureManager.SaveListener, Activatable {

    private val presenter by lazy { SignInPosterPresenter(this) }
    private val pageViews = mutableListOf<View>()
    private val posters = mutableListOf<SignInPosterRspModel.Poster>()
    private val adapter by lazy { PosterPagerAdapter() }
    /**
     * The cache budget is one eighth of the heap limit, counted in KB to match sizeOf. For
     * example, a 256 MB limit gives 262144 KB and a 32768 KB budget, and a 1080x1920 ARGB_8888
     * bitmap counts 8100 KB, so about four blurred bitmaps fit before the least recently used one
     * is evicted.
     */
    private val blurCache by lazy {
        val maxCache = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        object : LruCache<String, Bitmap>(maxCache / 8) {
            override fun sizeOf(key: String, bitmap: Bitmap): Int = bitmap.byteCount / 1024
        }
    }

    /**
     * Passed to the share view only once, in customInitialize. onPageSelected resets it to false,
     * and only the success callback in loadImageInto sets it to true.
     */
    var shareEnabled = false
    /**
     * Index into posters and pageViews of the selected page. It starts at 0 and changes only in
     * onPageSelected.
     */
    private var currentPage = 0

    private val shareHelper by lazy { ShareCaptureManager(this) }

    companion object {
        const val QR_SOURCE = "gfan"
        const val IMAGE_PREFIX = "sign_in_poster"

        @JvmStatic
        fun launch(context: Activity) {
            val intent = Intent(context, SignInPosterActivity::class.java)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left)
        }
    }

    /**
     * Carries the image path that later keys the blur cache and the background check in
     * PosterBlurTask. Load failures are ignored, so the page keeps whatever it already shows.
     */
    private abstract inner class BasePosterSubscriber(
        protected val image: String,
    ) : BaseBitmapDataSubscriber() {

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // no-op
        }
    }

    private inner class PosterModelSubscriber(
        private val uri: Uri,
        private val pageView: FrameLayout,
        private val activity: SignInPosterActivity,
        private val position: Int,
        posterModel: SignInPosterRspModel.Poster,
    ) : BasePosterSubscriber(posterModel.imagePath.orEmpty()) {
        /**
         * Ignores the delivered bitmap and rereads the cached one for uri; if that is missing or
         * recycled, nothing changes on the page.
         */
        override fun onNewResultImpl(bitmap: Bitmap?) {
            val cached = FrescoUtil.getCachedBitmap(uri)
            if (cached != null && !cached.isRecycled) {
                pageView.findViewById<CustomRoundedImageView>(R.id.posterItemPic)
                    .setImageBitmap(cached)
                pageView.setBackgroundCompat(GradientShadowDrawables.createShadowDrawable(activity.dpToPxFloat(8f), activity.dpToPxFloat(8f), Color.BLACK, 0.2f, 0))
                // Only the first page blurs on load, because page 0 is selected when the pager
                // opens and onPageSelected is not called for it.
                if (position == 0) {
                    activity.scheduleBlur(cached, image)
                }
            }
        }
    }

    /**
     * Used after a page is selected whose image was not cached yet; once it arrives, the
     * background blur starts.
     */
    private inner class SaveBitmapSubscriber(
        private val uri: Uri,
        private val activity: SignInPosterActivity,
        image: String,
    ) : BasePosterSubscriber(image) {
        override fun onNewResultImpl(bitmap: Bitmap?) {
            val cached = FrescoUtil.getCachedBitmap(uri)
            if (cached != null && !cached.isRecycled) {
                activity.scheduleBlur(cached, image)
            }
        }
    }

    private inner class CallbackBitmapSubscriber(
        private val callback: (Bitmap) -> Unit,
        private val uri: Uri,
    ) : BaseBitmapDataSubscriber() {
        override fun onNewResultImpl(bitmap: Bitmap?) {
            val cached = FrescoUtil.getCachedBitmap(uri)
            if (cached != null && !cached.isRecycled) {
                callback(cached)
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // no-op
        }
    }

    // Blurs the poster image off the main thread and shows it behind the pager.
    private inner class PosterBlurTask(
        private val bitmap: Bitmap,
        private val activity: SignInPosterActivity,
        private val image: String,
    ) : Runnable {
        override fun run() {
            // getBlurredBitmap runs here on the pool thread; if it yields no bitmap, the
            // background is left unchanged.
            val blurred = activity.getBlurredBitmap(bitmap, image) ?: return
            activity.runOnUiThread {
                // By the time the blur finishes the user may have swiped on. The background is
                // only set if the selected poster still has the same image path, so a late result
                // for another page is dropped.
                if (activity.posters.getOrNull(activity.currentPage)?.imagePath.orEmpty() == image) {
                    activity.findViewById<ImageView>(R.id.posterBg)?.setImageBitmap(blurred)
                }
            }
        }
    }

    /**
     * Pages are not created on demand; each position maps to the view prebuilt in pageViews, and
     * that view is also the key object.
     */
    inner class PosterPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun getCount(): Int = pageViews.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pageViews[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The view is only detached; it stays in pageViews so instantiateItem can add it again
            // later.
            container.removeView(pageViews[position])
        }
    }

    override fun statusBarColor(): Int = Color.TRANSPARENT

    override fun customInitialize() {
        setContentView(R.layout.activity_sign_in_poster)

        findViewById<ImageView>(R.id.posterMenuBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.posterErrorBack).setOnClickListener { finish() }
        findViewById<CommonShareView>(R.id.shareView).apply {
            // shareEnabled is still false at this point, so the share view starts disabled.
            setEnable(shareEnabled)
            helper = shareHelper
            setOnShareClickLister(object : CommonShareView.ShareClickListener {
                override fun onShare(shareChannel: String) {
                    trackShare(shareChannel)
                }
            })
        }

        findViewById<ViewPager>(R.id.posterViewpager).apply {
            // With two pages kept offscreen, both possible poster pages (at most two are ever
            // loaded) stay attached.
            offscreenPageLimit = 2
            // A negative margin makes neighbouring pages overlap, so a part of the next poster
            // shows beside the current one.
            pageMargin = this@SignInPosterActivity.dpToPx(-30)
            setPageTransformer(false, PageScaleTransformer())
        }

        ShareHelper.getInstance(this).setListener(DefaultShareListener(this, DefaultShareListener.ShareContext.SIGN_IN))

        // Both the reload action and the first load go through startLoading, so each one hides old
        // content and shows the loading state before the presenter starts.
        findViewById<ErrorLayout>(R.id.posterLoading).setReloadHelper {
            startLoading()
        }
        startLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
    }

    /**
     * Reports inactive as soon as the activity is finishing, not only once it is destroyed.
     */
    override fun isActive(): Boolean = super.isActive() && !isFinishing

    fun showPoster(poster: SignInPosterRspModel.SignInPoster) {
        findViewById<FrameLayout>(R.id.posterContent).visibility = View.VISIBLE
        // Posters and page views must be filled before the adapter is attached, because getCount
        // reads pageViews.size.
        populatePosters(poster)
        findViewById<ViewPager>(R.id.posterViewpager).apply {
            adapter = this@SignInPosterActivity.adapter
            addOnPageChangeListener(this@SignInPosterActivity)
        }
        findViewById<ErrorLayout>(R.id.posterLoading).showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
    }

    private fun populatePosters(posterModel: SignInPosterRspModel.SignInPoster) {
        // At most two posters are kept: the first English-list entry, then the first Japanese-list
        // entry. If the English list is empty or null, the Japanese poster becomes page 0.
        posterModel.enList?.firstOrNull()?.let { posters.add(it) }
        posterModel.jpList?.firstOrNull()?.let { posters.add(it) }

        posters.forEachIndexed { index, poster ->
            val pageView = inflateView(R.layout.item_poster_viewpager) as FrameLayout
            bindPosterLayout(
                pageView,
                poster.sentence,
                poster.from,
                poster.translation,
                poster.lang.orEmpty(),
                enlarge = false
            )
            // A poster without an image path gets a page with text only and no fetch.
            poster.imagePath?.let { imagePath ->
                val url = Uri.parse(buildImageUrl(imagePath))
                val cached = FrescoUtil.getCachedBitmap(url)
                // A cached image is applied at once, with the shadow background. Otherwise the
                // image is fetched and PosterModelSubscriber applies the same steps when it
                // arrives.
                if (cached != null && !cached.isRecycled) {
                    pageView.findViewById<CustomRoundedImageView>(R.id.posterItemPic)
                        .setImageBitmap(cached)
                    pageView.setBackgroundCompat(GradientShadowDrawables.createShadowDrawable(dpToPxFloat(8f), dpToPxFloat(8f), Color.BLACK, 0.2f, 0))
                    if (index == 0) {
                        scheduleBlur(cached, poster.imagePath.orEmpty())
                    }
                } else {
                    FrescoUtil.fetchBitmap(url, PosterModelSubscriber(url, pageView, this, index, poster))
                }
            }
            pageViews.add(pageView)
        }
    }

    fun showLoadError(throwable: Throwable?) {
        findViewById<ImageView>(R.id.posterErrorBack).visibility = View.VISIBLE
        // Checks are made in order: no network wins over a timeout, and any other failure,
        // including a null throwable, is shown as a server error.
        when {
            !isNetworkAvailable(this) -> findViewById<ErrorLayout>(R.id.posterLoading)
                .showErrorInfo(ErrorLayout.ErrorInfo.MAIN_NO_NETWORK)
            throwable is TimeoutError -> findViewById<ErrorLayout>(R.id.posterLoading)
                .showErrorInfo(ErrorLayout.ErrorInfo.MAIN_TIMEOUT)
            else -> findViewById<ErrorLayout>(R.id.posterLoading)
                .showErrorInfo(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR)
        }
    }

    /**
     * Requires posters to hold an entry at currentPage, or the lookup throws. Only already cached
     * images are used, with no fetch here. If the image is not cached, the capture has text and QR
     * code but no picture or blurred background.
     */
    override fun createCaptureLayout(parent: ViewGroup): View {
        val layout = inflateView(R.layout.layout_sign_in_poster_share) as FrameLayout
        val poster = posters[currentPage]
        bindPosterLayout(layout, poster.sentence, poster.from, poster.translation, poster.lang.orEmpty(), enlarge = false)
        bindTodayHeader(layout)
        val imagePath = poster.imagePath.orEmpty()
        val cachedBitmap = FrescoUtil.getCachedBitmap(Uri.parse(buildImageUrl(imagePath)))
        if (cachedBitmap != null && !cachedBitmap.isRecycled) {
            layout.findViewById<CustomRoundedImageView>(R.id.posterItemPic).setImageBitmap(cachedBitmap)
            // This blur runs on the calling thread rather than the pool. It reuses the cached blur
            // when one exists for this path.
            getBlurredBitmap(cachedBitmap, imagePath)?.let { blurred ->
                layout.findViewById<ImageView>(R.id.posterBgShare).setImageBitmap(blurred)
            }
        }
        val qrImage = layout.findViewById<ImageView>(R.id.shareQrCodeImage)
        qrImage.showQRCode(QR_SOURCE, 150, 150, 4)
        return layout
    }

    override val imagePrefix: String get() = IMAGE_PREFIX

    override val shareContent: String get() {
        // Falls back to an empty string when no poster is loaded for the current page.
        val poster = posters.getOrNull(currentPage) ?: return ""
        return getString(
            R.string.share_info_description_poster,
            poster.sentence.orEmpty(),
            poster.from.orEmpty() + "#就要语众不同#"
        )
    }

    fun scheduleBlur(bitmap: Bitmap, image: String) {
        PoolTaskRunner.executeRunnable(PosterBlurTask(bitmap, this, image))
    }

    override fun onPageScrollStateChanged(state: Int) {
        // no-op
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no-op
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        // Sharing is disabled again on every page change, and only the success callback in
        // loadImageInto turns it back on.
        shareEnabled = false
        val imagePath = posters[position].imagePath.orEmpty()
        val uri = Uri.parse(buildImageUrl(imagePath))
        val cached = FrescoUtil.getCachedBitmap(uri)
        // Uses the cached image when one is ready, otherwise fetches it first; either way the blur
        // ends in PosterBlurTask, which checks it still matches the page.
        if (cached != null && !cached.isRecycled) {
            scheduleBlur(cached, imagePath)
        } else {
            FrescoUtil.fetchBitmap(uri, SaveBitmapSubscriber(uri, this, imagePath))
        }
        BuriedPointReporter.reportEvent(this, BuriedPointType.POSTER_SWITCH, hashMapOf("lang" to posters[position].lang))
    }

    fun getBlurredBitmap(bitmap: Bitmap, image: String): Bitmap? {
        // The cache key is the image path, not the bitmap. A new blur is made when there is none,
        // or when the cached one was recycled while the source is still usable.
        var cache = blurCache[image]
        if (cache == null || (cache.isRecycled && !bitmap.isRecycled)) {
            // The blur works on a mutable ARGB_8888 copy, reading pixels from the source bitmap
            // and writing into the copy, so the source shown on the page is never changed.
            cache = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            IterativeBoxBlurPostProcessor(20, 8).process(cache, bitmap)
            blurCache.put(image, cache)
        }
        return cache
    }

    /**
     * A null image is a no-op. With cacheOnly, the callback runs only if the image is already
     * cached, and no network fetch is made.
     */
    private fun loadBitmap(image: String?, cacheOnly: Boolean = false, callback: (Bitmap) -> Unit) {
        if (image == null) {
            return
        }
        val uri = Uri.parse(buildImageUrl(image))
        val cached = FrescoUtil.getCachedBitmap(uri)
        if (cached != null && !cached.isRecycled) {
            callback(cached)
        } else if (!cacheOnly) {
            FrescoUtil.fetchBitmap(uri, CallbackBitmapSubscriber(callback, uri))
        }
    }

    private fun startLoading() {
        findViewById<ImageView>(R.id.posterErrorBack).visibility = View.GONE
        findViewById<FrameLayout>(R.id.posterContent).visibility = View.GONE
        // Content and the error back button are hidden before the presenter starts, so a reload
        // never shows stale posters next to the loading state.
        findViewById<ErrorLayout>(R.id.posterLoading).setLoading(true)
        presenter.start()
    }

    private fun trackShare(channel: String?) {
        BuriedPointReporter.reportEvent(
            this,
            BuriedPointType.POSTER_SHARE,
            hashMapOf("channel" to channel, "lang" to posters[currentPage].lang)
        )
    }

    /**
     * Only CDN URLs get a size suffix sized to the screen; any other path is used as given.
     */
    private fun buildImageUrl(image: String): String = if (ImageUrlBuilder.isCdnImageUrl(image)) {
        image + ImageUrlBuilder.newInstance().setSize(1, screenWidth(), screenHeight()).ignoreError().build()
    } else {
        image
    }

    private fun bindPosterLayout(layout: FrameLayout, sentence: String?, from: String?, translation: String?, lang: String, enlarge: Boolean = false): FrameLayout {
        layout.findViewById<TextView>(R.id.posterFrom).text = from
        layout.findViewById<TextView>(R.id.posterTranslation).text = translation
        // The 60px sentence size applies only to English posters with enlarge set. Other posters
        // keep the layout's default text size.
        if (LANG_ENUM.ENGLISH.shortName == lang && enlarge) {
            layout.findViewById<TextView>(R.id.posterSentence).setTextSize(TypedValue.COMPLEX_UNIT_PX, 60f)
        }
        layout.findViewById<TextView>(R.id.posterSentence).text = sentence
        // The date header is filled on every bound layout, so pages and the capture both show the
        // current date.
        bindTodayHeader(layout)
        return layout
    }

    private fun bindTodayHeader(view: View) {
        // All header fields come from one Calendar snapshot, so month, day and icon agree even
        // around midnight.
        val todayCalendar = Calendar.getInstance()
        view.findViewById<TextView>(R.id.readingTodayMonth).text = todayCalendar.formatDateWithPattern("yyyy/MM")
        view.findViewById<TextView>(R.id.readingTodayDate).text = todayCalendar.get(Calendar.DAY_OF_MONTH).toString()
        val hour = todayCalendar.get(Calendar.HOUR_OF_DAY)
        // Hours 6 to 17 show the day icon. For example, 17:59 gives hour 17 and the day icon,
        // while 18:00 and 05:59 give the night icon.
        view.findViewById<TextView>(R.id.readingTodayDate).setBottomDrawable(getDrawableCompat(if (hour in 6..17) R.drawable.icon_time_day else R.drawable.icon_time_night))
        view.findViewById<TextView>(R.id.readingTodayWeek).text = String.format(getString(R.string.week_vertical), todayCalendar.weekdayName(LANG_ENUM.CHINESE.shortName))
    }

    private fun loadImageInto(view: SimpleDraweeView, url: String?, animate: Boolean = true) {
        try {
            // The blur post-processor uses the same 20, 8 settings as getBlurredBitmap.
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(buildImageUrl(url.toString())))
                .setPostprocessor(IterativeBoxBlurPostProcessor(20, 8))
                .build()
            // Passing the old controller lets Fresco reuse it for the new request.
            val controller = Fresco.newDraweeControllerBuilder().setOldController(view.controller)
                .setImageRequest(request)
                .build()
            view.controller = controller
            // A separate fetch of the same request is made only to learn when the image has
            // decoded. Its success sets shareEnabled, on whatever thread delivers the result,
            // since CallerThreadExecutor adds no thread switch.
            Fresco.getImagePipeline()
                .fetchDecodedImage(request, null)
                .subscribe(object : BaseBitmapDataSubscriber() {
                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        // no-op
                    }

                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        shareEnabled = true
                    }
                }, CallerThreadExecutor.getInstance())
            if (animate) {
                // Fades the view from half to full opacity over 400 ms.
                ViewAnimators.animateAlpha(view, 400L, AccelerateInterpolator(), 0.5f, 1f).start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
