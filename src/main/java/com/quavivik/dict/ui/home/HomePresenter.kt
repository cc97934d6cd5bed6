/*
 * Drives the home screen for HomeFragment: start() fires four loads in parallel (header shortcuts,
 * push messages, a celebration config and the sign-in record), and stop() clears the two remote
 * sources. Each callback first checks that the fragment is still active, then fills in its own
 * part of the header. Push notifications pass through headerLoaded and the shown/unshown push
 * records, so that a message is shown at most once and only while the fragment is visible and
 * resumed. Page data from the repository listener is forwarded to the per-language fragment, and
 * it also completes any pending open request held in pendingType.
 */
package com.quavivik.dict.ui.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.quavivik.browser.WebBrowserManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.CelebrationInfo
import com.quavivik.dict.source.model.HomeInfoModel
import com.quavivik.dict.source.model.SignInRecordRspModel
import com.quavivik.dict.source.remote.HomeInfoRemoteSource
import com.quavivik.dict.source.remote.SignInRemoteSource
import com.quavivik.dict.source.repository.HomeDataRepository
import com.quavivik.dict.source.repository.HomeDataRepository.HomePageListener
import com.quavivik.dict.source.repository.HomePageData
import com.quavivik.dict.ui.oralpractice.OralPracticeActivity
import com.quavivik.dict.ui.reader.ReaderActivity
import com.quavivik.dict.ui.signin.isSignedInToday
import com.quavivik.dict.ui.signin.markSignedIn
import com.quavivik.dict.ui.signin.setContinuousDays
import com.quavivik.dict.utils.AppExecutors
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.ServerTimeUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.parseDateUtcWithFormat
import com.quavivik.dict.widget.main.GridSpacingItemDecoration
import com.quavivik.dict.widget.main.LanguageBar
import com.quavivik.doraemon.DoraemonManager
import com.quavivik.doraemon.logic.HJKitResourceType
import app.hybrid.BaseModel
import app.hybrid.HybridConfig
import app.hybrid.ResourceItem
import callback.ResultCallback
import ui.view.ViewController
import java.util.Date

/**
 * Besides being the view controller, it is registered as the repository's HomePageListener, so
 * page updates arrive through onPageDataUpdated.
 */
class HomePresenter(override var view: HomeFragment) : ViewController<HomeFragment>(), HomePageListener {
    private val remoteSource by lazy {
        HomeInfoRemoteSource()
    }
    private val signInRemoteSource by lazy {
        SignInRemoteSource()
    }
    /**
     * Becomes true once the push request has finished, whether it succeeded or failed;
     * showNotificationIfReady does nothing until then.
     */
    private var headerLoaded = false
    /**
     * Page type waiting for its data to load, with 0 meaning no request; see openPageItem for the
     * values it acts on.
     */
    var pendingType = 0
    var selectedLanguage: LANG_ENUM? = null

    /**
     * The celebration entry found for today, kept so that dispatchCelebration can push it again to
     * fragments later.
     */
    private var celebrationInfo: CelebrationInfo? = null

