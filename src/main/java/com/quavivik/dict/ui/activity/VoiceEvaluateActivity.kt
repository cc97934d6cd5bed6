/*
 * Records the user saying one word, uploads the recording for scoring, draws the total score and a
 * bar per subword, then syncs the score to a ranking service and shows ranking, medal or login
 * prompts. onCreate registers the login observer and resets the shared VoiceRecordManager; a
 * record tap binds this screen's listeners to it, and recordCallback.onFinished hands the file to
 * postEvaluate. A successful score feeds syncEvaluateResult, whose answer drives the score label,
 * checkRankingUpdate and, from there, a fresh fetchTopRanking. State flows through wordEntry,
 * recordPath, evaluateModel and syncModel, plus the static pronounce and evalStatus in the
 * companion, which this class only reads or writes at launch. Recording needs a non-null
 * wordEntry, so startRecording refuses until one is present.
 */
package com.quavivik.dict.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.bean.WordPronounce
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl
import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRequest
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRspModel
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.framework.manager.VoiceRecordManager
import com.quavivik.dict.media.RecordTask
import com.quavivik.dict.ui.dialog.CallbackDialog
import com.quavivik.dict.ui.dialog.EvalRankMedalDialog
import com.quavivik.dict.ui.dialog.EvalScoreDialog
import com.quavivik.dict.ui.dialog.LoginAlertDialog
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.ui.widget.RankItemView
import com.quavivik.dict.ui.widget.SineWave
import com.quavivik.dict.ui.widget.WordVoiceLayout
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.PreferenceHelper2
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.ResponseCallback

import java.util.Collections
import java.util.Date

class VoiceEvaluateActivity : BasicActivity(), View.OnClickListener {
    /**
     * The word being practised; taken from the "wordEntry" extra, otherwise null while
     * fetchWordEntry looks it up. startRecording refuses to record while it is null, and the
     * upload, sync, share and ranking code dereference it with !!.
     */
    internal var wordEntry: WordEntry? = null
    /**
     * Path of the last finished recording, written by recordCallback.onFinished and read by
     * postEvaluate and by the play-back button.
     */
    private var recordPath: String? = null
    /**
     * Word text from the EXTRA_WORD extra; used as the title and as the upload word whenever
     * wordEntry has no headword.
     */
    private var wordText: String? = null
    /**
     * Optional "mPron" extra; passed to the word lookup and, when non-empty, to the pronunciation
     * widget as "wordExt".
     */
    internal var pronunciation: String? = null
    /**
     * Size of the full ranking list before it is cut to TOP_RANK_COUNT, so each RankItemView can
     * show the overall total.
     */
    private var superListCount: Int = 0
    /**
     * First local pronunciation value from pronounce, or "" when that value is null; stays null
     * when pronounce has no local pronunciations. Sent to the ranking items and the full list.
     */
    internal var localPronValue: String? = null
    //用户排名
    private var ranking: Int = 0
    /**
     * Latest ranking data; overwritten by both the post-score sync and fetchTopRanking, so
     * whichever answer arrives last wins.
     */
    private var syncModel: EvaluateSyncRspModel.EvaluateSyncModel? = null
    /**
     * Last successful scoring result, null until one arrives. currentScore, the polish button and
     * the login re-sync all read it.
     */
    private var evaluateModel: EvaluateRspModel.EvaluateModel? = null

    /**
     *是否显示了排名奖励
     */
    private var isRankAward: Boolean = false
    /**
     * Inflated from the ViewStub in onCreate only while the DOTANIMATION_CAN_SHOW preference is
     * true, so it may stay null; onResume and the total-ranking tap hide it.
     */
    private var dotAnimationView: View? = null

    /**
     * Score of the current result as an Int, or 0 when no result has arrived yet.
     */
    private val currentScore: Int
        get() = evaluateModel?.score?.toInt() ?: 0

    /**
     * 获取音频播放
     */
    private val audioPlayer: AudioPlayManager by lazy {
        AudioPlayManager.getInstance()
    }
    /**
     * Lazy so the playAudio lookup happens on first playback, after setContentView has built the
     * layout; an eager lookup at construction would find no view.
     */
    private val playListener by lazy {
        val playView: AudioPlayView = findViewById(R.id.playAudio)
        DefaultAudioListener(playView, null)
    }

    /**
     * Lazy so onCreate's addListener and onDestroy's removeListener use the same instance.
     */
    private val loginObserver by lazy {
        LoginObserver()
    }

    /**
     * On login the last result, if any, is sent again through syncEvaluateResult, so a score made
     * while logged out still reaches the ranking service; logout and account changes are only
     * logged.
     */
    private inner class LoginObserver : AccountManager.AccountListener {
        override fun onLogin(userInfo: UserInfo) {
            LogUtils2.logDebug(simpleNameOf(this), "onLogin")
            evaluateModel?.let {
                syncEvaluateResult(it)
            }
        }

        override fun onLogout() {
            LogUtils2.logDebug(simpleNameOf(this), "onLogout")
        }

        override fun onModifyAccount(userInfo: UserInfo) {
            LogUtils2.logDebug(simpleNameOf(this), "onModifyAccount")
        }
    }

    /**
     * Held through getInstance, so its listener slots and flags are not owned by this activity;
     * listeners are bound before each recording and cleared on finish, error or an offline stop.
     */
    private val evalManager by lazy {
        val evalManager = VoiceRecordManager.getInstance()
        evalManager
    }

    /**
     * Mirrors the children added to topPronGroup; recording disables them and resetRecordUi
     * enables them again. updateTopRanking clears it together with the row.
     */
    private val rankItemViews = ArrayList<RankItemView>()
    /**
     * Receives the sorted subword list of each new result in addResultHead.
     */
    private val evaluateSource = EvaluateRspModel.EvaluateSoucre()
    /**
     * Transcoded audio address from the scoring answer, "" when absent; sent with the sync
     * request.
     */
    private var audioUrl = ""
    /**
     * Stop code 4097 restores the idle screen through resetRecordView; any other code hides the
     * wave and shows the loading layer through resetRecordUi(true).
     */
    private val evalListener = VoiceRecordManager.AutoStopListener {
        if (it == 4097) {
            resetRecordView()
        } else {
            resetRecordUi(true)
        }
    }

    /**
     * Called in startRecording before startWordRecording, so the stop listener and callback are in
     * place when recording begins.
     */
    private fun bindEvalListeners() {
        evalManager.setStopListener(evalListener)
        evalManager.setCallback(recordCallback)
    }

    /**
     * Both slots are set to null, so a later stop or finish from the manager no longer reaches
     * this screen.
     */
    private fun unbindEvalListeners() {
        evalManager.setStopListener(null)
        evalManager.setCallback(null)
    }

