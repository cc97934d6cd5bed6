/*
 * Asks the user whether words kept before sign-in should be merged into the signed-in account,
 * then performs that merge through HJKitWordBookAgent. showMergePrompt reports an analytics event
 * and shows a dialog. Confirming calls transferRawWords from id 0 to the current user id.
 * Declining reports false to the callback. transferRawWords retries a failed transfer while a
 * stored failure count stays below MAX_RETRY_COUNT, and reports true on success or false once the
 * retries run out.
 */
@file:JvmName("RawWordMergeHelper")

package com.quavivik.dict.helper

import android.app.Activity
import android.view.View
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper
import com.quavivik.dict.ui.dialog.WordFieldDialog
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.getUnscopedInt
import com.quavivik.dict.utils.putUnscopedInt
import com.quavivik.wordbook.agent.HJKitWordBookAgent
import com.quavivik.wordbook.agent.callback.ITransferDataCallback

private const val LOG_TAG = "RawWordTransferHelper"

/**
 * With the stored count starting at 0, failures read 0, 1 and 2 and are retried, and the fourth
 * failure (count 3) ends with false, so at most four attempts are made.
 */
private const val MAX_RETRY_COUNT = 3

/**
 * 此处提示可以合并单词本，确认后再调用 transferRawWords 合并单词本
 * */
fun showMergePrompt(activity: Activity, callback: ValueCallback2?) {
    // A finishing activity gets no dialog, and the callback is never called.
    if (activity.isFinishing) return
    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MERGETOAST, null)
    WordFieldDialog.getInstance()
            .build(activity)
            .setSubtitleText(activity.getString(R.string.sync_needmerge))
            .setConfirmButton(activity.getString(R.string.sync_needmerge_go)) {
                onMergeConfirmed(activity, callback, it)
            }
            .setCancelButton(activity.getString(R.string.sync_needmerge_cancel)) {
                onMergeDeclined(callback, activity, it)
            }
            .show()
}

// 本地原生词合并到账号
private fun onMergeConfirmed(
    activity: Activity,
    callback: ValueCallback2?,
    v: View,
) {
    // Source id 0 makes transferRawWords also call deleteAllUnloginReviewWord after a successful
    // transfer; the target is the current account's user id.
    transferRawWords(activity, 0, AccountManager.getInstance().userId, callback)
    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MERGETOAST_MERGE, null)
}

private fun onMergeDeclined(
    callback: ValueCallback2?, activity: Activity, v: View,
) {
    // Declining reports the same false that a transfer with no retries left reports, so the
    // callback cannot tell the two apart.
    callback?.onStateChanged(false)
    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MERGETOAST_UNMERGE, null)
}

/**
 * 将 sourceId 的生词数据转移到 targetId，失败时有限次重试
 * */
fun transferRawWords(
    activity: Activity,
    sourceId: Long,
    targetId: Long,
    callback: ValueCallback2?,
) {
    // Retries re-enter here, so once the activity is finishing the retry chain stops and the
    // callback is never called.
    if (activity.isFinishing) return
    HJKitWordBookAgent.accountTransferData(sourceId,
            targetId,
            object : ITransferDataCallback {
                override fun transferDataCallback(
                    fromId: Long, toId: Long, success: Boolean,
                ) {
                    if (success) {
                        LogUtils2.logInfo(LOG_TAG, "rawword merge success")
                        if (sourceId == 0L) {
                            ReviewWordHelper.deleteAllUnloginReviewWord(true)
                        }
                        callback?.onStateChanged(true)
                    } else {
                        // The failure count is read under a fixed key and config name and defaults
                        // to 0; it is only written on this failure path.
                        val errorTimes: Int =
                                activity.getUnscopedInt("m_t_r_d_f_t", 0, "statistics_config")

                        if (errorTimes < MAX_RETRY_COUNT) {
                            // The higher count is written before retrying so the next failure sees
                            // it; the retry reuses the same ids and callback.
                            activity.putUnscopedInt("m_t_r_d_f_t", errorTimes + 1, "statistics_config")
                            // 合并原生词失败，重试
                            transferRawWords(activity, sourceId, targetId, callback)
                            LogUtils2.logInfo(LOG_TAG, "rawword merge fail, retry")
                        } else {
                            callback?.onStateChanged(false)
                            LogUtils2.logInfo(LOG_TAG, "rawword merge finially fail!!!")
                            LogUtils2.reportMessage("MergeTrialDataException")
                        }
                    }
                }
            })
}
