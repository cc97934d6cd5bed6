/*
 * Reports the outcome of each share as an analytics event. Cancel, success and failure each send
 * the share context's category and, when one exists, the channel title as the platform. Starting a
 * share reports nothing. Each instance is built with the ShareContext that labels all of its
 * events.
 */
package com.quavivik.dict.ui.listener

import android.content.Context
import androidx.annotation.CallSuper
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointTypeInt
import com.quavivik.dict.ui.share.getChannelTitle
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper.ShareListener
import com.quavivik.share.model.ShareModel

open class DefaultShareListener(private val context: Context, private val shareContext: ShareContext): ShareListener() {

    /**
     * Each constant carries the label that is sent as the "category" parameter.
     */
    enum class ShareContext(val category: String) {
        COMMON("通用"),
        SCREEN_SHOT("截屏"),
        HOT_WORD("每日热词"),
        CLOCK_IN("复习打卡"),
        EVALUATION("练发音分数挑战"),
        RANKING_INFO("练发音上榜勋章分享"),
        TODAY_READING("今日阅读"),
        READING("文章"),
        NOTE("文章注释"),
        SIGN_IN("签到海报")
    }

    private fun burySharePoint(channel: ShareChannel?, bpti: BuriedPointTypeInt) {
        val params = hashMapOf<String, String>().apply {
            put("category", shareContext.category)
            // The platform key is left out when no title exists for the channel.
            getChannelTitle(channel)?.let {
                put("platform", it)
            }
        }
        BuriedPointReporter.reportIntEvent(context, bpti, params)
    }


    override fun onShareStart(model: ShareModel?, channel: ShareChannel?) {
    }

    /**
     * Overrides must call super, or the event for that outcome is not reported.
     */
    @CallSuper
    override fun onShareCancel(model: ShareModel?, channel: ShareChannel?) {
        burySharePoint(channel, BuriedPointTypeInt.SOCIAL_SHARE_CANCEL)
    }

    @CallSuper
    override fun onShareSuccess(model: ShareModel?, channel: ShareChannel?) {
        burySharePoint(channel, BuriedPointTypeInt.SOCIAL_SHARE_SUCCESS)
    }

    @CallSuper
    override fun onShareFail(model: ShareModel?, channel: ShareChannel?) {
        burySharePoint(channel, BuriedPointTypeInt.SOCIAL_SHARE_FAIL)
    }
}
