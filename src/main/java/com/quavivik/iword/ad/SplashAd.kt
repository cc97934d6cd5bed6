/*
 * Base for splash ads that start a 4-second timeout countdown on the main thread before the
 * subclass loads an ad. postStart posts startTimerThenLoad to the main-looper handler, which arms
 * the timer first and then calls loadAd. An internal listener in the shared listeners list cancels
 * the timer when an ad shows, errors or jumps. If the countdown finishes first, timedOut is set
 * and every listener gets onAdJump. The one target position also reports a timeout tracking event.
 */
package com.quavivik.iword.ad

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.quavivik.dict.ad.AdEventListener
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import java.util.ArrayList
import java.util.HashMap

// 开屏广告
abstract class SplashAd(
  var context: Context,
  var positionId: String,
  var container: ViewGroup?,
  var listener: AdEventListener?
) {
  private var countDownTimer: CountDownTimer? = null // 倒计时广告终止定时器
  var timedOut = false // 倒计时广告是否超时
  private val timeoutSeconds = 4 // 倒计时广告超时拉取时间，单位：秒
  var listeners: MutableList<AdEventListener> = ArrayList()
  var handler: Handler = Handler(Looper.getMainLooper()) // 主线程Handler

  init {
    // The constructor listener, if there is one, becomes the first entry in listeners.
    listener?.run { listeners.add(this) }
  }

  // 启动超时定时器并加载广告
  private fun startTimerThenLoad() {
    startTimer()
    loadAd()
  }

  // 开屏广告的渠道
  abstract fun getAdChannel(): String

  // 拉取并展示广告
  abstract fun showAd()

  // 拉取并展示广告
  abstract fun loadAd()

  // 在主线程启动定时器并加载广告
  fun postStart() {
    handler.post { startTimerThenLoad() }
  }

  //埋点相关
  private val pageType = "splash"
  private val whereKey = "where"
  private val timeoutKey = "adloadtimeout"
  val statusKey = "status"

  // 是否为需要上报超时埋点的广告位
  fun isTargetPosition(id: String): Boolean {
    return id == "900000361"
  }

  // 子类共用的广告事件监听：清除倒计时任务
  private val adListener: AdEventListener = object : AdEventListener {
    override fun onAdShow(v: View?, adChannel: String) {
      stopTimer()
      Log.i("adLog", "onAdShow stop timer")
    }

    override fun onAdClick(v: View?, adChannel: String) {}

    override fun onAdClose(v: View?, adChannel: String) {}

    override fun onAdError(v: View?, adChannel: String) {
      stopTimer()
      Log.i("adLog", "onAdDismissed stop timer")
    }

    override fun onAdJump(v: View?, adChannel: String, errorMsg: String) {
      stopTimer()
      Log.i("adLog", "onAdFailed stop timer")
    }
  }

  // 启动定时器
  private fun startTimer() {
    // Removing before adding keeps the internal listener in the list only once, even when the
    // timer is started again.
    listeners.remove(adListener)
    listeners.add(adListener)
    //倒数4s
    val millisInFuture: Long = timeoutSeconds * 1000L
    // Cancels any earlier countdown so that an older timer cannot still fire onFinish.
    stopTimer()
    countDownTimer = object : CountDownTimer(
      millisInFuture,
      1000
    ) {
      override fun onTick(millisUntilFinished: Long) {
        Log.i("adLog", "timer: $millisUntilFinished")
      }

      override fun onFinish() {
        Log.i("adLog", "timer: timeout")
        timedOut = true
        // The listener loop runs in a later main-thread message, after timedOut is already true.
        handler.post {
          for (listener in listeners) {
            listener.onAdJump(container, getAdChannel(), "timer finished just now")
          }
          if (isTargetPosition(positionId)) {
            BuriedPointReporter.reportEvent(
              context,
              BuriedPointType.CAMERATRANS_LANGUAGE,
              createTrackingMap().apply {
                // The timeout event carries where=splash and status=adloadtimeout.
                put(statusKey, timeoutKey)
              }
            )
          }
        }
      }
    }.start()
  }

  // 停止定时器
  private fun stopTimer() {
    // Does nothing before the first startTimer call.
    if (countDownTimer != null) {
      countDownTimer!!.cancel()
    }
  }

  fun createTrackingMap() = HashMap<String, String>().apply {
    put(whereKey, pageType)
  }
}