    private val homeListener = object : ResultCallback<List<HomeInfoModel>> {
        override fun onNewResult(data: List<HomeInfoModel>) {
            // With an empty list, the shortcut row keeps whatever visibility it already had; only
            // a failure hides it.
            if (!view.isActive || data.isEmpty()) {
                return
            }
            showHeaderShortcuts(data)
        }

        override fun onFailure(e: Throwable?) {
            if (!view.isActive) {
                return
            }
            view.requireView().findViewById<View>(R.id.headerShortcuts).visibility = View.GONE
        }
    }
    private val notificationListener = object : ResultCallback<List<HomeInfoModel>> {
        override fun onNewResult(data: List<HomeInfoModel>) {
            // Set before the active check, so a later showNotificationIfReady can still run even
            // if this result came in while the fragment was inactive.
            headerLoaded = true
            if (!view.isActive) {
                return
            }
            // 优先使用接口返回的数据
            val modelInfo = data.firstOrNull() ?: loadUnshownPushInfo() ?: return
            // Whichever message was chosen, one already recorded as shown is dropped here.
            if (isPushShown(modelInfo.id)) {
                return
            }
            // After the 100 ms delay, a message that cannot be shown yet is saved, and
            // showNotificationIfReady picks it up once the fragment is resumed.
            view.view?.postDelayed({
                if (isVisibleAndResumed()) {
                    showNotification(modelInfo)
                } else {
                    saveUnshownPushInfo(modelInfo)
                }
            }, 100)
        }

        override fun onFailure(e: Throwable?) {
            headerLoaded = true
            if (!view.isActive) {
                return
            }
            // When the request fails, only a message saved earlier can be shown.
            showNotificationIfReady()
        }
    }
    private val signInListener = object : ResultCallback<SignInRecordRspModel.SignInRecord> {
        override fun onNewResult(data: SignInRecordRspModel.SignInRecord) {
            if (!view.isActive) {
                return
            }
            val ctx = view.activity ?: return
            // The local sign-in state is updated only on a positive answer. requestSignIn has
            // already reset the day count when today was not marked.
            if (data.hasSignedInToday) {
                markSignedIn(ctx)
                setContinuousDays(ctx, data.persistenceDays)
            }
            // The header item is refreshed on success and on failure alike, so it always reflects
            // the local state.
            view.currentFragment.resetHeaderItem()
        }

        override fun onFailure(e: Throwable?) {
            if (!view.isActive) {
                return
            }
            view.currentFragment.resetHeaderItem()
        }
    }

    // 隐藏推送通知栏
    private val hideNotificationTask = Runnable {
        hideNotificationView()
    }

    /**
     * Fills the banner, wires up its close and content clicks, starts the slide animation, and
     * then records the message as shown off the main thread, clearing any saved unshown copy.
     */
    private fun showNotification(modelInfo: HomeInfoModel) {
        view.requireView().findViewById<TextView>(R.id.notificationTitle).text = modelInfo.title
        view.requireView().findViewById<TextView>(R.id.notificationDesc).text = modelInfo.desc
        modelInfo.img?.run {
            // An empty image string leaves the picture in its current visibility.
            if (length != 0) {
                view.requireView().findViewById<SimpleDraweeView>(R.id.notificationPic).visibility = View.VISIBLE
                view.requireView().findViewById<SimpleDraweeView>(R.id.notificationPic).setImageURI(modelInfo.img)
            }
        }
        view.requireView().findViewById<ImageView>(R.id.notificationClose).setOnClickListener {
            BuriedPointReporter.reportEvent(view.context, BuriedPointType.INAPPNOTICE_CLOSE, null)
            hideNotification()
        }
        view.requireView().findViewById<RelativeLayout>(R.id.notificationContent).setOnClickListener {
            BuriedPointReporter.reportEvent(view.context, BuriedPointType.INAPPNOTICE_CLICK, null)
            // Content with no link simply dismisses the banner instead of opening a page.
            if (modelInfo.value.isNullOrEmpty()) {
                hideNotificationTask.run()
                return@setOnClickListener
            }
            WebBrowserManager.getInstance().openWeb(view.context, modelInfo.value)
        }
        showNotificationAnimation()
        AppExecutors.activityExt.execute {
            markPushShown(modelInfo.id)
            clearUnshownPushInfo()
        }
    }

    private fun isVisibleAndResumed(): Boolean {
        return view.isVisible && view.isResumed
    }