    /**
     * Receives recording events from the manager while bound; onFinished is where recording hands
     * over to scoring.
     */
    private val recordCallback = object : RecordTask.RecordListener {
        override fun onProgress(progress: Float) {
        }

        // On a recording error the listeners are unbound; the UI is left as it is.
        override fun onError() {
            unbindEvalListeners()
        }

        // The path is stored before postEvaluate because the upload reads recordPath. If the
        // manager reports stopped, recording or user-stopped, auto-stop is turned off; otherwise
        // the recording UI is reset without loading. The "way" property is read after that, so it
        // is "1" whenever the first branch ran and "0" only when auto-stop was still on.
        override fun onFinished(path: String, success: Boolean) {
            recordPath = path
            postEvaluate()
            if (evalManager.isStopped || evalManager.isRecording || evalManager.isUserStopped)
                evalManager.isAutoStopEnabled = false
            else {
                resetRecordUi(false)
            }
            unbindEvalListeners()
            val properties = HashMap<String, String>()
            properties["way"] = if (evalManager.isAutoStopEnabled) {
                "0"
            } else {
                "1"
            }
            BuriedPointReporter.reportEvent(
                this@VoiceEvaluateActivity,
                BuriedPointType.WORDREADING_ENDRECORDING, properties
            );
        }

        // Any playback still running is ended as recording starts.
        override fun onStart() {
            if (audioPlayer.isBusy) {
                audioPlayer.onPlaybackComplete()
            }
        }

        // Only levels strictly between 0 and 100 move the wave; for example 0 or 120 are dropped
        // and 35.5 is drawn.
        override fun onVolume(db: Float) {
            if (db > 0f && db < 100f) {
                findViewById<SineWave>(R.id.recordWave).setValue(db)
            }
        }
    }

    /**
     * Reads the launch extras and fills the title, the pronunciation widget and wordEntry; an
     * empty word makes finishActivity close the screen.
     */
    private fun initWidgetsData() {
        wordText = intent.getStringExtra(EXTRA_WORD)
        pronunciation = intent.getStringExtra("mPron")
        val paramWordEntry = intent.getParcelableExtra<WordEntry>("wordEntry")
        if (TextUtils.isEmpty(wordText)) {
            LogUtils2.logError("initWidgetsData", "this word is null !!!")
            finishActivity()
        }

        // Without an entry in the intent the word is looked up by text; with one, it is used as
        // is.
        if (paramWordEntry == null) {
            fetchWordEntry()
        } else {
            wordEntry = paramWordEntry
        }

        // Only an intent entry with a headword shows that headword and fetches the ranking here;
        // otherwise the plain word text becomes the title.
        if (!TextUtils.isEmpty(paramWordEntry?.headword)) {
            findViewById<TextView>(R.id.wordText).text = paramWordEntry?.headword
            fetchTopRanking()
        } else
            findViewById<TextView>(R.id.wordText).text = wordText

        if (pronounce != null && pronounce!!.localPronounces != null && !pronounce!!.localPronounces!!.isEmpty())
            localPronValue = pronounce?.localPronounces?.get(0)?.value ?: ""

        // Offline, the pronunciation widget is set up with its audio icon disabled; checkNetwork
        // has already shown a toast and reset the record view.
        if (!checkNetwork()) {
            findViewById<WordVoiceLayout>(R.id.wordPron).setShowAudioIconEnable(false)
            pronounce?.let {
                findViewById<WordVoiceLayout>(R.id.wordPron).setup(
                    it
                )
            }
        }
        // Runs after the offline branch, so the widget is set up once more with its width limit
        // and the word parameters.
        setupWordVoiceLayout()
    }

