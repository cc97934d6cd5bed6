/*
 * Runs one speaking-practice screen: it shows a sentence with translation, notes, score and
 * ranking tabs, records the user reading it aloud, uploads the recording for scoring and reacts to
 * the score. Setup starts in customInitialize, which either reads the practice from the intent or
 * fetches it by id, then calls setupViews, which builds the pager and calls loadDetail,
 * loadEvalDetail and fetchRanking. A recording starts in startRecording and is delivered to
 * recordListener.onFinished, which goes on to evaluateRecording, onEvaluateResult and
 * showEvaluationResult; the last of these may open dialogs and refresh the ranking. Tab views are
 * created lazily by TransAdapter, so the view fields stay null until their page is inflated. Every
 * setter that writes to them therefore tolerates null.
 */
package com.quavivik.dict.ui.oralpractice

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.transition.TransitionSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.DraweeTransition
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.account.AccountManager
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.BuildConfig
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.framework.manager.VoiceRecordManager
import com.quavivik.dict.media.RecordTask
import com.quavivik.dict.network.OralPracticeApi
import com.quavivik.dict.source.model.OralPracticeDetailRspModel
import com.quavivik.dict.source.model.OralPracticeEvalDetailRspModel
import com.quavivik.dict.source.model.OralPracticeEvalResultRspModel
import com.quavivik.dict.source.model.OralPracticeInfo
import com.quavivik.dict.source.model.OralPracticeRankRspModel
import com.quavivik.dict.ui.activity.MedalShareActivity
import com.quavivik.dict.ui.dialog.CallbackDialog
import com.quavivik.dict.ui.dialog.EvalScoreDialog
import com.quavivik.dict.ui.dialog.OralPracticeMedalDialog
import com.quavivik.dict.ui.dialog.SimpleAlertDialog
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.selectable.applyLanguage
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.ui.widget.RankItemView
import com.quavivik.dict.ui.widget.SineWave
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dict.widget.view.CustomTabLayout
import com.quavivik.restvolley.webapi.RestVolleyCallback

import java.io.File

import kotlin.math.roundToInt

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Setup is driven from customInitialize, which BasicActivity calls, and not from an onCreate
 * override. The result codes set here (RESULT_OK, RESULT_EVALUATED, RESULT_MORE_PRACTICE) are read
 * by whichever activity called start.
 */
class OralPracticeActivity : BasicActivity() {
    companion object {
        private const val TAG = "OralPracticeActivity"
        private const val ORAL_PRACTICE_EXTRA = "ORAL_PRACTICE"
        private const val ORAL_SOURCE_EXTRA = "ORAL_SOURCE"
        /**
         * Tells customInitialize whether the serialized OralPracticeInfo is in the intent or
         * whether only the id is, in which case the practice must be fetched first.
         */
        private const val HAS_ORAL_INFO_EXTRA = "HAS_ORAL_INFO"

        /**
         * These keys are public because they also label the result intents this activity returns,
         * not only the intent that launches it.
         */
        const val ORAL_PRACTICE_TID = "ORAL_PRACTICE_TID"
        const val ORAL_PRACTICE_LANGUAGE = "ORAL_PRACTICE_LANGUAGE"

        /**
         * The tab indices are the page positions in TransAdapter: getCount returns MAX_TAB_COUNT
         * (4) for English and MIN_TAB_COUNT (2) otherwise, so only English has the score and
         * ranking pages.
         */
        private const val TAB_TRANS_INDEX = 0
        private const val TAB_NOTE_INDEX = 1

        // 英文练习才用到下面几个Tab
        private const val TAB_SCORE_INDEX = 2
        private const val TAB_RANKING_INDEX = 3
        private const val MAX_TAB_COUNT = 4
        private const val MIN_TAB_COUNT = 2

        // 高分用户最多显示的人数
        private const val TOP_USERS_COUNT = 3

        /**
         * Set by showEvaluationResult, carrying ORAL_PRACTICE_TID, and only when the activity was
         * opened by id without an OralPracticeInfo.
         */
        const val RESULT_EVALUATED = 100

        /**
         * Returned by the header's "more practice" button together with the language ordinal, so
         * the caller can open another practice in the same language.
         */
        const val RESULT_MORE_PRACTICE = 101
        const val SOURCE_HOME = "home"

        /**
         * Upper bound used by shouldShowRankDialog: the medal dialog appears only while the
         * previous best score is below it. Debug builds use 60; other builds use
         * RankScoreThreshold().
         */
        private val RANK_SCORE_THRESHOLD by lazy {
            if (BuildConfig.DEBUG) {
                60
            } else {
                RankScoreThreshold()
            }
        }

        /**
         * Entry point for opening a practice. The caller passes either a full practiceInfo or a
         * nonzero practiceId, and the choice decides which extras are written.
         */
        fun start(
            activity: Activity,
            practiceInfo: OralPracticeInfo?,
            practiceId: Int,
            language: LANG_ENUM,
            source: String,
            options: Bundle? = null,
        ) {
            // With neither an info object nor an id there is nothing to load, so the failure is
            // logged and no activity is started.
            if (practiceInfo == null && practiceId == 0) {
                LogUtils2.logError(
                    "OralPractice",
                    "start failed $practiceInfo $practiceId ${language.shortName} $source"
                )
                return
            }
            val intent = Intent(activity, OralPracticeActivity::class.java)
            // Exactly one of the two payloads is written, and HAS_ORAL_INFO_EXTRA records which
            // one. This lets customInitialize know whether it can cast the serializable extra.
            if (practiceInfo == null) {
                intent.putExtra(HAS_ORAL_INFO_EXTRA, false)
                intent.putExtra(ORAL_PRACTICE_TID, practiceId)
            } else {
                intent.putExtra(HAS_ORAL_INFO_EXTRA, true)
                intent.putExtra(ORAL_PRACTICE_EXTRA, practiceInfo)
            }
            intent.putExtra(ORAL_SOURCE_EXTRA, source)
            // Only the ordinal is stored. isEnglishLazy and the more-practice handler turn it back
            // into a LANG_ENUM by indexing values(), so both sides depend on the same enum order.
            intent.putExtra(ORAL_PRACTICE_LANGUAGE, language.ordinal)
            // Started for a result so that the codes set in onEvaluateResult, showEvaluationResult
            // and the more-practice button reach the caller. The options bundle is passed through
            // unchanged.
            activity.startActivityForResult(intent, 513, options)
            BuriedPointReporter.report(
                activity,
                BuriedPointType.SPEAKING_CLICK,
                HashMap(mapOf("lang" to language.shortName, "source" to source))
            )
        }
    }

