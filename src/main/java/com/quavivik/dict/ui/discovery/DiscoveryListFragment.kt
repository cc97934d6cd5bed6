/*
 * Runs the discovery screen: a view pager of content tabs (only a reading tab is added here) under
 * a collapsing app bar with DSP banner and icon ads, a pull-to-refresh layout and an
 * English/Japanese language switcher. Refresh, load-more, error-reload and language changes all
 * ask DiscoveryListPresenter for articles. Each request carries an UpdateMode and an UpdateType,
 * and the type comes from FragmentAdapter.getUpdateType. onArticlesLoaded then feeds the results
 * into the reading tab. The chosen language is stored as an enum ordinal under
 * "discovery_current_language" in "statistics_config" and read back in onCreate and initView.
 */
package com.quavivik.dict.ui.discovery

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.quavivik.dict.R
import com.quavivik.dict.data.UpdateMode
import com.quavivik.dict.framework.BasePageFragment
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.bi.JumpUrls
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.repository.ArticleDataRepository
import com.quavivik.dict.ui.oralpractice.CustomLanguageSwitchView
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.addStatusBarTopPadding
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.getUnscopedInt
import com.quavivik.dict.utils.putUnscopedInt
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dsp.api.proxy.ProxySwitch
import com.quavivik.dsp.templates.TemplateView
import com.quavivik.dsp.views.banner.BannerInfo
import com.quavivik.framework.app.AppConfig
import com.quavivik.framework.env.HJEnvironment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import contract.DiscoveryListView
import kotlinx.android.synthetic.main.fragment_discovery_list.*

class DiscoveryListFragment : BasePageFragment(), DiscoveryListView {

    // Created lazily, so the presenter that holds this fragment as its view exists only once
    // something first uses it.
    private val presenter by lazy {
        DiscoveryListPresenter(this)
    }
    // Handed to the reading tab as its error-layout reload action. A reload asks for the current
    // tab's articles with UpdateMode.OTHERS and falls back to UpdateType.NONE while no adapter
    // exists.
    private val reloadHelper: ErrorLayout.ReloadListener by lazy {
        ErrorLayout.ReloadListener {
            val type = (adapter?.getUpdateType(discoveryViewPager.currentItem) ?: UpdateType.NONE)
            presenter.loadArticles(UpdateMode.OTHERS, type, this.currentLanguage)
        }
    }
    // Assigned in initView from R.id.hintView, and only when the fragment has a view at that
    // point. showToast animates it.
    private lateinit var vToast: TextView
    // Built once per fragment instance and kept across view recreation, so initView reuses it and
    // its tab fragments instead of building new ones.
    var adapter: FragmentAdapter? = null
    // Both animator sets are built lazily by showToast. onDestroyView clears them so the next
    // build targets the new hint view.
    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    // Public flag read by onHiddenChanged. When the fragment next becomes visible and this is
    // true, the flag is cleared and the data reloaded.
    var needsRefresh = false
    // Language used for every article request. savedLanguage, read in onCreate, is used only by
    // jumpToPendingItem to set the switcher.
    private var currentLanguage = LANG_ENUM.ENGLISH
    private var savedLanguage = LANG_ENUM.ENGLISH
    // Pending page index taken from the EXTRA_JUMP_TO_ITEM argument. -1 means nothing is pending,
    // and jumpToPendingItem resets it to -1 once the jump is made.
    private var jumpToItem = -1

    private val refreshListener = object : OnRefreshLoadMoreListener {

        override fun onLoadMore(refreshlayout: RefreshLayout) {
            // Load-more needs the adapter to pick the tab's update type. With no adapter nothing
            // is requested or reported.
            val type = adapter?.getUpdateType(discoveryViewPager.currentItem) ?: return
            presenter.loadArticles(UpdateMode.NEXT, type, this@DiscoveryListFragment.currentLanguage)
            BuriedPointReporter.reportEvent(this@DiscoveryListFragment.context, BuriedPointType.DISCOVER_LIST_SLIDEUP, buildBuriedPointParams())
        }

        override fun onRefresh(refreshlayout: RefreshLayout) {
            val type = adapter?.getUpdateType(discoveryViewPager.currentItem) ?: return
            // With no cached articles for the current language, the refresh is a plain load
            // (NONE). Otherwise it asks for newer items with PREV, the only mode for which
            // onArticlesLoaded shows the new-count hint.
            val updateMode = if (ArticleDataRepository.getCachedArticleList(currentLanguage.shortName).isEmpty())
                UpdateMode.NONE
            else
                UpdateMode.PREV
            presenter.loadArticles(updateMode, type, this@DiscoveryListFragment.currentLanguage)
            BuriedPointReporter.reportEvent(this@DiscoveryListFragment.context, BuriedPointType.DISCOVER_LIST_SLIDEDOWN, buildBuriedPointParams())
        }


    }

