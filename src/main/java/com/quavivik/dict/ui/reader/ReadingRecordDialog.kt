/*
 * Shows a dialog summarising one reading record: word count, an "exceed percent" figure, friendly
 * time and article count, plus a login link for logged-out users. The init block fills the views,
 * wires the close, checkbox and dismiss handlers, and then stores today's date under
 * READING_RECORD_NEXT_SHOW. The checkbox can move that stored date forward one day. The companion
 * reads the stored date to decide whether the dialog is due. The cancelled flag is shared between
 * the close button, back key and dismiss listener, so a dismissal can tell a user cancel from any
 * other close.
 */
package com.quavivik.dict.ui.reader

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.ArticleReadRspModel
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.daysBetween
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.formatDefaultDate
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getStringPref
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.parseDefaultDate
import com.quavivik.dict.utils.putStringPref
import java.util.Calendar
import java.util.Random

/**
 * 阅读记录弹框
 */
class ReadingRecordDialog(context: Context, record: ArticleReadRspModel.ReadRecord) : Dialog(context, R.style.AlertDialogStyle) {
    /**
     * Set by the close button or back key before dismissal so onDismissed skips the
     * MORE_RETURN_AWARDS_LAYER event; a touch outside or the login link leaves it false, so that
     * event is reported.
     */
    var cancelled = false

    init {

        setContentView(R.layout.dialog_reading_record)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val rootView = findViewById<View>(R.id.reading_record_root)
        val wordCountText = rootView.findView<TextView>(R.id.reading_record_word_count)
        val exceedPercentText = rootView.findView<TextView>(R.id.reading_record_exceed_percent)
        val timeText = rootView.findView<TextView>(R.id.reading_record_time)
        val articleCountText = rootView.findView<TextView>(R.id.reading_record_number)
        val alertLoginText = rootView.findView<TextView>(R.id.reading_record_alert_login)

        wordCountText.text = record.wordCount.toString()
        wordCountText.paint.isFakeBoldText = true

        // 超越百分比
        val formattiedPercent = formatExceedPercent(record.wordCount)
        // Fills the localized template with the string from formatExceedPercent, e.g. 500 words
        // gives "67." plus a random digit such as "67.3".
        exceedPercentText.text = context.getString(R.string.reading_record_exceed_percent)
                .format(formattiedPercent)

        timeText.text = record.getFriendlyTime()
        timeText.paint.isFakeBoldText = true

        articleCountText.text = context.getString(R.string.reading_record_read_count)
                .format(record.readList.size)
        articleCountText.paint.isFakeBoldText = true

        // The login hint only appears for logged-out users; the "登录" part becomes a
        // LoginClickableSpan, and LinkMovementMethod is what lets that span receive clicks.
        if (!AccountManager.getInstance().isLogin()) {
            val clickable = LoginClickableSpan(context, this)
            val content = context.getString(R.string.reading_record_alert_login)
            alertLoginText.highlightArgument(content, "登录", clickable)
            alertLoginText.movementMethod = LinkMovementMethod.getInstance()
            alertLoginText.visibility = View.VISIBLE
        }

        rootView.findView<View>(R.id.reading_record_close).setOnClickListener { this.onCloseClicked(context, it) }

        val noLongerCheck = rootView.findView<CheckBox>(R.id.reading_record_no_longer)
        // Runs before the init block writes today's date, so it reflects the previously stored
        // value; the checkbox is shown only when that gives exactly 0, never on a first show with
        // no stored date (-1).
        val daysLeft = calcDaysUntilNextShow()
        noLongerCheck.visibility = if (daysLeft == 0) View.VISIBLE else View.GONE
        noLongerCheck.setOnCheckedChangeListener { button, checked -> onNoRemindChanged(context, button, checked) }

        // The date write that follows runs on every construction, so unchecking the box later
        // rewrites the same value.
        setOnDismissListener { dialog -> onDismissed(context, dialog) }

        // 记录本次弹出的日期
        putStringPref(context, "READING_RECORD_NEXT_SHOW", Calendar.getInstance().formatDefaultDate())
    }