    /**
     * Defaults to false, so an intent without this extra takes the fetch-by-id path.
     */
    private val hasOralInfo by lazy { intent.getBooleanExtra(HAS_ORAL_INFO_EXTRA, false) }

    /**
     * Assigned either in customInitialize from the intent or in fetchPracticeInfo's success
     * callback. Every path that reads it runs after one of those assignments, because setupViews
     * is only called afterwards.
     */
    private lateinit var practiceInfo: OralPracticeInfo

    /**
     * Server detail for the practice. When the practice was fetched by id it is already set, so
     * loadDetail skips the second request.
     */
    private var practiceDetail: OralPracticeDetailRspModel.PracticeDetail? = null
    /**
     * The score returned by uploading the latest recording. It takes priority over
     * evaluationDetail in bindEvalScore and playUserAudio.
     */
    var evaluationResult: OralPracticeEvalResultRspModel.EvaluationResult? = null
    /**
     * A previously stored evaluation, loaded by loadEvalDetail. It is used to show an earlier
     * score and to seed bestScore.
     */
    private var evaluationDetail: OralPracticeEvalDetailRspModel.EvaluationDetail? = null


    /**
     * Zero means "not yet known". showEvaluationResult fills it from evaluationDetail on the first
     * result and raises it whenever a new score is higher.
     */
    private var bestScore: Int = 0
    /**
     * Kept after fetchRanking so that refreshRankList can draw the list again when the ranking
     * page is bound after the response arrived.
     */
    private var rankListInfo: OralPracticeRankRspModel.OralPracticeRankListInfo? = null

    // 翻译
    private var translateText: TextView? = null

    // 语法解释
    private var explanationText: TextView? = null
    private var explanationDefaultText: TextView? = null

    // 得分情况
    private var evalScoreView: EvalScoreView? = null

    // 高分用户
    private var topUsersLayout: LinearLayout? = null
    /**
     * The top-users fields belong to the ranking page and stay null until bindTopUsers runs.
     * refreshRankList returns early while topUsersLayout is null.
     */
    private var topUsersEmpty: TextView? = null
    private var moreView: View? = null
    private var moreRedDot: View? = null

    /**
     * Both option bars include the same child ids, so each lookup is scoped to its own container
     * to get the "before" or "after" instance.
     */
    private val playOriginBeforeViewLazy = lazy {
        val audioOptionsLayout = findViewById<LinearLayout>(R.id.audioOptionsLayoutBefore)
        requireViewById<AudioPlayView>(audioOptionsLayout, R.id.play_origin_audio)
    }

    private val recordBeforeViewLazy = lazy {
        val audioOptionsLayout = findViewById<LinearLayout>(R.id.audioOptionsLayoutBefore)
        requireViewById<View>(audioOptionsLayout, R.id.record_audio)
    }

    private val playOriginAfterViewLazy = lazy {
        val audioOptionsLayout = findViewById<LinearLayout>(R.id.audioOptionsLayoutAfter)
        requireViewById<AudioPlayView>(audioOptionsLayout, R.id.play_origin_audio)
    }

    /**
     * Reading this the first time also changes the shared record label in the "after" bar to the
     * re-record text, as a side effect of the lookup.
     */
    private val recordAfterViewLazy = lazy {
        val audioOptionsLayout = findViewById<LinearLayout>(R.id.audioOptionsLayoutAfter)
        requireViewById<TextView>(audioOptionsLayout, R.id.record_audio_text)
            .setText(R.string.oral_practice_restart_record)
        requireViewById<View>(audioOptionsLayout, R.id.record_audio)
    }

    private val playOriginBeforeView by playOriginBeforeViewLazy
    private val recordBeforeView by recordBeforeViewLazy
    private val playOriginAfterView by playOriginAfterViewLazy
    private val recordAfterView by recordAfterViewLazy

    private val loadingViewLazy = lazy {
        findView<LottieAnimationView>(R.id.d_loading)
    }

    private val loadingView by loadingViewLazy

    /**
     * The player is created on first use by AudioPlayerProvider, and all three play buttons and
     * the record callbacks share this one instance.
     */
    private val audioPlayerLazy =
        lazy(AudioPlayerProvider)

    private val audioPlayer by audioPlayerLazy

    private val evaluatorManagerLazy = lazy(EvaluatorManagerProvider)

    private val evaluatorManager by evaluatorManagerLazy

    /**
     * Each listener is tied to one AudioPlayView, so the button that started playback is the one
     * whose state is updated.
     */
    private val playOriginBeforeListenerLazy = lazy {
        DefaultAudioListener(playOriginBeforeView, null)
    }

    private val playOriginBeforeListener by playOriginBeforeListenerLazy

    private val playOriginAfterListenerLazy = lazy {
        DefaultAudioListener(playOriginAfterView, null)
    }

    private val playOriginAfterListener by playOriginAfterListenerLazy

    private val playUserAudioListenerLazy = lazy {
        DefaultAudioListener(findViewById<AudioPlayView>(R.id.playUserAudioView), null)
    }

    private val playUserAudioListener by playUserAudioListenerLazy

    /**
     * Any language other than ENGLISH, including the default ordinal 0 when the extra is missing,
     * is treated as non-English here.
     */
    private val isEnglishLazy = lazy {
        val language = intent.getIntExtra(ORAL_PRACTICE_LANGUAGE, 0)
        LANG_ENUM.values()[language] == LANG_ENUM.ENGLISH
    }

    private val isEnglish: Boolean by isEnglishLazy

    /**
     * 音频文件路径
     */
    private var audioPath: String = ""

    /**
     * 音频录制起始时间
     */
    private var recordStartMillis = 0L

    /**
     * 音频录制结束/评测开始时间
     */
    private var recordEndMillis = 0L