    /**
     * Builds the shortcut grid from the loaded list. The grid is horizontal, so spanCount counts
     * rows: one item gives one row, and two or more give two rows.
     */
    private fun showHeaderShortcuts(list: List<HomeInfoModel>) {
        val ctx = view.activity ?: return
        val recyclerView = view.requireView().findViewById<RecyclerView>(R.id.headerShortcuts)
        recyclerView.isVisible = true
        val spanCount = if (list.size > 1) 2 else 1
        recyclerView.layoutManager = GridLayoutManager(ctx, spanCount, RecyclerView.HORIZONTAL, false)
        val margin = ctx.resources.getDimensionPixelSize(R.dimen.home_shortcuts_margin)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(margin))
        // 提交列表显示数据
        val adapter = ShortcutsAdapter(ctx, list)
        recyclerView.adapter = adapter
        adapter.listener = object : ShortcutsAdapter.OnItemClickListener {
            override fun onItemClick(v: View, model: HomeInfoModel?, index: Int) {
                val value = model?.value ?: return
                val ctx = view.context ?: return
                // Type 0 opens the value as a URI through the system, and type 1 opens it in the
                // in-app browser. Any other type opens nothing but is still reported below.
                when (model.type) {
                    0 -> {
                        // 数据类型决定了点击的打开方式
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(value)))
                    }
                    1 -> {
                        WebBrowserManager.getInstance().openWeb(ctx, value)
                    }
                }
                // 埋点统计
                val map = HashMap<String, String>()
                map["lang"] = view.requireView().findViewById<LanguageBar>(R.id.languageBar).currentLanguage.code
                // The position is reported 1-based, so index 0 is reported as "1".
                map["position"] = (index + 1).toString()
                BuriedPointReporter.reportEvent(ctx, BuriedPointType.HOME_ENTRANCE, map)
            }
        }
    }

    /**
     * Slides the banner down from 105 dp above its place over 1000 ms. The slide back up starts at
     * 5000 ms and ends at 6000 ms, which is when hideNotificationTask runs to set it GONE.
     */
    private fun showNotificationAnimation() {
        if (!view.isActive) {
            return
        }
        val ctx = view.activity ?: return
        val root = view.requireView().findViewById<FrameLayout>(R.id.notificationView)
        val upOffset = ctx.dpToPxFloat(105f)
        val layout = ViewAnimators.animateTranslationY(
            root, ANIMATION_DURATION_MS,
            DecelerateInterpolator(), -upOffset, 0f
        )
        val close = ViewAnimators.animateTranslationY(
            root, ANIMATION_DURATION_MS, AccelerateInterpolator(),
            0f, -upOffset
        )
        // 等待动画完成+文字显示的时间
        close.startDelay = NOTIFICATION_DELAY_MS
        // 显示并从顶部滑入
        root.isVisible = true
        layout.start()
        close.start()
        AppExecutors.mainThreadExecutor.postDelayed(hideNotificationTask, ANIMATION_DURATION_MS + NOTIFICATION_DELAY_MS)
    }

    fun requestSignIn() {
        val ctx = view.activity ?: return
        // If today is not marked locally, the streak count is zeroed before the server answer
        // arrives, so a stale count is never shown.
        if (!isSignedInToday(ctx)) {
            setContinuousDays(ctx, 0)
        }
        signInRemoteSource.loadRecord(signInListener)
    }

    /**
     * Toasts and pending opens apply only to data for the language currently selected in the
     * language bar. The data itself is always forwarded to the fragment for its own language.
     */
    override fun onPageDataUpdated(data: HomePageData) {
        if (!view.isActive) {
            return
        }
        val usedLangShortName = view.requireView().findViewById<LanguageBar>(R.id.languageBar).currentLanguage.code
        if (data.lang == LANG_ENUM.get(usedLangShortName)) {
            if (data.hasNewArticles()) {
                view.showToast(view.getString(R.string.main_page_update_success))
            } else if (data.isArticleLoadFailed()) {
                //失败提示
                view.showToast(view.getString(R.string.main_page_update_failure))
            }
            val requestedType = pendingType
            if (requestedType != 0) {
                // A settled load clears the request even when it failed. Only a successful load
                // opens the page, so a failure drops the request rather than retrying it.
                if (data.isLoadSettled(requestedType)) {
                    pendingType = 0
                }
                if (data.isLoadSuccessful(requestedType)) {
                    openPageItem(data, requestedType)
                }
            }
        }
        // Posted to the ViewPager, so the update runs after pending layout work, when the fragment
        // for that language may exist. A missing fragment is skipped.
        view.requireView().findViewById<ViewPager>(R.id.viewPager).post {
            view.viewPagerAdapter.getFragmentByLang(data.lang)?.updateData(data)
        }
    }

    override fun start() {
        remoteSource.loadShortcuts(homeListener)
        remoteSource.loadPushMessages(notificationListener)
        loadCelebration()
        requestSignIn()
    }

    /**
     * Shows only a saved unshown message, and only after the push request has finished and while
     * the fragment is visible and resumed.
     */
    fun showNotificationIfReady() {
        if (headerLoaded && isVisibleAndResumed()) {
            loadUnshownPushInfo()?.run {
                showNotification(this)
            }
        }
    }

    /**
     * Dismisses the banner at once and cancels the scheduled hide, so the delayed task does not
     * run a second time.
     */
    fun hideNotification() {
        if (view.requireView().findViewById<FrameLayout>(R.id.notificationView).visibility != View.VISIBLE) {
            return
        }
        hideNotificationTask.run()
        AppExecutors.mainThreadExecutor.removeCallback(hideNotificationTask)
    }

    private fun hideNotificationView() {
        // Guarded by isActive because it can run from the delayed executor after the fragment has
        // gone away.
        if (view.isActive && view.requireView().findViewById<FrameLayout>(R.id.notificationView).visibility == View.VISIBLE) {
            view.requireView().findViewById<FrameLayout>(R.id.notificationView).visibility = View.GONE
        }
    }

    override fun stop() {
        remoteSource.clear()
        signInRemoteSource.clear()
    }

    /**
     * @param type 操作类型：2 打开阅读，4 打开口语练习
     */
    private fun openPageItem(data: HomePageData, type: Int) {
        if (!view.isActive) {
            return
        }
        val ctx = view.activity ?: return
        when (type) {
            4 -> {
                val showEp = data.items.firstOrNull()
                val item = showEp?.practiceInfo ?: return
                OralPracticeActivity.start(ctx, item, 0, data.lang, "home")
            }
            2 -> {
                val articles = HomeDataRepository.getArticleList(data.lang).toTypedArray()
                ReaderActivity.startWithArticleInfos(ctx, data.lang.shortName, articles, 1, 0L)
            }
        }
    }

    /**
     * Clears the cached celebrate.json before loading it, so each start reads a fresh copy of the
     * config.
     */
    private fun loadCelebration() {
        val ctx = view.context ?: return
        val item = ResourceItem("celebrate.json", HJKitResourceType.CONFIG)
        DoraemonManager.getInstance().clearResource(ctx, item)
        DoraemonManager.getInstance().prepareAndLoad(ctx, item, object: DoraemonManager.PreparedListener {
            override fun <D : BaseModel> onPreparedFinished(d: D) {
                val config = d as? HybridConfig
                val json = config?.getJsonValue("celebrate")
                if (json.isNullOrEmpty()) {
                    return
                }
                var array: List<CelebrationInfo?>? = null
                try {
                    // A parse error is logged and reported, and array then stays null, which ends
                    // the load below.
                    array = JsonUtils.fromJson(json, object : TypeToken<List<CelebrationInfo>>(){}.type)
                } catch (e: Exception) {
                    LogUtils2.logErrorWithStack("JSONException", e.message, e)
                    LogUtils2.reportException(e)
                }
                // Keeps the entries whose yyyy-MM-dd date, parsed as UTC, is today by server time.
                // Null entries or dates pass a null date to isToday.
                val list = array?.filter {
                    val str = it?.date
                    var date: Date? = null
                    if (it != null && str != null) {
                        date = parseDateUtcWithFormat(str, "yyyy-MM-dd")
                    }
                    ServerTimeUtils.isToday(date)
                }
                if (list.isNullOrEmpty()) {
                    return
                }
                // Only the first of today's entries is used, even when several match.
                list[0]?.let {
                    celebrationInfo = it
                    dispatchCelebration()
                }
            }
        })
    }

    /**
     * Public so that it can be called again once fragments exist; it applies the stored entry to
     * every fragment currently in the adapter.
     */
    fun dispatchCelebration() {
        if (!view.isActive) {
            return
        }
        val celebrationInfo = celebrationInfo ?: return
        view.viewPagerAdapter.getFragments().forEach {
            it.setCelebrationInfo(celebrationInfo)
        }
    }

    companion object {
        const val ANIMATION_DURATION_MS = 1000L
        const val NOTIFICATION_DELAY_MS = 5000L
    }
}
