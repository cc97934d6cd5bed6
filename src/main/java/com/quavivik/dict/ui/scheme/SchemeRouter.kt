/*
 * Maps a path segment of an app link to the Activity class that should open it, using one lookup
 * table that is filled once when the object is first used. The scheme, host and path constants
 * name the parts of such links. Several content paths share the main screen. Paths left out of the
 * table, such as the web, forum and vendor ones, look up to null.
 */
package com.quavivik.dict.ui.scheme

import com.quavivik.account.app.LoginLauncher
import com.quavivik.dict.ui.activity.LeagueActivity
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.ui.activity.PronounceElementHomeActivity
import com.quavivik.dict.ui.activity.VoiceEvaluateActivity
import com.quavivik.dict.ui.activity.WordSearchActivity
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.wxapi.WXEntryActivity
import java.util.HashMap

object SchemeRouter {

    const val SCHEME = "hjdict"
    const val HOST = "app.example"
    const val PATH_VENDOR = "vendor"

    //app包名
    const val APP_PACKAGE = "com.quavivik.dict"

    //app页面routers
    const val PATH_MAIN_ACTIVITY = "main_activity"
    const val PATH_WEB = "web"
    const val PATH_BBS = "bbs"
    const val PATH_DICTIONARY = "dictionary"
    const val PATH_TODAY_ARTICLE = "today_article"
    const val PATH_TODAY_ORAL = "today_oral"
    const val PATH_TRANSLATE = "translate"
    const val PATH_GLOSSARY = "glossary"
    const val PATH_DISCOVERY_SHOW_ORAL = "discovery_show_oral"
    const val PATH_LEAGUE = "league"
    const val PATH_PRONOUNCE = "pronounce"
    const val PATH_WECHAT_NOTIFY = "WeChatNotify"

    const val PATH_WORD_SEARCH = "word_search"
    const val PATH_WORD_DETAIL = "word_detail"
    const val PATH_LOGIN = "login"
    const val PATH_EVALUATE = "evaluate"

    /**
     * Declared above the init block so the map exists before the block fills it; if it were moved
     * below, the block would write into a map not yet created.
     */
    private val ROUTES = HashMap<String, Class<*>>()

    /**
     * Keys must match exactly, including case: "league" finds LeagueActivity, while "League" or
     * any unregistered path returns null, which callers must handle.
     */
    fun findActivityClass(path: String): Class<*>? {
        return ROUTES[path]
    }

    init {
        ROUTES[PATH_MAIN_ACTIVITY] = MainActivity::class.java
        ROUTES[PATH_DICTIONARY] = MainActivity::class.java
        ROUTES[PATH_TODAY_ARTICLE] = MainActivity::class.java
        ROUTES[PATH_TODAY_ORAL] = MainActivity::class.java
        ROUTES[PATH_TRANSLATE] = MainActivity::class.java
        ROUTES[PATH_GLOSSARY] = MainActivity::class.java
        ROUTES[PATH_DISCOVERY_SHOW_ORAL] = MainActivity::class.java
        ROUTES[PATH_LEAGUE] = LeagueActivity::class.java
        ROUTES[PATH_WORD_SEARCH] = WordSearchActivity::class.java
        ROUTES[PATH_WORD_DETAIL] = WordDetailRenameActivity::class.java
        ROUTES[PATH_LOGIN] = LoginLauncher::class.java
        ROUTES[PATH_PRONOUNCE] = PronounceElementHomeActivity::class.java
        ROUTES[PATH_EVALUATE] = VoiceEvaluateActivity::class.java
        ROUTES[PATH_WECHAT_NOTIFY] = WXEntryActivity::class.java
    }
}