    override fun getPath(): String = JumpUrls.DISCOVER_TAB

    // Counts as active while the fragment is attached to an activity.
    override fun isActive() = isAdded

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView has returned the layout, so the synthetic view references used
        // throughout initView already resolve.
        initView(view)
    }

    private fun initView(view: View?) {
        if (null != view) {
            // Status bar padding and the hint view need a non-null view. The remaining steps use
            // synthetic view properties.
            addStatusBarTopPadding(view.context, view)
            vToast = view.requireViewById(R.id.hintView)
        }
        // DSP Ads initialization
        initDspAds()
        refreshFooter.setTextPullUp(getString(R.string.discovery_footer_load_more))
        refreshFooter.setTextAllLoaded(getString(R.string.discovery_footer_no_more))
        val fam = childFragmentManager
        // The adapter and its reading tab are built only on the first call. Later calls reattach
        // the same adapter to the new pager.
        if (null == adapter) {
            adapter = this.FragmentAdapter(fam)
            adapter?.apply {
                this.addFragment(DiscoveryReadFragment().apply {
                    this.setReloadListener(reloadHelper)
                }, getString(R.string.discovery_title_read))
            }
        }
        discoveryViewPager.adapter = adapter
        tabLayout.setupWithViewPager(discoveryViewPager)
        // On each page change, the refresh layout state is updated for that tab and the switch is
        // reported. The category is the read title for TAB_READ and the oral-practice title for
        // any other position.
        tabLayout.setPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@DiscoveryListFragment.updateRefreshState(position)
                val categoryName = getString(if (position == TAB_READ) R.string.discovery_title_read else R.string.discovery_title_oral_practice)
                BuriedPointReporter.reportEvent(this@DiscoveryListFragment.context, BuriedPointType.DISCOVER_SWITCH_CONTENT,
                        hashMapOf("category" to categoryName))
            }
        })
        // Restore saved language selection
        val prefs = activity?.getSharedPreferences("statistics_config", Context.MODE_PRIVATE)
        // -1 stands for no stored value and falls back to English. A stored value is a LANG_ENUM
        // ordinal, so reordering the enum changes which language it restores.
        val savedOrdinal = prefs?.getInt("discovery_current_language", -1) ?: -1
        currentLanguage = if (savedOrdinal >= 0) LANG_ENUM.values()[savedOrdinal] else LANG_ENUM.ENGLISH
        languageSwitcher.setLanguage(currentLanguage)
        languageSwitcher.setSwitchListener(object : CustomLanguageSwitchView.LanguageSwitchListener {
            override fun onLanguageSelected(language: LANG_ENUM) {
                this@DiscoveryListFragment.setLanguage(language)
                BuriedPointReporter.reportEvent(this@DiscoveryListFragment.context, BuriedPointType.DISCOVER_SWITCH_LANGUAGE, hashMapOf("language" to currentLanguage.shortName))
            }
        })
        // presenter.start is posted to the refresh layout's queue, so it runs after this setup
        // pass has installed the listener.
        refreshLayout
                .setOnRefreshLoadMoreListener(refreshListener)
                .post { presenter.start() }
        // Each collapse step recomputes the app bar elevation from the new vertical offset.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            updateHeaderAlpha(appBar, verticalOffset)
        })

    }

    // The category is the read title only when the current tab's update type is READ, otherwise
    // the literal "NONE". This calls getUpdateType, which sets the first-page flag if it was still
    // clear.
    private fun buildBuriedPointParams(): HashMap<String, String> {
        return hashMapOf(
                "category" to (if (adapter?.getUpdateType(discoveryViewPager.currentItem) == UpdateType.READ)
                    getString(R.string.discovery_title_read)
                else
                    "NONE"
                        ),
                "language" to currentLanguage.shortName
        )
    }

    private fun updateHeaderAlpha(appBar: AppBarLayout, verticalOffset: Int) {
        // Without a view or header nothing changes. The header's height is the offset range the
        // effect is spread over.
        val scrollHiddenHeader = view?.findViewById<View>(R.id.scrollHiddenHeader) ?: return
        val maxOffset = scrollHiddenHeader.height

        // 0.8 of maxOffset, animation start from 0.8

        val animationStart = maxOffset * 0.8f
        // Elevation stays zero for the first 80% of the header height, then grows linearly.
        // Example: height 100 gives a start of 80, and an offset of -90 gives percent
        // (90-80)/(100-80)=0.5, so elevation is half of appBar.getDimensionPixelSize(5).
        val absOffset = Math.abs(verticalOffset).toFloat()
        if (absOffset > animationStart) {

            val percent = (absOffset - animationStart) / (maxOffset - animationStart)

            ViewCompat.setElevation(appBar, percent * appBar.getDimensionPixelSize(5))
        } else {
            ViewCompat.setElevation(appBar, 0f)
        }

    }

    private fun initDspAds() {
        // Every ad request below is issued between ProxySwitch.enable and ProxySwitch.disable.
        // Each ID set depends on whether the environment is ENV_ALPHA.
        ProxySwitch.enable()
        headerBanner.setCorner(4)
        headerBanner.setOptions(BannerInfo(BannerInfo.BannerInfoBuilder()))
        val bannerPasId = if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) "53" else "19"
        headerBanner.loadAds(bannerPasId, buildBannerIds().toList())

        // Load icon positions 1-4
        for (i in 0 until dspIconContainerOne.childCount) {
            // Child i of the first icon row takes the i-th of four IDs, so this container is
            // expected to hold at most four children.
            val child = dspIconContainerOne.getChildAt(i)
            val template = child.requireViewById<TemplateView>(R.id.dsp_grid_item)
            template.setDspId(selectIconOneIds()[i])
        }

        // Load icon positions 5-8 with render callback (hide container unless one renders)
        var anyOneVisible = false
        // All second-row callbacks share anyOneVisible. Any successful render shows the container,
        // and a failure hides it only while no icon has rendered yet. Results are ignored once the
        // fragment is detached.
        for (i in 0 until dspIconContainerTwo.childCount) {
            val child = dspIconContainerTwo.getChildAt(i)
            val template = child.requireViewById<TemplateView>(R.id.dsp_grid_item)
            template.loadDspWithCallback(selectIconTwoIds()[i], object : TemplateView.RenderCallback {
                override fun onRenderSuccess() {
                    if (!isAdded) return
                    anyOneVisible = true
                    dspIconContainerTwo.visibility = View.VISIBLE
                }

                override fun onRenderFailed() {
                    if (!isAdded) return
                    if (!anyOneVisible) {
                        dspIconContainerTwo.visibility = View.GONE
                    }
                }
            })
        }

        // Load DSP position views
        dspPrepareExamView.loadDspWithCallback(selectPrepareExamId(), object : TemplateView.RenderCallback {
            // Divider 1 follows the prepare-exam slot: visible when it renders, gone when it
            // fails, and untouched after detach.
            override fun onRenderSuccess() {
                if (!isAdded) return
                dspDivider1.visibility = View.VISIBLE
            }

            override fun onRenderFailed() {
                if (!isAdded) return
                dspDivider1.visibility = View.GONE
            }
        })
        // Same pairing for the training slot and divider 2.
        dspTrainingView.loadDspWithCallback(selectTrainingId(), object : TemplateView.RenderCallback {
            override fun onRenderSuccess() {
                if (!isAdded) return
                dspDivider2.visibility = View.VISIBLE
            }

            override fun onRenderFailed() {
                if (!isAdded) return
                dspDivider2.visibility = View.GONE
            }
        })

        ProxySwitch.disable()
    }

    // Persists the ordinal, then asks the reading tab to switch. When updateLanguage returns
    // false, a READ request with UpdateMode.OTHERS is made for the new language. Without an
    // adapter, only the persistence happens.
    fun setLanguage(language: LANG_ENUM) {
        currentLanguage = language
        // Save to SharedPreferences
        activity?.putUnscopedInt("discovery_current_language", currentLanguage.ordinal, "statistics_config")
        val adapter = this.adapter ?: return
        if (!adapter.readFragment.updateLanguage(currentLanguage)) {
            presenter.loadArticles(UpdateMode.OTHERS, UpdateType.READ, currentLanguage)
        }
        updateRefreshState(discoveryViewPager.currentItem)

    }

    // Ends the refresh indicator when the tab's flag for the current language is set, and
    // otherwise ends the load-more indicator. Example: a fresh adapter has false at position 0, so
    // finishLoadMore is called.
    fun updateRefreshState(position: Int) {
        val firstVisited = adapter?.isLoaded(position) ?: false
        if (firstVisited) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    // Results are dropped once detached. An error goes to the reading tab, and null data without
    // an error is ignored. addArticles gets false as its last argument only for NEXT (load-more).
    // For PREV, a returned count of 3 formats discovery_recommend_hint with 3, and a count of 0
    // shows the "none" hint instead.
    override fun onArticlesLoaded(errorInfo: ErrorLayout.ErrorInfo?, data: List<ArticleInfo>?, updateMode: UpdateMode) {
        if (!isAdded) return
        val adapter = this.adapter ?: return
        when {
            null != errorInfo -> adapter.readFragment.showError(errorInfo)
            null == data -> return
            else -> {
                val newCount = adapter.readFragment.addArticles(currentLanguage, data, updateMode != UpdateMode.NEXT)
                if (updateMode == UpdateMode.PREV) {
                    var hint = ""
                    if (newCount > 0) {
                        hint = String.format(getString(R.string.discovery_recommend_hint), newCount)
                    } else {
                        hint = getString(R.string.discovery_recommend_hint_none)
                    }
                    showToast(hint)
                }


            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isAdded) return
        val adapter = this.adapter ?: return
        // Only results for request code 512 redraw the reading tab's list.
        if (requestCode == 512) {
            adapter.readFragment.contentAdapter.notifyDataSetChanged()
        }
    }

    fun jumpToPendingItem() {
        if (!isAdded) return
        val adapter = this.adapter ?: return
        // The guards run in order: attached, adapter present, not refreshing, and the current
        // content tab already has items. A jump is made only when all pass and one is pending.
        if (refreshLayout.isRefreshing) return
        val currentFragment = adapter.getItem(discoveryViewPager.currentItem) as? DiscoveryContentBaseFragment<*, *>
        if (null != currentFragment && !currentFragment.hasItems()) {
            return
        }
        if (jumpToItem == -1) return
        appBar.setExpanded(false)
        // Switches tabs without smooth scrolling after collapsing the app bar. The switcher then
        // reflects savedLanguage, with any language other than English shown as Japanese.
        discoveryViewPager.setCurrentItem(jumpToItem, false)
        if (LANG_ENUM.ENGLISH == savedLanguage)
            languageSwitcher.setEnglish()
        else
            languageSwitcher.setJapanese()
        jumpToItem = -1
    }

    private fun showToast(hint: String) {
        val context = this.context ?: return
        // Both sets are built on first use and reused afterward.
        if (null == showAnimatorSet || null == hideAnimatorSet) {
            // The show set fades the hint in and slides it 12 dp down over 400 ms. The hide set
            // starts at the same time but waits 1000 ms, so the hint stays fully visible for about
            // 600 ms and then fades back over 400 ms.
            val showAlpha = ViewAnimators.animateAlpha(vToast, 400, 0f, 1f)
            val showTrans = ViewAnimators.animateTranslationY(vToast, 400, 0f, context.dpToPxFloat(12f))
            showAnimatorSet = AnimatorSet().apply {
                this.playTogether(showAlpha, showTrans)
            }

            val hideAlpha = ViewAnimators.animateAlpha(vToast, 400, 1f, 0f)
            val hideTrans = ViewAnimators.animateTranslationY(vToast, 400, context.dpToPxFloat(12f), 0f)
            hideAnimatorSet = AnimatorSet().apply {
                this.startDelay = 1000
                this.playTogether(hideAlpha, hideTrans)
            }
        }
        vToast.text = hint
        showAnimatorSet?.start()
        hideAnimatorSet?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key leave -1, meaning no pending jump.
        jumpToItem = arguments?.getInt(EXTRA_JUMP_TO_ITEM, -1) ?: -1
        // Load saved language preference
        val savedOrdinal = context?.getUnscopedInt("discovery_current_language", 1, "statistics_config") ?: 0
        savedLanguage = LANG_ENUM.values()[savedOrdinal]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discovery_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels running animations and drops the sets because they target the destroyed view's
        // hint.
        showAnimatorSet?.cancel()
        hideAnimatorSet?.cancel()
        showAnimatorSet = null
        hideAnimatorSet = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val adapter = this.adapter ?: return
        // Acts only when the fragment becomes visible.
        if (hidden) return
        if (needsRefresh) {
            needsRefresh = false
            // Reset first-page state so the next getUpdateType call returns NONE again
            adapter.setFirstPageShown(false)
            // Startup runs again, then the reading tab refreshes its own data.
            presenter.start()
            adapter.readFragment.refreshData()
        }
    }

    // An inner class, so markLoaded and isLoaded read the fragment's currentLanguage. Tabs, titles
    // and each language's loaded flags are parallel lists indexed by page position.
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val mFragments = mutableListOf<Fragment>()
        private val mFragmentTitles = mutableListOf<String>()
        private val loadedFlags = mutableMapOf<LANG_ENUM, MutableList<Boolean>>()
        private var firstPageShown = false

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return this.mFragmentTitles[position]
        }

        /** Returns the UpdateType for the given tab based on first-page-shown state. */
        fun getUpdateType(position: Int): UpdateType {
            // The very first call returns NONE and sets the flag, whatever the position or caller.
            // Later calls give READ for TAB_READ and NONE elsewhere. Example: the first refresh on
            // tab 0 gets NONE, and the next gets READ.
            if (!firstPageShown) {
                firstPageShown = true
                return UpdateType.NONE
            }
            return if (position == TAB_READ) UpdateType.READ else UpdateType.NONE
        }

        fun isFirstPageShown(): Boolean = firstPageShown
        fun setFirstPageShown(value: Boolean) {
            firstPageShown = value
        }

        fun addFragment(fragment: Fragment, title: String) {
            // Each added tab appends false to both the English and Japanese lists, keeping their
            // lengths equal to the tab count. Other languages have no list, so isLoaded reports
            // false for them.
            this.mFragments.add(fragment)
            this.mFragmentTitles.add(title)
            // Initialize loaded flags for each language
            loadedFlags.getOrPut(LANG_ENUM.ENGLISH) { mutableListOf() }.add(false)
            loadedFlags.getOrPut(LANG_ENUM.JAPANESE) { mutableListOf() }.add(false)
        }

        fun markLoaded(position: Int) {
            // Sets only the current language's flag and does nothing for a language without a
            // list. The position must be an existing tab index.
            loadedFlags[currentLanguage]?.set(position, true)
        }

        fun isLoaded(position: Int): Boolean {
            return loadedFlags[currentLanguage]?.get(position) ?: false
        }

        /**
         * Casts the tab at TAB_READ, which initView adds first as a DiscoveryReadFragment.
         */
        val readFragment: DiscoveryReadFragment
            get() = mFragments[TAB_READ] as DiscoveryReadFragment





    }

    companion object {

        const val TAB_READ = 0
        const val TAB_ORAL_PRACTICE = 1
        const val EXTRA_JUMP_TO_ITEM = "JUMP_TO_ITEM"

        @JvmOverloads
        @JvmStatic
        fun newInstance(args: Bundle? = null): DiscoveryListFragment {
            val fragment = DiscoveryListFragment()
            if (null == args) {
                fragment.arguments = Bundle()
            } else {
                fragment.arguments = args
            }
            return fragment

        }

        // Build banner pasId array
        private fun buildBannerIds(): Array<String> {
            // Five banner IDs per environment are passed to headerBanner.loadAds alongside the
            // single banner slot ID.
            return if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
                // Alpha environment
                arrayOf("1319", "1320", "1321", "1322", "1323")
            } else {
                // Other environments
                arrayOf("568", "569", "570", "571", "572")
            }
        }

        // Icon pasId arrays for each environment
        private val ICON_ONE_IDS = arrayOf("700", "702", "704", "706")
        /**
         * Each row has four IDs, matched by index to the children of the icon containers. The
         * alpha arrays replace these under ENV_ALPHA.
         */
        private val ICON_TWO_IDS = arrayOf("708", "710", "712", "714")
        private val ALPHA_ICON_ONE_IDS = arrayOf("1437", "1439", "1441", "1443")
        private val ALPHA_ICON_TWO_IDS = arrayOf("1445", "1447", "1449", "1451")

        /**
         * Picks the first-row icon IDs by environment.
         */
        private fun selectIconOneIds(): Array<String> {
            return if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
                ALPHA_ICON_ONE_IDS
            } else ICON_ONE_IDS
        }

        /**
         * Picks the second-row icon IDs by environment.
         */
        private fun selectIconTwoIds(): Array<String> {
            return if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
                ALPHA_ICON_TWO_IDS
            } else ICON_TWO_IDS
        }

        /**
         * Picks the prepare-exam slot ID by environment.
         */
        private fun selectPrepareExamId(): String {
            return if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
                "1517"
            } else "821"
        }

        /**
         * Picks the training slot ID by environment.
         */
        private fun selectTrainingId(): String {
            return if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
                "1431"
            } else "728"
        }
    }
}
