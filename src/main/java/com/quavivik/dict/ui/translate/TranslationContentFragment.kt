/*
 * Shows a translation result inside a ViewPager with up to two pages. Page 0 holds the translated
 * text with copy and voice buttons. Page 1 holds annotated text and appears only when there is
 * source text and annotations. The hosting code sets presenter before onCreate, which reads the
 * arguments from newInstance and the presenter's languages and sets a DspSdk custom parameter. The
 * inner Adapter caches page views and stores each page's DefaultAudioListener as the voice view's
 * tag, which onClick reads to play audio through the presenter.
 */
package com.quavivik.dict.ui.translate

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.findRequiredView
import com.quavivik.dict.utils.findViewOften
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.showToastRes
import com.quavivik.dict.widget.view.CustomTabLayout
import com.quavivik.dsp.DspSdk
import com.quavivik.dsp.views.image.DSPImageTypeView
import com.quavivik.supermenu.SuperMenuController
import java.util.Random

@SuppressLint("ValidFragment")
class TranslationContentFragment : Fragment(), View.OnClickListener {
    private lateinit var viewPagerTab: CustomTabLayout
    private lateinit var viewPager: ViewPager

    // 源语种
    private lateinit var fromLang: String

    // 目标语种
    private lateinit var toLang: String
    /**
     * Defaults to empty when the argument is missing; onClick ignores a blank value instead of
     * copying it.
     */
    private var translation: String = ""
    /**
     * Null when the arguments hold no list; the page count and the annotation map both treat null
     * as empty.
     */
    private var annotations: List<TranslationRspModel.TranslationModel.Annotation>? = null
    /**
     * Lazy, so onCreateView and currentAudioListener share one adapter instance.
     */
    private val adapter: Adapter by lazy { Adapter() }

    /**
     * Must be assigned before onCreate runs, since onCreate copies its languages; a null presenter
     * falls back to en and cn and turns every audio call into a no-op.
     */
    var presenter: TranslatePresenter? = null

    /**
     * Recomputed on every read from the visible page's voice view tag; null when that page's voice
     * view was hidden and never tagged.
     */
    private val currentAudioListener get() = adapter.getAudioListener(viewPager.currentItem)

    companion object FragmentFactory {
        private const val TRANS_RESULT_TEXT_INDEX = 0
        private const val TRANS_RESULT_ANNOTATON_INDEX = 1
        private const val ANNOTATION_PAGE_INDEX = 1
        private const val PAGE_COUNT = 2
        // A null annotations array is stored as an empty list, so the fragment always finds a list
        // under ANNOTATION_LIST.
        fun newInstance(
            translation: String,
            annotations: Array<TranslationRspModel.TranslationModel.Annotation>?
        ) = TranslationContentFragment().apply {
            arguments = Bundle().apply {
                putString("TRANSLATION", translation)
                putParcelableArrayList(
                    "ANNOTATION_LIST",
                    ArrayList(annotations?.toList() ?: ArrayList())
                )
            }
        }

        private const val DSP_HEIGHT_RATIO = 216f / 750
    }