    /**
     * 录制时间结束监听
     */
    private val recordStopListenerLazy = lazy {
        // Called by the recorder when it stops on its own. The value 4097 leads only to
        // resetRecordUi, without calling stopRecording. Any other value calls stopRecording, and
        // the result is then expected to arrive through onFinished.
        VoiceRecordManager.AutoStopListener { seconds ->
            if (seconds == 4097) {
                LogUtils2.logInfo(TAG, "OnMonitorRecordStopListener stop at begin 3s")
                resetRecordUi()
            } else {
                LogUtils2.logInfo(TAG, "OnMonitorRecordStopListener stop at end 1s ")
                stopRecording()
            }
        }
    }

    private val recordStopListener: VoiceRecordManager.AutoStopListener by recordStopListenerLazy

    /**
     * Attached only between attachListeners in startRecording and clearListeners, so callbacks
     * from another screen's recording do not reach this activity.
     */
    private val recordListener = object : RecordTask.RecordListener {
        override fun onProgress(f: Float) {
        }

        // Stores the end time and file path that evaluateRecording relies on, so they must be set
        // before it is called.
        override fun onFinished(audioPath: String, pcmReady: Boolean) {
            recordEndMillis = System.currentTimeMillis()
            this@OralPracticeActivity.audioPath = audioPath
            // If the manager is already flagged as stopped, the flag is only reset. Otherwise
            // stopRecording hides the wave and stops the recorder.
            if (evaluatorManager.isStopped()) {
                evaluatorManager.setStopped(false)
            } else {
                stopRecording()
            }
            // Listeners are detached before the upload starts, so no further recorder callbacks
            // act on this screen while evaluation is in progress.
            clearListeners()
            evaluateRecording()
            BuriedPointReporter.report(this@OralPracticeActivity, BuriedPointType.SPEAKING_ENDRECORDING, null)
        }

        override fun onVolume(f: Float) {
            // Only volumes strictly between 0 and 100 are passed to the wave. Values of 0 or 100
            // and beyond leave it unchanged.
            if (f > 0 && f < 100) {
                findViewById<SineWave>(R.id.audioWave).setValue(f)
            }
        }

        override fun onStart() {
            // If audio is playing when recording begins, that playback is ended first.
            if (audioPlayer.isBusy()) {
                audioPlayer.onPlaybackComplete()
            }
        }

        // Restores the translation area that startRecording faded out, shows the "before" options
        // again and detaches the listeners.
        override fun onError() {
            val container = findViewById<LinearLayout>(R.id.translateContainer)
            ViewCompat.animate(container)
                .alpha(1f)
                .setDuration(200)
                .start()
            resetRecordUi()
            clearListeners()
        }
    }

    /**
     * Created only when showLoginDialog registers it. onDestroy checks isInitialized so that an
     * observer is not created just to be removed.
     */
    private val loginObserverLazy = lazy { LoginListener(this) }

    private val loginObserver by loginObserverLazy

    /**
     * The layout must be set before any findViewById call. Without the info extra nothing else is
     * built until fetchPracticeInfo succeeds, and it finishes the activity on failure.
     */
    override fun customInitialize() {
        setContentView(R.layout.activity_oral_practice_exercise)
        if (hasOralInfo) {
            practiceInfo = intent.getSerializableExtra(ORAL_PRACTICE_EXTRA) as OralPracticeInfo
            setupViews()
        } else {
            fetchPracticeInfo()
        }
    }

    /**
     * Requires practiceInfo. setupSentenceView builds the pager and starts loadDetail, and
     * bindClickListeners resolves the lazy option views.
     */
    private fun setupViews() {
        applyLanguage(practiceInfo.langs)
        setupHeader()
        setupSentenceView()
        bindClickListeners()
        setupSharedTransition()
        findViewById<SineWave>(R.id.audioWave).setMinAmplitude(0.1f)
    }

