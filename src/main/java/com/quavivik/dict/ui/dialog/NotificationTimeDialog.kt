/*
 * Dialog for picking an hour and a minute on two number wheels. The wheels start at items 19 and
 * 0, and back or outside touches cannot cancel the dialog. setTime parses an H:M string onto the
 * wheels, and getTime joins the wheels' shown texts with a colon. Confirm and cancel only forward
 * to the listener, so the caller reads getTime from onConfirm.
 */
package com.quavivik.dict.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.ui.widget.wheelview.NumberWheelAdapter
import com.quavivik.dict.ui.widget.wheelview.WheelView
import com.quavivik.dict.utils.LogUtils2

class NotificationTimeDialog(context: Context) : CallbackDialog(context) {

    private val hourWheel: WheelView
    private val minuteWheel: WheelView
    private val confirmButton: TextView

    init {
        setContentView(R.layout.dialog_wechat_notification_time_set)
        hourWheel = findViewById(R.id.notification_hour)
        minuteWheel = findViewById(R.id.notification_minute)
        confirmButton = findViewById(R.id.dialog_confirm)
        confirmButton.setOnClickListener {
            listener?.onConfirm(this)
        }

        findViewById<View>(R.id.dialog_cancel).setOnClickListener {
            listener?.onCancel(this)
        }
        hourWheel.setAdapter(NumberWheelAdapter(0, 23))
        hourWheel.setCurrentItem(19)
        minuteWheel.setAdapter(NumberWheelAdapter(0, 59))
        minuteWheel.setCurrentItem(0)
        setCancelable(false)
    }

    fun setTime(time: String) {
        if (time.isEmpty()) {
            return
        }

        val colon = time.indexOf(":")
        // The colon needs text on both sides; for example, ":30" and "19:" are ignored and leave
        // the wheels unchanged.
        if (colon <= 0 || colon >= time.length - 1) {
            return
        }

        val hourString = time.substring(0,colon)
        val minuteString = time.substring(colon + 1)
        try {
            val hour = hourString.toInt()
            val minute = minuteString.toInt()
            // Both parts are parsed before either is applied, and each part is applied only if it
            // fits its wheel. So "25:10" sets only the minute, and "7:xx" logs an error and sets
            // neither.
            if (hour >= 0 && hour < hourWheel.itemsCount) {
                hourWheel.currentItem = hour
            }

            if (minute >= 0 && minute < minuteWheel.itemsCount) {
                minuteWheel.currentItem = minute
            }
        } catch (e: NumberFormatException) {
            LogUtils2.logError("WeChat", "WeChatNotificationTimeSettingDialog NumberFormatException time: $time")
        }
    }

    fun getTime(): String {
        return hourWheel.currentText + ":" + minuteWheel.currentText
    }

    fun setConfirmText(textStr: String) {
        confirmButton.text = textStr
    }
}