    override fun onClick(v: View) {
        // Drops a click whenever DictAppUtils.isThrottled(300) returns true; this applies to both
        // the copy and voice buttons.
        if (DictAppUtils.isThrottled(300)) {
            return
        }
        when (v.id) {
            R.id.translation_copy -> {
                if (translation.isBlank()) return
                (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
                    ?.setPrimaryClip(ClipData.newPlainText(null, translation))
                BuriedPointReporter.reportEvent(activity, BuriedPointType.TRANS_COPY, null)
                activity?.showToastRes(R.string.copy_success)
            }
            R.id.translation_voice -> {
                // The voice button toggles: tapping it while the presenter is playing stops
                // playback instead of starting it again.
                if (presenter?.isPlaying() == true) {
                    presenter?.stopAudio()
                } else {
                    // The flag is true only on the annotation page with a jp source, the same case
                    // in which bindItem checks the origin audio URL instead of the translation
                    // audio URL.
                    presenter?.playAudio(
                        currentAudioListener,
                        viewPager.currentItem == ANNOTATION_PAGE_INDEX && "jp" == fromLang
                    )
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.TRANS_SOUND, null)
                }
            }
            else -> {
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        arguments?.apply {
            translation = getString("TRANSLATION", "")
            annotations = getParcelableArrayList("ANNOTATION_LIST")
        }
        fromLang = presenter?.fromLang ?: "en"
        toLang = presenter?.toLang ?: "cn"
        val mainLang = arrayListOf(fromLang, toLang)
        val randomCodes = arrayOf("2007017", "2007018", "2007019", "2007020", "2007016", "2007005")
        val csLang = "675"
        // The first match wins in the order jp, en, kr, so an en-to-jp pair yields 2007017. A pair
        // with none of these languages gets one of the six codes at random on each onCreate.
        val code = when {
            mainLang.contains("jp") -> "2007017"
            mainLang.contains("en") -> "2007018"
            mainLang.contains("kr") -> "2007020"
            else -> randomCodes[Random().nextInt(6)]
        }
        // Runs before onCreateView, so the parameter is already set when bindItem starts loading
        // the ad views.
        DspSdk.setCustomParam(csLang, code)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.translation_content_layout, group, false)
        viewPagerTab = root.findRequiredView(R.id.translation_result_indicator)
        viewPager = root.findViewById<View>(R.id.translation_content_viewpager) as ViewPager
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Only moving to page 1 is reported; returning to page 0 reports nothing.
                if (position == ANNOTATION_PAGE_INDEX) {
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.TRANS_HIRAGANA, null)
                }
            }
        })
        viewPagerTab.setupWithViewPager(viewPager)
        // With a single page the tab indicator is hidden; refreshTabs repeats this after it
        // rebuilds the tabs.
        if (adapter.count == 1) {
            viewPagerTab.setIndicatorVisibility(View.GONE)
        }
        adapter.refreshTabs()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Leaving the screen stops any playing audio and hides the floating menu window, so neither
     * keeps running behind a paused fragment.
     */
    override fun onPause() {
        super.onPause()
        presenter?.stopAudio()
        SuperMenuController.hideFloatWindow()
    }

    /**
     * Builds at most two pages and reuses their views across rebuilds instead of inflating them
     * again.
     */
    inner class Adapter : PagerAdapter() {
        /**
         * Keyed by page position. A view stays cached after destroyItem removes it from the
         * container.
         */
        private val viewList = SparseArray<View>()
        private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
        /**
         * Lazy because context exists only once the fragment is attached; falls back to 0 when
         * context is null.
         */
        private val dspWidth by lazy { context?.screenWidth() ?: 0 }
        /**
         * Keeps the ad at a fixed aspect ratio. On a 1080-pixel-wide screen the height is 1080 *
         * 216 / 750 = 311.04, truncated to 311.
         */
        private val dspHeight by lazy { (dspWidth * DSP_HEIGHT_RATIO).toInt() }
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so refreshTabs
         * rebinds the current texts.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == TRANS_RESULT_TEXT_INDEX) {
                getString(R.string.translation_subtitle)
            } else {
                getString(R.string.translation_annotation)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val count = viewList.size()
            val view = when (position) {
                TRANS_RESULT_TEXT_INDEX -> {
                    // Reuses the cached page 0 when any view is cached. Only a fresh inflate sets
                    // the language, the source label, the copy listener and bindItem, so these are
                    // wired once per view.
                    val view: View = if (count > 0) {
                        viewList.get(TRANS_RESULT_TEXT_INDEX)
                    } else {
                        inflater.inflate(
                            R.layout.translation_content_result_text,
                            container,
                            false
                        ).also {
                            (it.findRequiredView<View>(R.id.translation_content_txt) as DictSelectTextView)
                                .language = toLang
                            (it.findRequiredView<View>(R.id.translation_source) as TextView)
                                .setTextOrHide(TranslateConfig.configSourceText)
                            it.findRequiredView<View>(R.id.translation_copy)
                                .setOnClickListener(this@TranslationContentFragment)
                            bindItem(it, position)
                        }
                    }
                    // The text is reassigned on every instantiation, so a reused view shows the
                    // current translation.
                    view.findRequiredView<View>(R.id.translation_content_txt).let {
                        (it as TextView).text = translation
                    }
                    view
                }
                else -> {
                    // Page 1 is reused only when two views are cached, meaning both pages were
                    // built before.
                    val view: View = if (count > 1) {
                        viewList.get(TRANS_RESULT_ANNOTATON_INDEX)
                    } else {
                        inflater.inflate(
                            R.layout.translation_content_result_annotation,
                            container,
                            false
                        ).also { bindItem(it, position) }
                    }

                    // When annotation keys are duplicated, the last entry's value wins.
                    val annotationList = mutableMapOf<String, String>()
                    annotations?.forEach {
                        annotationList[it.key] = it.value
                    }

                    view.findRequiredView<View>(R.id.translation_result_with_annoation).let {
                        // With a jp source, the annotations are applied to the presenter's source
                        // text; otherwise they are applied to the translation.
                        val text = if ("jp" == fromLang) {
                            presenter?.sourceText ?: ""
                        } else {
                            translation
                        }
                        (it as AnnotationTextView).setAnnotatedText(text, annotationList)
                    }

                    view
                }
            }

            // A cached view can still be attached to an earlier parent, and addView throws on a
            // view that already has a parent, so it is detached first.
            viewList.put(position, view)
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
            return view
        }

        /**
         * Runs once per freshly inflated page. It decides whether the voice button shows, stores
         * the audio listener and starts the ad load.
         */
        private fun bindItem(view: View, position: Int) {
            val voiceView = view.findViewOften<AudioPlayView>(R.id.translation_voice)
            // The cases are checked in order. Page 1 with a jp source depends only on the origin
            // audio URL, while page 0 with a Chinese target is always voiced without checking any
            // URL.
            val audioVisible = when {
                position == ANNOTATION_PAGE_INDEX && "jp" == fromLang ->
                    presenter?.getOriginAudioUrl()?.isNotEmpty() == true
                position == TRANS_RESULT_TEXT_INDEX && TranslateConfig.isChineseLanguage(toLang) -> true
                TranslateConfig.getSupportedLanguages().contains(toLang) ->
                    presenter?.getAudioUrl()?.isNotEmpty() == true
                else -> false
            }

            if (audioVisible) {
                voiceView.visibility = View.VISIBLE
                voiceView.setOnClickListener(this@TranslationContentFragment)
                // The tag carries the listener that currentAudioListener reads when this button is
                // tapped.
                voiceView.tag = DefaultAudioListener(voiceView, view.findRequiredView(R.id.translation_voicing))
            } else {
                voiceView.visibility = View.GONE
            }

            // The ad view becomes visible when it loads and collapses to GONE on failure, so a
            // failed load takes no space.
            view.findRequiredView<View>(R.id.translation_dsp).let {
                it as DSPImageTypeView
                it.loadAdWithListener(
                    "675",
                    object : DSPImageTypeView.LoadListener {
                        override fun onLoaded() {
                            it.visibility = View.VISIBLE
                        }

                        override fun onFailed(view: View, reason: String) {
                            it.visibility = View.GONE
                        }
                    }
                )
                it.setFixedSize(dspWidth, dspHeight)
            }
        }

        /**
         * Two pages appear only when the presenter has non-empty source text and annotations
         * exist. For example, annotations with a null presenter give 1.
         */
        override fun getCount(): Int {
            val hasPron = !presenter?.sourceText.isNullOrEmpty()
            val hasAnnotation = !annotations.isNullOrEmpty()
            return if (hasPron && hasAnnotation) PAGE_COUNT else 1
        }

        /**
         * Returns null when the voice view at that position has no DefaultAudioListener tag, for
         * example when bindItem hid it.
         */
        fun getAudioListener(position: Int) = viewList[position].findViewOften<AudioPlayView>(R.id.translation_voice).tag as? DefaultAudioListener

        /**
         * Rebuilds all pages and tab titles from the current data, then hides the indicator again
         * when only one page remains.
         */
        fun refreshTabs() {
            notifyDataSetChanged()
            viewPagerTab.setupWithViewPager(viewPager)
            if (count == 1) {
                viewPagerTab.setIndicatorVisibility(View.GONE)
            }
        }
    }
}
