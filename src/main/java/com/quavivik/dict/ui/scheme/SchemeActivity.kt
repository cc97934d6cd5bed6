/*
 * Receives deep-link intents, runs an optional login gate and a tracking report, and then sends
 * the user to the matching screen before closing itself. Work happens in onResume through
 * handleIntent rather than in onCreate. onNewIntent replaces the stored intent, so the next resume
 * handles the newest URI. A URI asking for login (login=1) from a logged-out user opens login and
 * leaves this activity open. hasPromptedLogin then lets the following resume skip the prompt and
 * route the URI. For the hjdict scheme, routeUri looks the path up in SchemeRouter and either
 * applies a per-path case or starts the found activity directly.
 */
package com.quavivik.dict.ui.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.quavivik.account.AccountManager
import com.quavivik.browser.WebBrowserManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointTypeInt
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.framework.manager.ActivityStackManager
import com.quavivik.dict.helper.WeChatNotificationHelper
import com.quavivik.dict.ui.activity.LeagueActivity
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.ui.activity.MyAccountInfoActivity
import com.quavivik.dict.ui.activity.VoiceEvaluateActivity
import com.quavivik.dict.ui.activity.WordSearchActivity
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.showToastRes
import com.quavivik.dict.utils.showToastResDuration
import com.quavivik.framework.automaticupdate.AppUpdater
import com.quavivik.framework.automaticupdate.model.VersionInfo

/**
 * 统一处理scheme跳转
 */
class SchemeActivity : BasicActivity() {

    /**
     * Left as a no-op, so this hook makes no system-UI change for this short-lived routing screen.
     */
    override fun changeSystemUI() {
        //什么都不做
    }

    /**
     * Set once the login screen has been opened from a URI; it is never cleared, so later resumes
     * of this instance go straight to routing.
     */
    private var hasPromptedLogin = false;