    /**
     * Every button routes to onClick; the pronunciation widget has its own language listener.
     */
    private fun bindClickListeners() {
        findViewById<ImageButton>(R.id.evalClose).setOnClickListener(this)
        findViewById<ImageButton>(R.id.startRecord).setOnClickListener(this)
        findViewById<SineWave>(R.id.recordWave).setOnClickListener(this)
        findViewById<TextView>(R.id.restartRecord).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.playRecord).setOnClickListener(this)
        findViewById<TextView>(R.id.getBetterPron).setOnClickListener(this)
        findViewById<TextView>(R.id.evalShare).setOnClickListener(this)
        (findViewById<View>(R.id.moreView)).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.evalTotalRanking).setOnClickListener(this)//最全排行榜
        // Label "英" reports the British event; any other non-empty label reports the American one,
        // and an empty label reports nothing.
        findViewById<WordVoiceLayout>(R.id.wordPron).setOnUserClickLanguageListener {
            LogUtils2.logDebug("language",it)
            if (!TextUtils.isEmpty(it)) {
                val evId = if (it == "英") {
                    BuriedPointType.WORDREADING_BRITISH
                } else {
                    BuriedPointType.WORDREADING_AMERICA
                }
                BuriedPointReporter.reportEvent(this, evId, null)
            }
        }
    }

    /**
     * Taps are dropped when isThrottled(600) returns true, before any case below runs.
     */
    override fun onClick(v: View) {
        if (DictAppUtils.isThrottled(600)) {
            return
        }
        val properties = HashMap<String, String>()
        when (v.id) {
            R.id.evalClose -> {
                finishActivity()
            }
            R.id.evalShare -> {
                shareEvaluation("challenge")
            }
            // Start and restart share the same path, which re-checks wordEntry and the record
            // permission each time.
            R.id.startRecord, R.id.restartRecord -> startRecording()
            R.id.evalTotalRanking -> {
                //最全排行榜
                BuriedPointReporter.reportEvent(
                    this,
                    BuriedPointType.SPEAKING_RANKING,
                    hashMapOf("source" to "word_wordreading")
                );
                // Writing false keeps onCreate from inflating the dot animation later and makes
                // onResume hide it.
                PreferenceHelper2.putBoolean(this, "statistics_config", "DOTANIMATION_CAN_SHOW",false);
                VoiceEvaluateTotalRankActivity.start(this)
                if(null != dotAnimationView){
                    dotAnimationView!!.visibility = View.GONE;
                }
            }
            R.id.moreView -> {
                BuriedPointReporter.reportEvent(
                    this,
                    BuriedPointType.WORDREADING_EXPRANKS,
                    null
                )
                openSuperUserList()
            }
            R.id.playRecord -> {

                // Play-back needs network even though the file is local; checkNetwork also toasts
                // and resets the record view when offline.
                if (!checkNetwork()) {
                    return
                }
                findViewById<SineWave>(R.id.recordWave).isEnabled = true;
                val path = recordPath

                // Acts as a toggle: tapping while the player is idle plays the recording, tapping
                // while it is busy stops it. No recording yet means nothing happens.
                if (!TextUtils.isEmpty(path)) {
                    if (!audioPlayer.isBusy) {
                        BuriedPointReporter.reportEvent(
                            this,
                            BuriedPointType.WORD_WORDREADING_PLAY,
                            null
                        )
                        audioPlayer.playLocalFile(path!!, playListener)
                    } else {
                        audioPlayer.onPlaybackComplete()
                    }
                }
            }
            // Tapping the wave is the user's manual stop.
            R.id.recordWave -> {
                // Offline, the listeners are removed before stopping and cancelling, so no
                // onFinished arrives and nothing is uploaded.
                if (!checkNetwork()) {
                    unbindEvalListeners()
                    evalManager.stopRecording()
                    evalManager.cancelRecording()
                    return
                }
                // Online, the manager is told the user stopped, the wave is disabled against a
                // second tap, and the loading layer is shown while the upload runs.
                evalManager.onUserStop()
                findViewById<SineWave>(R.id.recordWave).isEnabled = false;
                stopRecordingUi()
                resetRecordUi(true)
            }
            R.id.getBetterPron -> {
                //发音解析
                evaluateModel?.let {
                    VoicePolishStudyActivity.start(this, it.source)
                    BuriedPointReporter.reportEvent(this, BuriedPointType.WORDREADING_POLISH, null)
                }

            }
            else -> {

            }
        }
    }

    /**
     * Sorts the subwords by ascending score in place, the same list addResultHead later draws, and
     * shows the polish button when any subword scores below 85. For example scores 92 and 78 give
     * VISIBLE; 90 and 86 give GONE.
     */
    private fun initIsShowStudyStart(evalModel: EvaluateRspModel.EvaluateModel) {
        if (evalModel.source?.subwords == null) return
        val subWords = evalModel.source.subwords
        subWords.sortBy { subWord ->
            subWord.score
        }
        var leapLower = false
        subWords.forEach {
            if (it.score < 85)
                leapLower = true
        }

        val getBetterView = findViewById<TextView>(R.id.getBetterPron)
        if (leapLower)
            getBetterView.visibility = View.VISIBLE
        else
            getBetterView.visibility = View.GONE
    }

    /**
     * Caps the pronunciation widget at the screen width minus 24dp, sets it up from pronounce and
     * passes the word and, if present, the pronunciation as parameters.
     */
    private fun setupWordVoiceLayout() {
        findViewById<WordVoiceLayout>(R.id.wordPron).setMaxWidth(
            DictAppUtils.getScreenWidth(this) -
                    DictAppUtils.dpToPx(this@VoiceEvaluateActivity, 24F).toInt()
        )
        pronounce?.let {
            findViewById<WordVoiceLayout>(R.id.wordPron).setup(
                it
            )
        }
        findViewById<WordVoiceLayout>(R.id.wordPron).putParam("word", wordText);
        if (!TextUtils.isEmpty(pronunciation))
            findViewById<WordVoiceLayout>(R.id.wordPron).putParam("wordExt", pronunciation);
    }

    /**
     * Returns the screen to its idle state: recording flag off, start prompt and button shown,
     * wave stopped and hidden, result popup and loading layer hidden, audio icon enabled only with
     * network.
     */
    private fun resetRecordView() {
        evalManager.isRecording = false
        findViewById<TextView>(R.id.startRecordTip).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.startRecordTip).setText(R.string.voice_click_start_record)
        findViewById<SineWave>(R.id.recordWave).setMinAmplitude(0f)
        findViewById<SineWave>(R.id.recordWave).stopWave()
        findViewById<SineWave>(R.id.recordWave).visibility =
            View.GONE
        findViewById<ImageButton>(R.id.startRecord).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.pronTip).visibility =
            View.VISIBLE
        findViewById<LinearLayout>(R.id.recordLayout).visibility =
            View.VISIBLE
        // The popup is checked for null before use, so this reset also works with a layout that
        // lacks it.
        if (findViewById<RelativeLayout>(R.id.popUpLayout) != null) {
            findViewById<RelativeLayout>(R.id.popUpLayout).clearAnimation()
            findViewById<RelativeLayout>(R.id.popUpLayout).visibility =
                View.GONE
        }
        findViewById<WordVoiceLayout>(R.id.wordPron).setShowAudioIconEnable(
            NetworkUtils.isNetworkAvailable(
                this
            )
        )

        pronounce?.let {
            findViewById<WordVoiceLayout>(R.id.wordPron).setup(
                it
            )
        }

        findViewById<RelativeLayout>(R.id.loading).visibility =
            View.GONE

    }

    /**
     * The result code depends on the request code start stored in evalStatus. A request code of 1
     * with an award gives RESULT_CODE_AWARD, and 4099 gives RESULT_CODE_ALT. Any other case leaves
     * the result as already set.
     */
    override fun finishActivity() {
        if (isRankAward && evalStatus == 1) {
            setResult(RESULT_CODE_AWARD)
        } else if (evalStatus == 4099) {
            setResult(RESULT_CODE_ALT)
        }
        // finish() is followed by the slide-to-bottom exit transition.
        finish()
        overridePendingTransition(R.anim.nothing, R.anim.draw_out_to_bottom)
    }

    /**
     * Back does not call super; it goes through finishActivity so the same result code rules
     * apply.
     */
    override fun onBackPressed() {
        finishActivity()
        overridePendingTransition(R.anim.nothing, R.anim.draw_out_to_bottom)
    }

    /**
     * Score dialog for a new personal best: cancel opens the full ranking list, confirm opens
     * sharing as "popup", close only reports.
     */
    private fun showRankingDialog(score: Int, rank: Int) {
        val dialog = EvalScoreDialog(this, score, rank)
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                openSuperUserList()
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_RANKING,
                    null
                )
            }

            override fun onConfirm(dialog: CallbackDialog) {
                super.onConfirm(dialog)
                shareEvaluation("popup")
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_SHOW,
                    null
                )
            }

            override fun onClose(dialog: CallbackDialog) {
                super.onClose(dialog)
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_CLOSE,
                    null
                )
            }
        }
        dialog.show()
    }

    /**
     * Medal dialog shown with the attempt count: cancel opens the evaluation history, confirm
     * shares as "popup", close only reports.
     */
    private fun showAwardDialog(count: Int, score: Int, rank: Int) {
        val dialog = EvalRankMedalDialog(this, count, score, rank)
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                EvaluationHistoryActivity.start(this@VoiceEvaluateActivity)
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_BADGE,
                    null
                )
            }

            override fun onConfirm(dialog: CallbackDialog) {
                super.onConfirm(dialog)
                shareEvaluation("popup")
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_SHOW,
                    null
                )
            }

            override fun onClose(dialog: CallbackDialog) {
                super.onClose(dialog)
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_CLOSE,
                    null
                )
            }
        }
        dialog.show()
    }

    /**
     * Clears the old result bars, hides the prompt and the wave, and enables the ranking items
     * again; showLoading adds the loading layer. It does not bring back the start button, which
     * resetRecordView does.
     */
    private fun resetRecordUi(showLoading: Boolean) {
        if (null != findViewById<LinearLayout>(R.id.myPronGroup)) {
            if (findViewById<LinearLayout>(R.id.myPronGroup).childCount != 0) {
                findViewById<LinearLayout>(R.id.myPronGroup).removeAllViews()
            }
        }

        findViewById<TextView>(R.id.startRecordTip).visibility =
            View.GONE
        findViewById<SineWave>(R.id.recordWave).setMinAmplitude(0.1f)
        findViewById<SineWave>(R.id.recordWave).visibility =
            View.GONE

        rankItemViews.forEach {
            it.isEnabled = true
        }

        if (showLoading)
            findViewById<RelativeLayout>(R.id.loading).visibility =
                View.VISIBLE
    }

    /**
     * Hides the prompt and the wave; the wave tap calls it just before resetRecordUi.
     */
    private fun stopRecordingUi() {
        findViewById<TextView>(R.id.startRecordTip).visibility = View.GONE
        findViewById<SineWave>(R.id.recordWave).setMinAmplitude(0.1f)
        findViewById<SineWave>(R.id.recordWave).visibility = View.GONE
    }

    /**
     * Uploads the recording for scoring after two silence checks. A peak volume below 40 or a file
     * size below 256 (as reported by getFileSize with unit 1) returns to idle with the voiceless
     * toast. Without wordEntry or recordPath nothing is sent.
     */
    private fun postEvaluate() {
        if (evalManager.peakVolume < 40f) {
            resetRecordView()
            ToastUtils.show(this, R.string.voice_evaluate_error_voiceless)
            return
        }
        if (wordEntry != null && recordPath != null) {
            try {
                val lenQ = FileUtils2.getFileSize(recordPath!!, 1)
                // 录音文件过小时按无声音处理
                if (lenQ < 256.0) {
                    resetRecordView()
                    ToastUtils.show(this, R.string.voice_evaluate_error_voiceless)
                    LogUtils2.reportMessage("SmallEvaluateException")
                    return
                }
            } catch (ex: Exception) {
            }
            // The headword is sent when present, otherwise the word text from the intent.
            DictApiRequests.submitEvaluateAudio(
                wordEntry!!.wordLegacyId, DictApiRequests.API_VERSION,
                if (TextUtils.isEmpty(wordEntry!!.headword)) wordText else wordEntry!!.headword,
                recordPath,
                object : ResponseCallback<EvaluateRspModel>() {
                    override fun onFail(
                        statusCode: Int,
                        model: EvaluateRspModel?,
                        headers: MutableMap<String, String>?,
                        fromCache: Boolean,
                        costTime: Long,
                        msg: String?
                    ) {
                        ToastUtils.show(
                            this@VoiceEvaluateActivity,
                            R.string.voice_evaluate_error_poorNet_error
                        )
                        resetRecordView()
                        val properties = HashMap<String, String>()
                        properties["status"] = "0"
                        BuriedPointReporter.reportEvent(
                            this@VoiceEvaluateActivity,
                            BuriedPointType.WORDREADING_SCORE, properties
                        )
                        LogUtils2.logError(
                            simpleNameOf(this),
                            "postEvaluate fail!!!"
                        )
                        LogUtils2.reportMessage("EvaluateException")
                    }

                    // A result counts only with status code 200, non-null data and status 0;
                    // anything else takes the same path as a network failure.
                    override fun onSuccess(
                        statusCode: Int,
                        model: EvaluateRspModel?,
                        headers: MutableMap<String, String>?,
                        fromCache: Boolean,
                        costTime: Long,
                        msg: String?
                    ) {
                        if (statusCode == 200 && null != model?.data && model.status == 0) {
                            // evaluateModel is set first because currentScore, saveWordEvaluated
                            // and the sync all read it, and the subwords are sorted before
                            // addResultHead draws them.
                            evaluateModel = model.data
                            initIsShowStudyStart(model.data!!)
                            audioUrl = model.data!!.audioTransUrl ?: ""
                            saveWordEvaluated()
                            addResultHead(model.data!!)
                            fetchEvaluateDetail(model.data!!.eid.toString())
                            findViewById<RelativeLayout>(R.id.loading).visibility = View.GONE
                            showPopUp()
                            // Share and label stay hidden until the sync returns a rank and
                            // showMyScoreLabel shows them.
                            findViewById<TextView>(R.id.evalShare).visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.myPronLabel).visibility = View.INVISIBLE
                            syncEvaluateResult(model.data!!)
                            val properties = HashMap<String, String>()
                            properties["status"] = "1"
                            BuriedPointReporter.reportEvent(
                                this@VoiceEvaluateActivity,
                                BuriedPointType.WORDREADING_SCORE, properties
                            )
                        } else {
                            ToastUtils.show(
                                this@VoiceEvaluateActivity,
                                R.string.voice_evaluate_error_poorNet_error
                            )
                            resetRecordView()
                            val properties = HashMap<String, String>()
                            properties["status"] = "0"
                            BuriedPointReporter.reportEvent(
                                this@VoiceEvaluateActivity,
                                BuriedPointType.WORDREADING_SCORE, properties
                            )
                            LogUtils2.logError(
                                simpleNameOf(this),
                                "postEvaluate data is null, fail!!! $statusCode, $msg"
                            )
                            LogUtils2.reportMessage("EvaluateException")
                        }
                    }
                })
        }
    }

    /**
     * Stores the current score in the word history under the headword or word text, and only while
     * pronounce is set, since its lexType is needed.
     */
    private fun saveWordEvaluated() {
        if (pronounce != null) {
            HistoryDaoImpl.instance().updateWordEvaluated(
                if (TextUtils.isEmpty(wordEntry!!.headword)) wordText else wordEntry!!.headword,
                null,
                currentScore,
                pronounce!!.lexType
            )
        }
    }

    /**
     * Sends the score, its parts, the audio address and the subwords to the ranking service.
     * Results without subwords are not sent. Each subword is turned into JSON and the pieces are
     * joined with no separator, so two subwords become two objects back to back.
     */
    private fun syncEvaluateResult(it: EvaluateRspModel.EvaluateModel) {
        if (null == it.source?.subwords) return;
        val jsonSB = StringBuilder()
        for (i in it.source.subwords.indices)
            jsonSB.append(JsonUtils.toJson(it.source.subwords[i]))
        val request = EvaluateSyncRequest()
        request.date = Date()
        request.score = it.score
        request.integrity = it.integrity
        request.fluency = it.fluency
        request.pronuciation = it.pronuciation
        request.hillId = it.eid
        request.wordId = wordEntry!!.wordLegacyId
        request.audioUrl = audioUrl
        request.word = wordEntry!!.headword
        request.subwords = jsonSB.toString()

        DictApiRequests.submitEvaluateSync(
            request,
            object : ResponseCallback<EvaluateSyncRspModel>() {
                override fun onFail(
                    statusCode: Int,
                    model: EvaluateSyncRspModel?,
                    headers: MutableMap<String, String>?,
                    fromCache: Boolean,
                    costTime: Long,
                    msg: String?
                ) {
                    LogUtils2.logError(
                        simpleNameOf(this),
                        "postUserEvaluateForSuperList fail!!!"
                    )
                    LogUtils2.reportMessage("EvaluateException")
                }

                override fun onSuccess(
                    statusCode: Int,
                    model: EvaluateSyncRspModel?,
                    headers: MutableMap<String, String>?,
                    fromCache: Boolean,
                    costTime: Long,
                    msg: String?
                ) {
                    val data = model?.data
                    // On success the rank label is filled before checkRankingUpdate, which reads
                    // the same syncModel; a failed sync sends the screen back to idle.
                    if (statusCode == 200 && data != null && model.status == 0) {
                        syncModel = data
                        showMyScoreLabel(data.ranking)
                        checkRankingUpdate()
                    } else {
                        resetRecordView()
                        LogUtils2.logError(
                            simpleNameOf(this),
                            "postUserEvaluateForSuperList data is null, fail!!!"
                        )
                        LogUtils2.reportMessage("EvaluateException")
                    }
                }
            })
    }

    /**
     * True when the medal dialog's count condition holds and the previous best is below
     * HIGH_SCORE_THRESHOLD (90); for example a best of 95 never qualifies.
     */
    private fun shouldShowRankDialog(count: Int, highestScore: Int): Boolean {
        return EvalRankMedalDialog.isMedalCondition(count) && highestScore < HIGH_SCORE_THRESHOLD
    }

    /**
     *检查是否有排行靠前
     */
    private fun checkRankingUpdate() {
        // The sync answer can arrive after the screen is closing; no dialog is shown then.
        if (isFinishing || isDestroyed) {
            return
        }
        if (syncModel?.isUpRanking != true) {
            return
        }
        // Logged-in, non-guest users get the medal dialog when it qualifies, otherwise the score
        // dialog only if the new score beats the stored best; for example best 80 and score 86
        // shows it, an equal score shows nothing and skips the ranking refresh. Anyone else is
        // asked to log in.
        if (AccountManager.getInstance().isLogin && !AccountManager.getInstance().userInfo.isGuest) {
            if (shouldShowRankDialog(syncModel!!.count, syncModel?.highestScore ?: 0)) {
                findViewById<ImageView>(R.id.moreViewRedDot).visibility = View.VISIBLE
                isRankAward = true
                showAwardDialog(syncModel!!.count, currentScore, syncModel!!.ranking)
            } else if (currentScore > (syncModel?.highestScore ?: 0)) {
                isRankAward = true
                showRankingDialog(currentScore, syncModel!!.ranking)
            } else {
                return
            }
            fetchTopRanking()
        } else {
            showLoginAward()
        }
    }

    /**
     * Login prompt for a user who moved up the ranking while logged out or as a guest; "later"
     * only reports, the right button reports and opens login.
     */
    private fun showLoginAward() {
        LoginAlertDialog
            .create(this).setWindowAnimations(R.style.SimpleDialogAnimation)
            .setTitle(R.string.voice_evaluation_congratulation)
            .setPicture(R.drawable.pic_bg_rankpopup)
            .setMessage(R.string.voice_evaluating_result_goto_list_not_login_msg)
            .setLeftClickListener(View.OnClickListener {
                //后续再说
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_LATER,
                    null
                )
            })
            .setRightClickListener(View.OnClickListener {
                BuriedPointReporter.reportEvent(
                    this@VoiceEvaluateActivity,
                    BuriedPointType.WORDREADING_AWARD_LOGIN,
                    null
                )
                PrivacyPolicyHelper.openLogin(this)
            })
            .show()
    }

    /**
     * Picks a message by score band: 0–49 and 50–59 use fixed texts, 60–69, 70–79, 80–84, 85–88
     * and 89–100 put the rank into their text. For example 87 with rank 4 uses level 6 with 4. A
     * score outside 0–100 leaves the label text unchanged.
     */
    private fun showMyScoreLabel(rank: Int) {
        findViewById<TextView>(R.id.myPronLabel).visibility = View.VISIBLE
        when (currentScore) {
            in 0 until 50 -> {
                findViewById<TextView>(R.id.myPronLabel).setText(R.string.voice_evaluating_result_prompt_level_msg_1)
            }
            in 50 until 60 -> {
                findViewById<TextView>(R.id.myPronLabel).setText(R.string.voice_evaluating_result_prompt_level_msg_2)
            }
            in 60 until 70 -> {
                findViewById<TextView>(R.id.myPronLabel).setText(
                    formatLevelMessage(
                        R.string.voice_evaluating_result_prompt_level_msg_3,
                        rank
                    )
                )
            }
            in 70 until 80 -> {
                findViewById<TextView>(R.id.myPronLabel).setText(
                    formatLevelMessage(
                        R.string.voice_evaluating_result_prompt_level_msg_4,
                        rank
                    )
                )
            }
            in 80 until 85 -> {
                findViewById<TextView>(R.id.myPronLabel).setText(
                    formatLevelMessage(
                        R.string.voice_evaluating_result_prompt_level_msg_5,
                        rank
                    )
                )
            }
            in 85 until 89 -> {
                findViewById<TextView>(R.id.myPronLabel).setText(
                    formatLevelMessage(
                        R.string.voice_evaluating_result_prompt_level_msg_6,
                        rank
                    )
                )
            }
            in 89 until 101 -> {
                findViewById<TextView>(R.id.myPronLabel).setText(
                    formatLevelMessage(
                        R.string.voice_evaluating_result_prompt_level_msg_7,
                        rank
                    )
                )
            }
        }
        this.ranking = rank
        findViewById<TextView>(R.id.evalShare).visibility = View.VISIBLE
    }

    /**
     * Rebuilds the result row: old views are removed and the scroll returns to the start, then the
     * total-score head goes first, followed by one bar per subword in ascending score order.
     */
    private fun addResultHead(evaluateModel: EvaluateRspModel.EvaluateModel) {
        if (findViewById<LinearLayout>(R.id.myPronGroup).childCount != 0) {
            findViewById<LinearLayout>(R.id.myPronGroup).removeAllViews()
            findViewById<HorizontalScrollView>(R.id.myPronScrollView).scrollTo(0, 0)
        }
        findViewById<LinearLayout>(R.id.myPronGroup).addView(
            createResultHead(
                evaluateModel.score.toInt()
            )
        )
        if (null == evaluateModel.source?.subwords) return;
        var subwords: MutableList<EvaluateRspModel.subWords>? = evaluateModel.source.subwords
        subwords?.sortBy { subWord ->
            subWord.score
        }
        evaluateSource.subwords = subwords
        subwords?.forEach {
            findViewById<LinearLayout>(R.id.myPronGroup).addView(
                createResultItem(
                    it.score.toInt(),
                    it.subText
                )
            )
        }
    }

    /**
     * Inflates the head view with the total score; the score and its text are coloured by band
     * 0–59, 60–84 or 85–100, and a score outside all bands keeps the layout's colours.
     */
    private fun createResultHead(score: Int): View {
        val inflater: LayoutInflater = layoutInflater
        val view: View = inflater.inflate(
            R.layout.view_voice_evaluate_result_item_head_layout,
            findViewById<LinearLayout>(R.id.myPronGroup),
            false
        )
        val txtView: TextView =
            view.findViewById(R.id.evaluating_dict_word_voice_result_value) as TextView
        txtView.text = score.toString()
        val descView: TextView = view.findViewById(R.id.evaluating_dict_word_voice_result_txt)
        var fontColor = 0
        when (score) {
            in 0 until 60 -> {
                fontColor = R.color.voice_evaluate_result_color_ff3B30
            }
            in 60 until 85 -> {
                fontColor = R.color.voice_evaluate_result_color_ff8800
            }
            in 85 until 101 -> {
                fontColor = R.color.voice_evaluate_result_color_4698fc
            }
        }
        if (fontColor != 0) {
            descView.setTextColor(
                ContextCompat.getColor(
                    this,
                    fontColor
                )
            )
            txtView.setTextColor(
                ContextCompat.getColor(
                    this,
                    fontColor
                )
            )
        }
        return view
    }

    /**
     * Inflates one subword bar: the text is shown in brackets with the app font on a grey rounded
     * background.
     */
    private fun createResultItem(score: Int, text: String): View {
        val inflater: LayoutInflater = layoutInflater
        val view: View = inflater.inflate(
            R.layout.view_voice_evaluate_result_item_layout,
            findViewById<LinearLayout>(R.id.myPronGroup),
            false
        )

        val bgImg: ImageView =
            view.findViewById(R.id.voice_evaluate_result_item_back_img) as ImageView
        val scoreImg: ImageView =
            view.findViewById(R.id.voice_evaluate_result_item_content_img) as ImageView
        val txtView: TextView = view.findViewById(R.id.voice_evaluate_result_item_txt)

        val innerText = String.format("[$text]")
        txtView.text = innerText
        txtView.typeface = FontUtils.getTypeface()
        bgImg.background = createRoundBackground(
            ContextCompat.getColor(
                this,
                R.color.voice_evaluate_result_color_e6e6e6
            )
        )

        val layoutParams: RelativeLayout.LayoutParams =
            scoreImg.layoutParams as RelativeLayout.LayoutParams
        // The bar is score × 0.54 dp tall, cut to a whole dp; for example 100 gives 54dp and 75
        // gives 40.5, so 40dp.
        layoutParams.height = (DictAppUtils.dpToPx(this, (score * 0.54).toInt().toFloat())).toInt()
        scoreImg.layoutParams = layoutParams
        var fontColor = 0
        // Same three colour bands as the head, applied to the bar fill and the text.
        when (score) {
            in 0 until 60 -> {
                fontColor = R.color.voice_evaluate_result_color_ff3B30
            }
            in 60 until 85 -> {
                fontColor = R.color.voice_evaluate_result_color_ff8800
            }
            in 85 until 101 -> {
                fontColor = R.color.voice_evaluate_result_color_4698fc
            }
        }

        if (fontColor != 0) {
            scoreImg.background = createRoundBackground(
                ContextCompat.getColor(
                    this,
                    fontColor
                )
            )
            txtView.setTextColor(
                ContextCompat.getColor(
                    this,
                    fontColor
                )
            )
        }

        return view
    }

    /**
     * Reports the word and score, then opens the share screen with the primary pronunciation or ""
     * when there is none; wordEntry must be set.
     */
    private fun shareEvaluation(type: String) {
        val properties = HashMap<String, String>()
        val pronValue = if (pronounce != null && pronounce!!.primaryPron != null)
            pronounce!!.primaryPron.value else ""
        properties["word"] = wordText ?: ""
        properties["score"] = "" + currentScore
        BuriedPointReporter.reportEvent(
            this,
            BuriedPointType.WORDREADING_CHALLENGE, properties
        )
        EvaluationShareActivity.start(this, type, currentScore, ranking, wordEntry!!, pronValue)
    }

    /**
     * RoundRectShape takes an x and y radius for each of the four corners, so eight 10f values
     * give every corner a 10 pixel radius, with no inner hole.
     */
    private fun createRoundBackground(color: Int): Drawable {
        val roundDrawable =
            ShapeDrawable(
                RoundRectShape(
                    floatArrayOf(
                        10f,
                        10f,
                        10f,
                        10f,
                        10f,
                        10f,
                        10f,
                        10f
                    ), null, null
                )
            )
        roundDrawable.paint.color = color
        roundDrawable.paint.style = Paint.Style.FILL
        return roundDrawable
    }

    /**
     * Replaces the recording controls with the animated result popup and stops the wave.
     */
    private fun showPopUp() {
        findViewById<LinearLayout>(R.id.recordLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.loading).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.popUpLayout).visibility = View.VISIBLE
        findViewById<SineWave>(R.id.recordWave).setMinAmplitude(0f)
        findViewById<SineWave>(R.id.recordWave).stopWave()
        val animation: Animation =
            AnimationUtils.loadAnimation(this, R.anim.voice_evaluate_anim)
        findViewById<RelativeLayout>(R.id.popUpLayout).startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            // After the animation, a disabled auto-stop means recording is stopped here and the UI
            // reset without loading; otherwise the manager's stopped flag is cleared.
            override fun onAnimationEnd(animation: Animation) {
                if (!evalManager.isAutoStopEnabled) {
                    evalManager.stopRecording()
                    resetRecordUi(false)
                } else evalManager.setStopped(false)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        findViewById<WordVoiceLayout>(R.id.wordPron).setShowAudioIconEnable(true)
        pronounce?.let {
            findViewById<WordVoiceLayout>(R.id.wordPron).setup(
                it
            )
        }
    }

    /**
     * Looks the word up from English to Chinese with the pronunciation; any failure shows a toast
     * and closes the screen, since recording cannot start without an entry.
     */
    private fun fetchWordEntry() {
        DictApiRequests.fetchWordDetail(LANG_EN, LANG_CN, pronunciation, wordText, object : ResponseCallback<JsonModel>() {
            override fun onFail(
                statusCode: Int,
                model: JsonModel?,
                headers: MutableMap<String, String>?,
                fromCache: Boolean,
                costTime: Long,
                msg: String?
            ) {
                LogUtils2.logError(
                    simpleNameOf(this),
                    "postWordDetail onFail() -> statusCode: $statusCode, message: $msg"
                )
                LogUtils2.reportMessage("getWordEntry")
                ToastUtils.showText(this@VoiceEvaluateActivity, "网络请求失败")
                finishActivity()
            }

            override fun onSuccess(
                statusCode: Int,
                model: JsonModel?,
                headers: MutableMap<String, String>?,
                fromCache: Boolean,
                costTime: Long,
                msg: String?
            ) {
                // The answer's data is cast to String and passed on to fetchWordDetail.
                if (statusCode == 200 && model != null && model.status == 0) {
                    fetchWordDetail(model.data as String)
                } else {
                    LogUtils2.logError(
                        simpleNameOf(this),
                        "postWordDetail onSuccess but no data"
                    )
                    LogUtils2.reportMessage("getWordEntry")
                    ToastUtils.showText(this@VoiceEvaluateActivity, "网络请求失败")
                    finishActivity()
                }
            }
        })
    }

    /**
     * Hides the red dot and opens the full ranking list; the own entry is null unless
     * buildSelfRankingContent can make one. wordEntry must be set.
     */
    private fun openSuperUserList() {
        findViewById<ImageView>(R.id.moreViewRedDot).visibility = View.GONE
        val selfContent = buildSelfRankingContent()
        SuperUserListActivity.start(
            this,
            selfContent,
            wordEntry!!.wordLegacyId,
            wordText,
            localPronValue
        )
    }

    /**
     * Runs WordLookupTask for the given id on PoolTaskRunner, off the calling thread.
     */
    private fun fetchWordDetail(id: String) {
        PoolTaskRunner.execute(WordLookupTask(id, this))
    }

    /**
     * Starts a recording once wordEntry exists and the record permission check passes; either
     * missing leaves the screen untouched apart from the toast.
     */
    private fun startRecording() {
        if (wordEntry == null) {
            ToastUtils.showText(this, "单词准备中...")
            return
        }
        if (!evalManager.checkActivityRecordPermission(this)) {
            return
        }
        findViewById<TextView>(R.id.startRecordTip).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.startRecordTip).setText(R.string.voice_click_stop_record)
        findViewById<SineWave>(R.id.recordWave).setMinAmplitude(0.1f)
        findViewById<SineWave>(R.id.recordWave).visibility =
            View.VISIBLE
        findViewById<ImageButton>(R.id.startRecord).visibility =
            View.GONE
        findViewById<SineWave>(R.id.recordWave).startWave()
        // Listeners are bound before startWordRecording so no early event is lost.
        bindEvalListeners()
        evalManager.startWordRecording(wordEntry!!, wordText)
        findViewById<LinearLayout>(R.id.recordLayout).visibility =
            View.VISIBLE
        findViewById<RelativeLayout>(R.id.popUpLayout).visibility =
            View.GONE
        findViewById<TextView>(R.id.pronTip).visibility =
            View.GONE

        // Ranking items stay disabled until resetRecordUi enables them again.
        rankItemViews.forEach {
            it.isEnabled = false
        }
        findViewById<WordVoiceLayout>(R.id.wordPron).setShowAudioIconEnable(false)
        pronounce?.let {
            findViewById<WordVoiceLayout>(R.id.wordPron).setup(
                it
            )
        }
    }

    /**
     * Removes the login observer and cancels any recording still running before the activity is
     * torn down.
     */
    override fun onDestroy() {
        AccountManager.getInstance().removeListener(loginObserver)
        evalManager.cancelRecording()
        super.onDestroy()
    }

    /**
     * Returns false when offline, after showing the poor-network toast and resetting the record
     * view, so callers only need to return.
     */
    private fun checkNetwork(): Boolean {
        //检测网络
        var hasNetwork = true
        if (!NetworkUtils.isNetworkAvailable(this@VoiceEvaluateActivity)) {
            ToastUtils.show(this, R.string.voice_evaluate_error_poorNet)
            resetRecordView()
            hasNetwork = false
        }
        return hasNetwork
    }

    /**
     * Adds one ranking item 50dp high with 5dp side and 10dp top and bottom margins. Every item
     * gets the same weight, so spare row width is split evenly.
     */
    private fun addRankingItem(content: EvaluateSyncRspModel.RankingContent, rank: Int) {
        val rankView = RankItemView(this)
        val itemParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        itemParam.weight = DictAppUtils.dpToPx(this, 50f).toFloat()
        itemParam.height = DictAppUtils.dpToPx(this, 50f).toInt()
        itemParam.setMargins(
            DictAppUtils.dpToPx(this, 5f).toInt(),
            DictAppUtils.dpToPx(this, 10f).toInt(),
            DictAppUtils.dpToPx(this, 5f).toInt(),
            DictAppUtils.dpToPx(this, 10f).toInt()
        )
        rankView.layoutParams = itemParam
        findViewById<LinearLayout>(R.id.topPronGroup).addView(rankView)
        rankItemViews.add(rankView)
        rankView.setScore(content.score)
        rankView.setAudio(content.audioUrl)
        rankView.setRank(rank)
        rankView.setAvatar(Uri.parse(content.avatar))
        rankView.setWord(wordEntry!!.headword)
        rankView.setWordExt(localPronValue)
        rankView.setSuperListAllCount(superListCount)
    }

    /**
     * The string resource is used as a format pattern with the rank as its only argument.
     */
    private fun formatLevelMessage(id: Int, rank: Int): String {
        var message = getString(id)
        message = String.format(message, rank)
        return message
    }

    override fun onResume() {
        super.onResume()
        // The dot animation is hidden here once the preference was turned off, for example after
        // returning from the total ranking screen.
        if(!(PreferenceHelper2.getBoolean(this, "statistics_config", "DOTANIMATION_CAN_SHOW",true))){
            if(null != dotAnimationView){
                dotAnimationView!!.visibility = View.GONE;
            }
        }
    }

    /**
     * Timers are cancelled on every pause; a recording still running is marked as auto-stopped and
     * not recording, stopped, and the screen returns to idle.
     */
    override fun onPause() {
        super.onPause()
        evalManager.cancelTimers()
        if (evalManager.isRecording) {
            evalManager.isAutoStopEnabled = true
            evalManager.isRecording = false
            evalManager.stopRecording() // 处于录音录制时就被挂起，请先结束手动停止录音
            resetRecordView()
        }
    }

    /**
     * Builds the user's own row for the full ranking list. It is null when the user is not logged
     * in, is a guest, no sync exists, or both the stored best and the current score are 0.
     */
    private fun buildSelfRankingContent(): EvaluateSyncRspModel.RankingContent? {
        if (!AccountManager.getInstance().isLogin || AccountManager.getInstance().userInfo.isGuest) {
            return null
        }
        if (syncModel == null) return null
        if (syncModel!!.highestScore == 0 && currentScore == 0) {
            return null
        }
        val content = EvaluateSyncRspModel.RankingContent()
        content.avatar = AccountManager.getInstance().userInfo.avatar
        content.userId = AccountManager.getInstance().userId
        content.nickName = AccountManager.getInstance().userName
        // The higher score wins, a tie going to the current one; for example best 88 and current
        // 80 gives 88 with the stored audio.
        if (syncModel!!.highestScore > currentScore) {
            content.audioUrl = syncModel!!.highestAudioUrl
            content.score = syncModel!!.highestScore
        } else {
            content.audioUrl = evaluateModel?.audioTransUrl
            content.score = currentScore
        }
        content.date = syncModel!!.highestDate
        return content
    }

    /**
     * Fetches the ranking for the word; success replaces syncModel and redraws the top row,
     * failure sends the screen back to idle.
     */
    internal fun fetchTopRanking() {
        if (wordEntry == null) return
        val request = EvaluateSyncRequest()
        request.wordId = wordEntry!!.wordLegacyId
        DictApiRequests.fetchEvaluateSync(
            request,
            object : ResponseCallback<EvaluateSyncRspModel>() {
                override fun onFail(
                    statusCode: Int,
                    model: EvaluateSyncRspModel?,
                    headers: MutableMap<String, String>?,
                    fromCache: Boolean,
                    costTime: Long,
                    msg: String?
                ) {
                    LogUtils2.logError(
                        simpleNameOf(this),
                        "getUserEvaluateForSuperListForMaxValue fail!!!"
                    )
                    LogUtils2.reportMessage("EvaluateException")
                }

                override fun onSuccess(
                    statusCode: Int,
                    model: EvaluateSyncRspModel?,
                    headers: MutableMap<String, String>?,
                    fromCache: Boolean,
                    costTime: Long,
                    msg: String?
                ) {
                    if (statusCode == 200 && null != model?.data && model.status == 0) {
                        syncModel = model.data
                        updateTopRanking()
                    } else {
                        resetRecordView()
                        LogUtils2.logError(
                            simpleNameOf(this),
                            "getUserEvaluateForSuperListForMaxValue data is null, fail!!!"
                        )
                        LogUtils2.reportMessage("EvaluateException")
                    }
                }
            })
    }

    /**
     * Rebuilds the top-ranking row from syncModel. An empty list hides the row. A null list still
     * clears the old items and returns, leaving the row's visibility as it was. superListCount
     * takes the full list size before it is cut to TOP_RANK_COUNT, so each item can report the
     * total. A ranking that arrives after the screen is gone shows nothing.
     */
    private fun updateTopRanking() {
        if (isFinishing || isDestroyed) {
            return
        }
        if (syncModel?.rankingList?.isEmpty() == true) {
            findViewById<LinearLayout>(R.id.topPronContainer).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.topPronLabel).visibility = View.INVISIBLE
            return
        }
        findViewById<LinearLayout>(R.id.topPronGroup).removeAllViews()
        rankItemViews.clear()
        // The old items are removed before this null check, so a null list leaves an empty row.
        val rankingList = syncModel?.rankingList ?: return
        superListCount = rankingList.size
        // Sorts by descending score, a null pair counting as equal; for example 70, 95, 82 becomes
        // 95, 82, 70.
        Collections.sort(rankingList, Comparator<EvaluateSyncRspModel.RankingContent> { o1, o2 ->
            if (o1 == null || o2 == null) {
                0
            } else {
                -Integer.compare(o1.score, o2.score)
            }
        })
        // The "more" entry appears only when the list holds more than TOP_RANK_COUNT (3) entries.
        if (rankingList.size > TOP_RANK_COUNT) {
            findViewById<View>(R.id.moreView).visibility = View.VISIBLE
        }
        var index = 0
        while (index < Math.min(rankingList.size, TOP_RANK_COUNT)) {
            val content = rankingList[index];
            // The red dot is hidden when the current user already appears among the shown entries.
            if (content.userId == AccountManager.getInstance().userId) {
                findViewById<ImageView>(R.id.moreViewRedDot).visibility = View.GONE
            }
            addRankingItem(content, index + 1)
            index++
        }

        // The row is shown only when at least one item was added.
        if (findViewById<LinearLayout>(R.id.topPronGroup).childCount != 0) {
            findViewById<LinearLayout>(R.id.topPronContainer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.topPronLabel).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.topPronContainer).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.topPronLabel).visibility = View.INVISIBLE
        }
    }

    /**
     * Requests the detail of a result only for a non-empty id and a logged-in user; JsonCallback
     * handles the answer.
     */
    fun fetchEvaluateDetail(eid: String) {
        if (TextUtils.isEmpty(eid) || !AccountManager.getInstance().isLogin) {
            return
        }
        DictApiRequests.fetchEvaluationResult(eid, JsonCallback())
    }

    /**
     * Static state and launch helpers shared by every instance of this screen.
     */
    companion object Launcher {

        /**
         * Read throughout the class for the pronunciation widget, history and sharing; this class
         * never assigns it.
         */
        var pronounce: WordPronounce? = null
        /**
         * Only the requestCode launcher writes it; finishActivity reads it to choose the result
         * code.
         */
        var evalStatus = Activity.RESULT_CANCELED
        /**
         * Launches without a result and leaves evalStatus unchanged.
         */
        fun start(context: Context, word: String) {
            val intent = Intent(context, VoiceEvaluateActivity::class.java)
            intent.putExtra(EXTRA_WORD, word)
            context.startActivity(intent)
        }

        fun start(context: Activity, word: String, requestCode: Int) {
            start(context, word, null, null, requestCode)
        }

        fun start(
            context: Activity,
            word: String,
            pron: String?,
            entry: WordEntry?,
            requestCode: Int
        ) {
            val intent = Intent(context, VoiceEvaluateActivity::class.java)
            intent.putExtra(EXTRA_WORD, word)
            // Pronunciation and entry are put in only when present; a missing entry makes the
            // screen look the word up itself.
            if (!TextUtils.isEmpty(pron))
                intent.putExtra("mPron", pron)
            if (entry != null)
                intent.putExtra("wordEntry", entry)
            // Stored before launching so the new instance's finishActivity can compare it with 1
            // and 4099.
            evalStatus = requestCode
            context.startActivityForResult(intent, requestCode)
        }

        private const val EXTRA_WORD = "word"
        /**
         * Previous best at or above this blocks the medal dialog in shouldShowRankDialog.
         */
        const val HIGH_SCORE_THRESHOLD = 90
        private const val TOP_RANK_COUNT = 3
        private const val LANG_EN = "en"
        private const val LANG_CN = "cn"
        /**
         * Result codes set in finishActivity: award after request 1, alternative after request
         * 4099.
         */
        const val RESULT_CODE_AWARD = 32
        const val RESULT_CODE_ALT = 16
    }

    /**
     * setContentView must come first because every later step looks views up. The manager is reset
     * and given a silence duration of 1600 before any recording can start. Click listeners are
     * bound before initWidgetsData, and the dot stub is inflated last, only while the preference
     * allows it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voiceevaluate_layout)
        AccountManager.getInstance().addListener(loginObserver)
        evalManager.resetDefaults()
        evalManager.setSilenceDuration(1600)
        bindClickListeners()
        initWidgetsData()
        if (PreferenceHelper2.getBoolean(
                this,
                "statistics_config",
                "DOTANIMATION_CAN_SHOW",
                true
            )
        ) {
            val viewStub = findViewById<ViewStub>(R.id.voiceDotAnnimation)
            dotAnimationView = viewStub?.inflate()
        }
    }
}