    private fun setupHeader() {
        findViewById<ImageView>(R.id.backImage).setOnClickListener { finishActivity() }
        val bgImage: SimpleDraweeView = findViewById(R.id.backgroundImage)
        bgImage.setImageURI(practiceInfo.imageUrl)

        findViewById<TextView>(R.id.practiceSource).text = getString(
            R.string.oral_practice_exercise_source,
            practiceInfo.subjectTitle
        )
        // The more-practice link is shown only when the source extra equals SOURCE_HOME.
        if (SOURCE_HOME == intent.getStringExtra(ORAL_SOURCE_EXTRA)) {
            findViewById<LinearLayout>(R.id.morePractice).let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    val lang = LANG_ENUM.values()[
                        intent.getIntExtra(
                            ORAL_PRACTICE_LANGUAGE,
                            0
                        )
                    ]
                    val intent = Intent().apply {
                        putExtra(ORAL_PRACTICE_LANGUAGE, lang.ordinal)
                    }
                    setResult(RESULT_MORE_PRACTICE, intent)
                    finishActivity()
                    BuriedPointReporter.report(
                        this,
                        BuriedPointType.SPEAKING_MOREPRACTICE,
                        HashMap(mapOf("lang" to lang.shortName))
                    )
                }
            }
        }
    }

    private fun openRanking() {
        OralPracticeRankingActivity.start(this@OralPracticeActivity, practiceInfo)
    }

    private fun setupSentenceView() {
        // The text is set in a posted runnable, so it is applied after the view has been attached
        // and laid out.
        findViewById<DictSelectTextView>(R.id.sentenceTextView).post {
            findViewById<DictSelectTextView>(R.id.sentenceTextView).text = practiceInfo.sentence
        }
        setupViewPager()
        loadDetail()
    }

    private fun bindClickListeners() {
        // Reporting happens only when playOriginAudio starts a new playback. A click that stops
        // the current playback is not reported.
        playOriginBeforeView.setOnClickListener {
            if (playOriginAudio(playOriginBeforeListener)) {
                BuriedPointReporter.report(this, BuriedPointType.SPEAKING_BEFOREPRON, null)
            }
        }
        recordBeforeView.setOnClickListener {
            startRecording()
            BuriedPointReporter.report(this, BuriedPointType.SPEAKING_RECORDING, null)
        }
        // Tapping the wave ends recording early. The rest of the flow still comes from
        // recordListener.onFinished.
        findViewById<SineWave>(R.id.audioWave).setOnClickListener {
            stopRecording()
        }
        playOriginAfterView.setOnClickListener {
            if (playOriginAudio(playOriginAfterListener)) {
                BuriedPointReporter.report(this, BuriedPointType.SPEAKING_AFTERPRON, null)
            }
        }
        recordAfterView.setOnClickListener {
            startRecording()
            BuriedPointReporter.report(this, BuriedPointType.SPEAKING_RERECORDING, null)
        }
        // The user's own recording is played from the evaluation result, or from the stored
        // evaluation if there is no new result.
        findViewById<AudioPlayView>(R.id.playUserAudioView).let {
            it.setOnClickListener {
                if (playUserAudio()) {
                    BuriedPointReporter.report(this, BuriedPointType.SPEAKING_PLAY, null)
                }
            }
        }
    }

    /**
     * The tab layout is tied to the pager, and TabSwitchListener gets the same adapter instance
     * that the pager uses.
     */
    private fun setupViewPager() {
        val adapter = TransAdapter()
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<CustomTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<CustomTabLayout>(R.id.tabLayout).setPageChangeListener(
            TabSwitchListener(
                adapter,
                this@OralPracticeActivity
            )
        )

        // 已完成或已评测的练习直接进入“得分情况”
        if (!practiceInfo.isEvaluate && practiceInfo.exercise?.done == true && isEnglish) {
            // For English, a practice marked done but not evaluated opens directly on the score
            // tab. The next check does the same for evaluated practices. Without animation the
            // page switches immediately.
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(TAB_SCORE_INDEX, false)
        }
        if (practiceInfo.isEvaluate && isEnglish) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(TAB_SCORE_INDEX, false)
        }

        // Non-English practices have only two tabs, so the tab strip width is set to 150 dp.
        if (!isEnglish) {
            val params = findViewById<CustomTabLayout>(R.id.tabLayout).layoutParams
            params.width = dpToPx(150)
            findViewById<CustomTabLayout>(R.id.tabLayout).layoutParams = params
        }
    }

    /**
     * Called once per inflated translation page. The posted call fills the text from
     * practiceDetail if it has already arrived. Otherwise showTranslationAndPoint fills it later.
     */
    private fun bindTranslate(view: View) {
        translateText =
            requireViewById<TextView>(view, R.id.oral_practice_translate_text)
        view.post {
            setTranslateText()
        }
    }

    private fun setTranslateText() {
        translateText?.text = practiceDetail?.trans
    }

    /**
     * Leaves the default explanation text visible. Only showTranslationAndPoint hides it.
     */
    private fun setExplanationText() {
        explanationText?.text = practiceDetail?.sentencePoint
    }

    /**
     * Stores both explanation views so that showTranslationAndPoint can swap the placeholder for
     * the real point text when it arrives.
     */
    private fun bindExplanation(view: View) {
        explanationText = requireViewById<TextView>(
            view,
            R.id.oral_practice_explanation_text
        )
        explanationDefaultText = requireViewById<TextView>(
            view,
            R.id.oral_practice_explanation_default_text
        )
        view.post {
            setExplanationText()
        }
    }

    /**
     * Stores the ranking page views and redraws immediately from any rankListInfo already
     * received.
     */
    private fun bindTopUsers(view: View) {
        topUsersLayout = view.findViewById(R.id.topUsersLayout)
        topUsersEmpty = view.findViewById(R.id.topUsersEmpty)
        moreView = view.findViewById<RelativeLayout>(R.id.moreView)
        moreRedDot = view.findViewById<ImageView>(R.id.moreRedDot)
        refreshRankList()
    }

    /**
     * The new result from this session is preferred over the stored evaluation. If both are null
     * the score view keeps its initial state until a result arrives.
     */
    private fun bindEvalScore(view: View) {
        evalScoreView =
            requireViewById<EvalScoreView>(view, R.id.eval_score_layout)
        (evaluationResult?.evalInfo
            ?: evaluationDetail?.evalInfo)?.let { info ->
            evalScoreView?.showScoreMap(
                info.score,
                info.accuracy,
                info.fluency,
                info.integrity
            )
        }
    }

    /**
     * Does nothing until an evaluation result exists, because sharing needs this session's result.
     */
    private fun shareResult() {
        evaluationResult?.let {
            OralPracticeShareActivity.start(
                this@OralPracticeActivity,
                practiceInfo,
                it
            )
        }
    }

    /**
     * The shared-element enter transition is a Fresco bounds transition that uses CENTER_CROP at
     * both ends, and no return transition is set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupSharedTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        val scaleType = ScalingUtils.ScaleType.CENTER_CROP
        val bounds: TransitionSet = DraweeTransition.createTransitionSet(scaleType, scaleType)
        window.sharedElementEnterTransition = bounds
        window.sharedElementReturnTransition = null
    }

    /**
     * When practiceDetail already exists (the fetch-by-id path), no request is made and the UI is
     * filled straight away. In both cases the stored evaluation is loaded only after the detail,
     * because it needs the exercise id. The ranking request runs in parallel.
     */
    fun loadDetail() {
        if (practiceDetail == null) {
            OralPracticeApi.getPracticeDetail(practiceInfo.tid, object :
                RestVolleyCallback<OralPracticeDetailRspModel>() {
                override fun onSuccess(
                    statusCode: Int,
                    data: OralPracticeDetailRspModel?,
                    headers: Map<String, String>?,
                    fromNet: Boolean,
                    seq: Long,
                    attachment: String?
                ) {
                    practiceDetail = data?.data
                    showTranslationAndPoint()
                    loadEvalDetail()
                }

                override fun onFail(
                    statusCode: Int,
                    data: OralPracticeDetailRspModel?,
                    headers: Map<String, String>?,
                    fromNet: Boolean,
                    seq: Long,
                    attachment: String?
                ) {
                    LogUtils2.logErrorWithStack(
                        "TAG_NET_FAIL", "onFail ..." +
                                " statusCode $statusCode" +
                                " , $data" +
                                " message : ${data?.message}",
                        exception
                    )
                    // A failed detail request leaves the screen in its idle recording state, with
                    // the "before" options visible.
                    resetRecordUi()
                }
            })
        } else {
            showTranslationAndPoint()
            loadEvalDetail()
        }

        fetchRanking()
    }

    /**
     * A null translation shows a fallback string. An empty sentence point leaves the explanation
     * placeholder visible.
     */
    private fun showTranslationAndPoint() {
        translateText?.text =
            if (practiceDetail?.trans != null) {
                practiceDetail?.trans
            } else {
                getString(R.string.oral_oractice_no_translation)
            }
        if (!TextUtils.isEmpty(practiceDetail?.sentencePoint)) {
            explanationText?.text = practiceDetail?.sentencePoint
            explanationDefaultText?.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns without a request when the detail has no exercise id, so the option bars keep their
     * layout defaults.
     */
    private fun loadEvalDetail() {
        val id = practiceDetail?.exercise?.id ?: return
        OralPracticeApi.getEvalDetail(
            practiceInfo.tid,
            id,
            object : RestVolleyCallback<OralPracticeEvalDetailRspModel>() {
                override fun onSuccess(
                    statusCode: Int,
                    data: OralPracticeEvalDetailRspModel?,
                    headers: Map<String, String>?,
                    fromNet: Boolean,
                    seq: Long,
                    attachment: String?
                ) {
                    evaluationDetail = data?.data
                    showEvalResultFromDetail()
                }

                override fun onFail(
                    statusCode: Int,
                    data: OralPracticeEvalDetailRspModel?,
                    headers: Map<String, String>?,
                    fromNet: Boolean,
                    seq: Long,
                    attachment: String?
                ) {
                    LogUtils2.logErrorWithStack(
                        "TAG_NET_FAIL", "onFail ..." +
                                " statusCode $statusCode" +
                                " , $data" +
                                " message : ${data?.message}",
                        exception
                    )
                    resetRecordUi()
                }
            }
        )
    }

    /**
     * The id 0 is also the missing-extra default, so the activity closes at once. Either callback
     * of the request finishes the activity on error.
     */
    private fun fetchPracticeInfo() {
        val practiceId = intent.getIntExtra(ORAL_PRACTICE_TID, 0)
        if (practiceId == 0) {
            finish()
            return
        }
        OralPracticeApi.getPracticeDetail(practiceId, object :
            RestVolleyCallback<OralPracticeDetailRspModel>() {
            override fun onSuccess(
                statusCode: Int,
                data: OralPracticeDetailRspModel?,
                headers: Map<String, String>?,
                fromNet: Boolean,
                seq: Long,
                attachment: String?
            ) {
                if (data?.data == null) {
                    ToastUtils.showText(this@OralPracticeActivity, getString(R.string.word_empty_server_error))
                    finish()
                    return
                } else {
                    practiceDetail = data.data
                    // practiceInfo is rebuilt from the detail, and the detail is kept, so
                    // loadDetail later reuses it instead of requesting it again.
                    practiceInfo =
                        OralPracticeInfo.from(practiceDetail as OralPracticeDetailRspModel.PracticeDetail)
                    setupViews()
                }
            }

            override fun onFail(
                statusCode: Int,
                data: OralPracticeDetailRspModel?,
                headers: Map<String, String>?,
                fromNet: Boolean,
                seq: Long,
                attachment: String?
            ) {
                LogUtils2.logErrorWithStack(
                    "TAG_NET_FAIL", "onFail ..." +
                            " statusCode $statusCode" +
                            " , $data" +
                            " message : ${data?.message}",
                    exception
                )

                ToastUtils.showText(this@OralPracticeActivity, getString(R.string.word_empty_server_error))
                finish()
            }
        })
    }

    /**
     * isBetter is passed on to refreshRankList, where it shows the red dot on "more". Only
     * showEvaluationResult passes true.
     */
    private fun fetchRanking(isBetter: Boolean = false) {
        OralPracticeApi.getRankList(practiceInfo.tid, object :
            RestVolleyCallback<OralPracticeRankRspModel>() {
            override fun onSuccess(
                statusCode: Int,
                data: OralPracticeRankRspModel?,
                headers: Map<String, String>?,
                fromNet: Boolean,
                seq: Long,
                attachment: String?
            ) {
                rankListInfo = data?.data
                refreshRankList(isBetter)
            }

            override fun onFail(
                statusCode: Int,
                data: OralPracticeRankRspModel?,
                headers: Map<String, String>?,
                fromNet: Boolean,
                seq: Long,
                attachment: String?
            ) {
                LogUtils2.logErrorWithStack(
                    "TAG_NET_FAIL", "onFail ..." +
                            " statusCode $statusCode" +
                            " , $data" +
                            " message : ${data?.message}",
                    exception
                )
            }
        })
    }

    /**
     * Nothing is drawn until the ranking page exists. An empty or missing item list leaves the
     * existing views and the empty label as they were.
     */
    private fun refreshRankList(isBetter: Boolean = false) {
        if (topUsersLayout == null) {
            return
        }
        rankListInfo?.items?.let { ranks ->
            if (ranks.isEmpty()) {
                return
            }
            topUsersEmpty?.visibility = View.GONE
            topUsersLayout?.removeAllViews()
            var rank = 0
            // At most TOP_USERS_COUNT entries are shown. For example, with 5 ranked users N is 3,
            // and the views get ranks 1, 2 and 3 at indices 0, 1 and 2.
            val N = Math.min(ranks.size, TOP_USERS_COUNT)
            for (i in 0 until N) {
                val rankUser = ranks[i]
                val rankView = RankItemView(this, 1)
                rankView.setScore(rankUser.score)
                rankView.setAudio(rankUser.audio)
                rankView.setRank(i + 1)
                rankView.setAvatar(Uri.parse(rankUser.avatarUrl))
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only the first entry has no left margin. Later entries are spaced 30 dp apart.
                layoutParams.setMargins(
                    if (rank != 0) dpToPx(30) else 0,
                    0,
                    0,
                    0
                )
                rank++
                topUsersLayout?.addView(rankView, rank - 1, layoutParams)
            }
            // The "more" entry appears only when there are more users than shown, for example 5 >
            // 3. It opens the full ranking and clears the red dot.
            if (ranks.size > TOP_USERS_COUNT) {
                if (isBetter) {
                    moreRedDot?.visibility = View.VISIBLE
                }
                moreView?.visibility = View.VISIBLE
                moreView?.setOnClickListener {
                    openRanking()
                    moreRedDot?.visibility = View.INVISIBLE
                    BuriedPointReporter.report(
                        this,
                        BuriedPointType.SPEAKING_RANKING_MORE,
                        null
                    )
                }
            }
        }
    }

    /**
     * Works as a toggle. If the same URL is already playing it is stopped and the method returns
     * false. Otherwise playback starts and the method returns true. With no media URL it returns
     * false without doing anything.
     */
    private fun playOriginAudio(listener: AudioPlayManager.AudioPlayListener): Boolean {
        val play = practiceInfo.mediaUrl ?: return false
        if (audioPlayer.isBusy() && audioPlayer.currentUrl == play) {
            audioPlayer.onPlaybackComplete()
        } else {
            audioPlayer.playUrl(play, listener)
            return true
        }
        return false
    }

    /**
     * The audio URL comes from this session's result and falls back to the stored evaluation's
     * audio. Tapping while that same URL is playing stops it.
     */
    private fun playUserAudio(): Boolean {
        var play = evaluationResult?.audio
        if (TextUtils.isEmpty(play)) {
            play = evaluationDetail?.audio
        }
        if (!TextUtils.isEmpty(play)) {
            if (audioPlayer.isBusy() && audioPlayer.currentUrl == play) {

                audioPlayer.onPlaybackComplete()
            } else {

                audioPlayer.playUrl(play!!, playUserAudioListener)
                return true
            }
        }
        return false
    }

    override fun onBackPressed() {
        finishActivity()
    }

    /**
     * Stops playback, deletes the local recording and unregisters the login observer if one was
     * created.
     */
    override fun onDestroy() {
        stopAudio()
        deleteAudioFile()
        if (loginObserverLazy.isInitialized()) {
            AccountManager.getInstance().removeListener(loginObserver)
        }
        super.onDestroy()
    }

    private fun stopAudio() {
        if (audioPlayer.isBusy()) {
            audioPlayer.onPlaybackComplete()
        }
    }

    /**
     * Must be called before startWordRecording so that the auto-stop and progress callbacks reach
     * this activity.
     */
    private fun attachListeners() {
        evaluatorManager.setStopListener(recordStopListener)
        evaluatorManager.setCallback(recordListener)
    }

    private fun clearListeners() {
        evaluatorManager.setStopListener(null)
        evaluatorManager.setCallback(null)
    }

    /**
     * Without record permission nothing changes. Otherwise the wave replaces both option bars, the
     * listeners are attached, recording starts for the practice id, and the translation area fades
     * out.
     */
    private fun startRecording() {
        if (!evaluatorManager.checkActivityRecordPermission(this)) {
            return
        }
        findViewById<SineWave>(R.id.audioWave).startWave()
        findViewById<LinearLayout>(R.id.audioWaveLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutBefore).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutAfter).visibility = View.INVISIBLE
        loadingView.visibility = View.GONE
        attachListeners()
        evaluatorManager.startWordRecording(null, practiceInfo.tid.toString())
        // The start time is stored for the duration calculation in evaluateRecording.
        recordStartMillis = System.currentTimeMillis()
        ViewCompat.animate(findViewById<LinearLayout>(R.id.translateContainer))
            .alpha(0f)
            .setDuration(200)
            .start()
    }

    /**
     * Only the wave is hidden here. The option bars are restored later by onEvaluateResult,
     * onEvaluateFailed or resetRecordUi, depending on how evaluation ends.
     */
    private fun stopRecording() {
        findViewById<SineWave>(R.id.audioWave).stopWave()
        findViewById<LinearLayout>(R.id.audioWaveLayout).visibility = View.INVISIBLE
        evaluatorManager.stopRecording()
    }

    /**
     * Returns the screen to its idle state: the "before" options are visible, and the wave, the
     * "after" options and the loading view are hidden. The translation area fades back in only if
     * it is not already fully opaque.
     */
    private fun resetRecordUi() {
        findViewById<SineWave>(R.id.audioWave).stopWave()
        findViewById<LinearLayout>(R.id.audioWaveLayout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutBefore).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutAfter).visibility = View.INVISIBLE
        loadingView.visibility = View.GONE

        if (findViewById<LinearLayout>(R.id.translateContainer).alpha != 1f) {
            ViewCompat.animate(findViewById<LinearLayout>(R.id.translateContainer))
                .alpha(1f)
                .setDuration(200)
                .start()
        }
    }

    /**
     * An empty path means nothing has been recorded yet, so there is no file to delete.
     */
    private fun deleteAudioFile() {
        if (!TextUtils.isEmpty(audioPath)) {
            FileUtils2.deleteFile(File(audioPath))
        }
    }

    /**
     * A stored evaluation may arrive while the user is recording, waiting for a score or already
     * viewing a new result. In those cases it is ignored so that it does not overwrite the current
     * state.
     */
    private fun showEvalResultFromDetail() {
        if (findViewById<LinearLayout>(R.id.audioOptionsLayoutAfter).visibility == View.VISIBLE
            || findViewById<LinearLayout>(R.id.audioWaveLayout).visibility == View.VISIBLE
            || loadingView.visibility == View.VISIBLE
        ) {
            return
        }
        if (evaluationDetail == null) {
            resetRecordUi()
            return
        }
        // For English only, the pager jumps to the score tab and the stored scores are drawn. The
        // "after" options are then shown regardless of language.
        if (evaluationDetail?.evalInfo != null && isEnglish) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(TAB_SCORE_INDEX, false)
            evalScoreView?.showScoreMap(
                evaluationDetail?.evalInfo?.score,
                evaluationDetail?.evalInfo?.accuracy,
                evaluationDetail?.evalInfo?.fluency,
                evaluationDetail?.evalInfo?.integrity
            )
        }
        findViewById<SineWave>(R.id.audioWave).stopWave()
        findViewById<LinearLayout>(R.id.audioWaveLayout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutBefore).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutAfter).visibility = View.VISIBLE
        loadingView.visibility = View.GONE
    }

    /**
     * 开始评测
     * 包括检查音频时长、更新UI、发起网络请求等操作
     */
    private fun evaluateRecording() {
        // Recordings whose peak volume is below 40, or that have no file path, are rejected as
        // silent. No upload is made.
        val peakVolume = evaluatorManager.peakVolume
        if (peakVolume < 40f || TextUtils.isEmpty(audioPath)) {
            resetRecordUi()
            ToastUtils.showTextRes(
                this@OralPracticeActivity,
                R.string.voice_evaluate_error_voiceless
            )
            return
        }
        try {
            // Files whose reported size is under 256 are also rejected as silent and reported. An
            // exception while reading the size is ignored and the upload proceeds.
            if (FileUtils2.getFileSize(audioPath, 1) < 256.0) {
                resetRecordUi()
                ToastUtils.showTextRes(
                    this@OralPracticeActivity,
                    R.string.voice_evaluate_error_voiceless
                )
                LogUtils2.reportMessage("SmallEvaluateException")
                return
            }
        } catch (e: Exception) {
        }
        loadingView.visibility = View.VISIBLE
        // The duration is rounded down to whole seconds plus one. For example, 2500 ms gives 2 + 1
        // = 3 seconds.
        val durationSeconds = ((recordEndMillis - recordStartMillis) / 1000 + 1).toInt()
        OralPracticeApi.uploadEvalAudio(
            practiceInfo.tid,
            durationSeconds,
            audioPath,
            object :
                RestVolleyCallback<OralPracticeEvalResultRspModel>() {
                override fun onSuccess(
                    statusCode: Int,
                    data: OralPracticeEvalResultRspModel?,
                    headers: Map<String, String>?,
                    fromNet: Boolean,
                    seq: Long,
                    attachment: String?
                ) {
                    LogUtils2.logInfo(
                        TAG,
                        "evaluate onSuccess " + statusCode + " " + attachment
                    )
                    // A success callback with no data is treated the same as a network failure,
                    // and the server message, or an empty string, is logged.
                    evaluationResult = data?.data
                    if (evaluationResult != null) {
                        onEvaluateResult()
                    } else {
                        val msg =
                            if (data != null) {
                                data.message ?: ""
                            } else {
                                ""
                            }
                        LogUtils2.logError(simpleNameOf(), "evaluate $msg")
                        onEvaluateFailed()
                    }
                }

                override fun onFail(
                    statusCode: Int,
                    data: OralPracticeEvalResultRspModel?,
                    headers: Map<String, String>?,
                    fromNet: Boolean,
                    seq: Long,
                    attachment: String?
                ) {
                    LogUtils2.logErrorWithStack(
                        "TAG_NET_FAIL", "${simpleNameOf()} evaluate onFail ..." +
                                " statusCode $statusCode" +
                                " , $data" +
                                " message : ${data?.message}",
                        exception
                    )
                    onEvaluateFailed()
                }
            })
    }

    /**
     * Shows the network error toast and returns to the idle record state, so the user can record
     * again.
     */
    private fun onEvaluateFailed() {
        LogUtils2.logError(simpleNameOf(), "onEvaluateFailed")
        ToastUtils.showTextRes(
            this,
            R.string.voice_evaluate_error_poorNet_error
        )
        resetRecordUi()
        LogUtils2.reportMessage("EvaluateException")
    }

    /**
     * Shows the "after" option bar, which plays the user's audio and offers a re-record.
     */
    private fun onEvaluateResult() {
        // 显示“播放评测语音”和“重录”
        ViewCompat.animate(findViewById<LinearLayout>(R.id.translateContainer))
            .alpha(1f)
            .setDuration(200)
            .start()
        findViewById<SineWave>(R.id.audioWave).stopWave()
        findViewById<LinearLayout>(R.id.audioWaveLayout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutBefore).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.audioOptionsLayoutAfter).visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        // RESULT_OK with the tid is set only for a practice that was neither evaluated nor done
        // before. A later call to showEvaluationResult may replace it with RESULT_EVALUATED.
        if (!practiceInfo.isEvaluate && practiceInfo.exercise?.done != true) {
            val intent = Intent().apply {
                putExtra(ORAL_PRACTICE_TID, practiceInfo.tid)
            }
            setResult(Activity.RESULT_OK, intent)
        }
        // As in showEvalResultFromDetail, the score tab and score map are updated only for English
        // results that include evalInfo.
        if (evaluationResult?.evalInfo != null && isEnglish) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(TAB_SCORE_INDEX, false)
            LogUtils2.logInfo(TAG, "onEvaluateResult has eval info")
            evalScoreView?.showScoreMap(
                evaluationResult?.evalInfo?.score,
                evaluationResult?.evalInfo?.accuracy,
                evaluationResult?.evalInfo?.fluency,
                evaluationResult?.evalInfo?.integrity
            )
        }
        showEvaluationResult()
    }

    /**
     * The activity may already be closing when the upload returns, so no dialog is shown then.
     */
    private fun showEvaluationResult() {
        if (isFinishing || isDestroyed) {
            return
        }
        val result = evaluationResult ?: return
        // On the first result, bestScore is taken from the stored evaluation. If there is none it
        // stays 0, and any score then counts as higher at the end.
        if (bestScore == 0) {
            bestScore = evaluationDetail?.evalInfo?.score?.roundToInt() ?: 0
        }
        // A result without a score, or one not flagged as better, ends the method here. No dialog
        // appears and the best score and result code are left unchanged.
        val score = result.evalInfo?.score?.roundToInt() ?: return
        val betterThan = result.betterCount
        if (!result.isBetter) {
            return
        }
        // Users who are not logged in, or are guests, get the login prompt instead of a rank or
        // medal dialog.
        if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance()
                .userInfo.isGuest
        ) {
            showLoginDialog()
        } else if (shouldShowRankDialog(betterThan, bestScore)) {
            showBadgeDialog(betterThan, score, result.ranking)
            fetchRanking(true)
        } else if (score > 60) {
            showRankDialog(score, evaluationResult?.ranking ?: 0)
            fetchRanking(true)
        }
        // The best score is updated after the dialog choice, so the medal check uses the previous
        // best. For example, with a previous best of 55 and a new score of 80, the check uses 55
        // and bestScore becomes 80.
        if (score > bestScore) {
            bestScore = score
        }
        if (!hasOralInfo) {
            val intent = Intent().apply {
                putExtra(ORAL_PRACTICE_TID, practiceInfo.tid)
            }
            setResult(RESULT_EVALUATED, intent)
        }
    }

    /**
     * The result depends on both the medal condition for betterThan and the previous best score
     * being below RANK_SCORE_THRESHOLD.
     */
    private fun shouldShowRankDialog(betterThan: Int, bestScore: Int): Boolean {
        return OralPracticeMedalDialog.isMedalCondition(betterThan) && bestScore < RANK_SCORE_THRESHOLD
    }


    /**
     * Cancel opens the history screen, confirm opens medal sharing, and close only reports the
     * event.
     */
    private fun showBadgeDialog(betterThan: Int, score: Int, ranking: Int) {
        val dialog = OralPracticeMedalDialog(this, betterThan, score, ranking)
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                startActivity<OralPracticeHistoryActivity>()
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_BADGE,
                    null
                )
            }

            override fun onConfirm(dialog: CallbackDialog) {
                super.onConfirm(dialog)
                MedalShareActivity.start(this@OralPracticeActivity, betterThan, 1)
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_SHOW,
                    null
                )
            }

            override fun onClose(dialog: CallbackDialog) {
                super.onClose(dialog)
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_CLOSE,
                    null
                )
            }
        }
        dialog.show()
    }

    /**
     * Cancel opens the full ranking and clears the red dot, confirm shares this session's result,
     * and close only reports the event.
     */
    fun showRankDialog(score: Int, ranking: Int) {
        val dialog = EvalScoreDialog(this, score, ranking)
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                openRanking()
                moreRedDot?.visibility = View.INVISIBLE
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_RANKING,
                    null
                )
            }

            override fun onConfirm(dialog: CallbackDialog) {
                super.onConfirm(dialog)
                shareResult()
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_SHOW,
                    null
                )
            }

            override fun onClose(dialog: CallbackDialog) {
                super.onClose(dialog)
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_CLOSE,
                    null
                )
            }
        }
        dialog.show()
    }

    /**
     * The dialog cannot be dismissed with a close icon because it is hidden. Confirm opens the
     * login flow.
     */
    private fun showLoginDialog() {
        val dialog = SimpleAlertDialog(this)
        dialog.setLeftButtonText(getString(R.string.login_later))
        dialog.setRightButtonText(getString(R.string.login_now))
        dialog.setCloseVisibility(View.GONE)
        dialog.setTopImage(R.drawable.pic_oral_practice_rank_popup)
        dialog.setTopImageBgHeight(dip(90))
        dialog.setTitleText(getString(R.string.voice_evaluation_congratulation))
        dialog.setContentText(getString(R.string.voice_evaluating_result_goto_list_not_login_msg))
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_LATER,
                    null
                )
            }

            override fun onConfirm(dialog: CallbackDialog) {
                super.onConfirm(dialog)
                PrivacyPolicyHelper.openLogin(this@OralPracticeActivity)
                BuriedPointReporter.report(
                    this@OralPracticeActivity,
                    BuriedPointType.SPEAKING_AWARD_LOGIN,
                    null
                )
            }
        }
        dialog.show()
        // The login observer is registered each time this dialog opens, and onDestroy removes it.
        AccountManager.getInstance().addListener(loginObserver)
    }

    /**
     * Caches each inflated page in tabViews, so every page is inflated and bound only once for the
     * adapter's lifetime.
     */
    inner class TransAdapter : PagerAdapter() {
        private val inflaterLazy = lazy(InflaterProvider(this@OralPracticeActivity))
        val inflater by inflaterLazy
        private val tabViews = SparseArray<View>()

        /**
         * Maps each page position to a fixed key. Positions outside the four tabs map to an empty
         * string.
         */
        fun getTabKey(position: Int): String {
            return when (position) {
                TAB_TRANS_INDEX -> "trans"
                TAB_NOTE_INDEX -> "note"
                TAB_SCORE_INDEX -> "score"
                TAB_RANKING_INDEX -> "ranking"
                else -> ""
            }
        }

        /**
         * Stores the page's views in the activity fields and fills them from any data already
         * loaded.
         */
        fun bindTab(view: View, position: Int) {
            when (position) {
                TAB_TRANS_INDEX -> bindTranslate(view)
                TAB_NOTE_INDEX -> bindExplanation(view)
                TAB_SCORE_INDEX -> bindEvalScore(view)
                TAB_RANKING_INDEX -> bindTopUsers(view)
                else -> {
                }
            }
        }

        override fun getCount(): Int {
            return if (isEnglish) MAX_TAB_COUNT else MIN_TAB_COUNT
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * The first visit inflates and binds the page. Later visits re-add the cached view. Any
         * position other than the first three uses the top-users layout.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = tabViews.get(position)
            if (view == null) {
                view = inflater.inflate(
                    when (position) {
                        TAB_TRANS_INDEX -> R.layout.include_oral_practice_translate_text
                        TAB_NOTE_INDEX -> R.layout.include_oral_practice_explanation_text
                        TAB_SCORE_INDEX -> R.layout.include_oral_practice_evaluate_score_map
                        else -> R.layout.include_oral_practice_top_users
                    },
                    container,
                    false
                )
                container.addView(view)
                bindTab(view, position)
                tabViews.put(position, view)
            } else {
                container.addView(view)
            }
            return view
        }

        /**
         * Removes the view from the pager but keeps it in tabViews, so the activity's view fields
         * remain valid while the page is off-screen.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Titles follow the same index mapping as instantiateItem. Unknown positions get an empty
         * title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                TAB_TRANS_INDEX -> {
                    getString(R.string.oral_oractice_sub_title_1)
                }
                TAB_NOTE_INDEX -> getString(R.string.oral_oractice_sub_title_2)
                TAB_SCORE_INDEX -> getString(R.string.oral_oractice_sub_title_3)
                TAB_RANKING_INDEX -> getString(R.string.oral_oractice_sub_title_4)
                else -> ""
            }
        }
    }

    override fun lightStatusBar(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return 0
    }
}