    /**
     * 跳转
     */
    private fun routeUri(uri: Uri) {
        // An empty or missing path means a bare app launch, which just shows the main screen.
        val _path = uri.path
        if (_path == null || _path.isEmpty()) {
            //直接打开App
            MainActivity.startMain(this)
            return
        }
        // Drops one leading slash only when more than one character follows it, e.g. "/league"
        // becomes "league" while "/x" stays "/x".
        val path = if (_path.get(0) == '/' && _path.length > 2) _path.substring(1) else _path
        val targetActivity = SchemeRouter.findActivityClass(path)
        val language = uri.getQueryParameter("language")

        // A path unknown to SchemeRouter can still be a web page; anything else triggers a version
        // check that explains why the link cannot be opened.
        if (targetActivity == null) {
            if (path == "web" || path == "bbs") {
                //跳转网页
                val url = uri.getQueryParameter("url")
                WebBrowserManager.getInstance().openWeb(this, url)
                ViewAnimators.slideInFromRight(this)
                return
            }
            // If this is the only started screen, the main screen is launched first so the user is
            // not left with nothing behind the toast.
            if (ActivityStackManager.getInstance().getStartedCount() == 1) {
                //当前只有一个界面时，先展示首页
                MainActivity.startMain(this)
            }
            //其它未知界面, 检查升级
            val updater = AppUpdater(this, R.mipmap.ic_launcher, "Sample App")
            // The toast and upgrade screen come asynchronously from this callback, possibly after
            // handleIntent has already called finish.
            updater.checkVersion("com.quavivik.dict") { available: Boolean, versionInfo: VersionInfo? ->
                if (available) {
                    showToastResDuration(R.string.toast_not_support_scheme, Toast.LENGTH_LONG)
                } else {
                    //有新版本需要升级
                    showToastResDuration(R.string.toast_need_update_support_scheme, Toast.LENGTH_LONG)
                    updater.showUpgradeActivity(versionInfo, false)
                }
            }
            return
        }

        // Carries per-path extras into MainActivity; the tab index passed alongside picks the
        // destination tab.
        val extra = Bundle()
        when (path) {
            "today_article" -> {
                //首页 今日文章
                extra.putInt("gotoItem", 2)
                extra.putString("language", language)
                MainActivity.startMainWithTabAndExtras(this, 0, extra)
                return
            }
            "today_oral" -> {
                //首页 口语
                extra.putInt("gotoItem", 4)
                extra.putString("language", language)
                MainActivity.startMainWithTabAndExtras(this, 0, extra)
            }
            "discovery_show_oral" -> {
                //口语秀
                extra.putInt("JUMP_TO_ITEM", 1)
                MainActivity.startMainWithTabAndExtras(this, 3, extra)
            }
            "league" -> {
                //排行榜
                LeagueActivity.start(this)
            }
            "translate" -> {
                //翻译
                val fromLang = uri.getQueryParameter("fromLang")
                val toLang = uri.getQueryParameter("toLang")
                extra.putString("fromLang", fromLang)
                extra.putString("toLang", toLang)
                MainActivity.startMainWithTabAndExtras(this, 1, extra)
            }
            "word_detail" -> {
                //主功能查词
                val word = uri.getQueryParameter("word")
                // The type query value is paired with Chinese to find a lexicon, and the lexicon's
                // own type is what gets passed on.
                val type = uri.getQueryParameter("type") //字典type
                val wordExt = uri.getQueryParameter("wordExt")
                val showSearch = uri.getBooleanQueryParameter("showSearch", true)

                //判断type是否是中文字典
                val wordLexicon: LexiconEntry? = LexiconLoader.getLexiconByLangPair(type, LANG_ENUM.CHINESE.shortName)
                // A missing word, missing type or no matching lexicon all end in the same
                // cannot-search toast.
                if (wordLexicon == null || word == null || type == null) {
                    showToastRes(R.string.cannot_search)
                } else {
                    WordDetailRenameActivity.start(this, word, wordLexicon.type, wordExt, true, showSearch)
                }
            }
            "WeChatNotify" -> {
                WeChatNotificationHelper.reset()
            }
            "word_search" -> {
                //纯查词
                WordSearchActivity.startWithLanguage(this, language)
            }
            "evaluate" -> {
                //评测
                val word = uri.getQueryParameter("word")
                // A missing or empty word opens nothing, and the activity still finishes
                // afterwards.
                if (word != null && !word.isEmpty()) {
                    VoiceEvaluateActivity.start(this, word)
                }
            }
            "glossary" -> {
                //词汇册
                MainActivity.startMainWithTab(this, 2)
            }
            "dictionary" -> {
                //词典
                MainActivity.startMainWithTab(this, 0)
            }
            "login" -> {
                //登录
                if (PrivacyPolicyHelper.isLoggedIn()) {//已经是登录状态
                    MyAccountInfoActivity.start(this)
                } else {
                    // enableSkipInterest is called before login opens, so it is already in effect
                    // when the login flow starts.
                    AccountManager.getInstance().enableSkipInterest()
                    PrivacyPolicyHelper.openLogin(this)
                }
            }
            else -> {
                //直接打开Activity
                val it = Intent(this, targetActivity)
                // Paths that SchemeRouter knows but that have no case above are opened as plain
                // activity starts with FLAG_ACTIVITY_NEW_TASK.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
    }

    /**
     * 处理对应scheme跳转
     */
    private fun handleIntent() {
        val intent = getIntent()
        // Without URI data nothing is routed and finish is not called.
        val uri = intent.data ?: return
        //是否需要登录
        val needLogin = uri.getQueryParameter("login")
        // Only the first resume can prompt; an already logged-in user falls through to normal
        // routing.
        if (!hasPromptedLogin && "1" == needLogin) {//弹出登录
            if (!PrivacyPolicyHelper.isLoggedIn()) {//未登录
                PrivacyPolicyHelper.openLogin(this)
                hasPromptedLogin = true
                // Returning here keeps the activity alive, so when login closes onResume runs
                // handleIntent again on the same URI.
                return
            }
        }
        //埋点相关参数
        val hjActivityInfo = uri.getQueryParameter("hj_activity_info")
        // The tracking report is sent before routing, for either scheme and for unmatched ones
        // too.
        if (!hjActivityInfo.isNullOrEmpty()) {
            BuriedPointReporter.reportIntEvent(this, BuriedPointTypeInt.SCHEME_BOOT_UP, hashMapOf("hj_activity_info" to hjActivityInfo))
        }

        val scheme = uri.scheme
        val host = uri.host
        if ("hjdict" == scheme && "dict.quavivik.com" == host) {
            routeUri(uri);
        } else if ("quavivik" == scheme && "com.quavivik.dict" == host) {
            // For this scheme the word comes from intent extras, not the URI; getInt yields 0 when
            // "type" is absent.
            val extras = intent.extras
            if (extras != null) {
                val str = extras.getString("word")
                val type = extras.getInt("type")
                if (str != null) {
                    WordDetailRenameActivity.start(this, str, type, null, false)
                }
            } else {
                MainActivity.startMain(this)
            }
        }
        // Reached for every scheme and host, including ones matching neither branch, which are
        // closed with no navigation.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //启动App
        if (!AppApplication.started) {
            // Makes sure app-wide startup has run when a deep link is the process's first entry
            // point.
            AppApplication.getInstance().startApp()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent in handleIntent would keep returning the first intent.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Routing on every resume is what lets the post-login return finish the pending link.
        handleIntent()
    }
}