    // 关闭弹框
    private fun onCloseClicked(context: Context, view: View) {
        // Must be set before dismiss() so the dismiss listener sees it and suppresses the LAYER
        // event.
        cancelled = true
        dismiss()
        BuriedPointReporter.onEvent(context, BuriedPointType.MORE_RETURN_AWARDS_CANCEL, null)
    }

    // 弹框消失
    private fun onDismissed(context: Context, dialog: DialogInterface) {
        // The flag is reset after each dismissal so a reused dialog starts uncancelled.
        if (!cancelled) {
            BuriedPointReporter.onEvent(context, BuriedPointType.MORE_RETURN_AWARDS_LAYER, null)
        }
        cancelled = false
    }

    // 不再提醒选择框变更
    private fun onNoRemindChanged(context: Context, button: CompoundButton, checked: Boolean) {
        // Checked stores tomorrow's date; unchecked stores today's date, undoing the skip and
        // matching what init wrote.
        val nextShow = Calendar.getInstance()
        if (checked) {
            // check 表示不再提醒, 跳过明天
            nextShow.add(Calendar.DAY_OF_YEAR, 1 /* 1 天 */)
        }
        putStringPref(context, "READING_RECORD_NEXT_SHOW", nextShow.formatDefaultDate())
        if (checked) {
            BuriedPointReporter.onEvent(context, BuriedPointType.MORE_RETURN_AWARDS_NOREMINDS, null)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 返回键关闭视为取消
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only flags the back key; the superclass still performs the actual cancel and
            // dismiss.
            cancelled = true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 计算匹配文章匹配度, 格式为 xx.y, 最多为 97.9
     * @param wordCount 阅读的字数
     */
    private fun formatExceedPercent(wordCount: Int): String {
        // Only the integer part depends on wordCount. The tenths digit is 0–9 from Random, so 1600
        // or more words yields "97.0" to "97.9" and under 200 yields "41.x".
        val x = Random().nextInt(10)
        var head: String
        if (wordCount < 200) {
            head = "41."
        } else if (200 <= wordCount && wordCount < 400) {
            head = "52."
        } else if (400 <= wordCount && wordCount < 800) {
            head = "67."
        } else if (800 <= wordCount && wordCount < 1200) {
            head = "82."
        } else if (1200 <= wordCount && wordCount < 1600) {
            head = "88."
        } else {
            head = "97."
        }
        return head + x

    }

    // 跳转登录
    private class LoginClickableSpan(private val context: Context, private val dialog: ReadingRecordDialog) : ClickableSpan() {

        /**
         * Opens login, then dismisses without setting cancelled, so both the LOGIN and LAYER
         * events are reported.
         */
        override fun onClick(widget: View) {
            PrivacyPolicyHelper.openLogin(context)
            dialog.dismiss()
            BuriedPointReporter.onEvent(context, BuriedPointType.MORE_RETURN_AWARDS_LOGIN, null)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Draws the link in the primary colour with no underline instead of the default link
            // style.
            ds.color = context.getColorValue(R.color.colorPrimary)
            ds.isUnderlineText = false
        }
    }

    companion object {

        /**
         * 下次弹框日期到现在的天数, 没有记录时返回 -1
         */
        private fun calcDaysUntilNextShow(): Int {
            // Uses the application context so it can run from the companion before any dialog
            // exists.
            val ctx = AppApplication.sApplicationContext
            val last = getStringPref(ctx, "READING_RECORD_NEXT_SHOW")
            // A missing or empty preference means the dialog has never been shown and is reported
            // as -1.
            if (last == null || last.isEmpty()) {
                return -1
            }
            val lastCal = parseDefaultDate(last)
            val nowCal = Calendar.getInstance()
            return lastCal.daysBetween(nowCal)
        }

        /**
         * 当前是否到了显示阅读记录弹框的日子了
         */
        @JvmStatic
        fun isRecordDue(): Boolean {
            // True for -1 (never shown) and for any value at or below zero, so a first run is
            // always due.
            return calcDaysUntilNextShow() <= 0
        }
    }
}
