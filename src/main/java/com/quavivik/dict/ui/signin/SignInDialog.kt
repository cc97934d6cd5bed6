/*
 * A non-cancelable reward dialog that shows the rank, a highlighted award count, and today's day,
 * weekday and month from the device calendar. It scales into view with spring animations. The
 * context must be a SignInActivity, because init casts it both to call highlightChangedText and,
 * as an Activity, to launch the poster screen. The receive button and the close icon both dismiss
 * the dialog and report a BI event, and receive also opens SignInPosterActivity.
 */
package com.quavivik.dict.ui.signin

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.weekdayName
import java.util.Calendar

class SignInDialog(context: Context, rank: Int, award: Int) : Dialog(
    context, R.style.DialogNoAnimationStyle
) {

    init {
        // Back presses cannot dismiss the dialog, so it closes only through the receive button or
        // the close icon.
        setCancelable(false)
        setContentView(R.layout.dialog_sign_in)
        // A single Calendar snapshot keeps day, weekday and month consistent. MONTH is zero-based,
        // hence the +1 below: January is 0 and shows as "1月".
        val date = Calendar.getInstance()

        // 点击领取按钮跳转至签到海报页面
        findViewById<Button>(R.id.signInReceive).setOnClickListener {
            // The dialog is dismissed before the poster activity launches, so it does not stay
            // over the sign-in screen when the user comes back.
            dismiss()
            SignInPosterActivity.launch(context as Activity)
            BuriedPointReporter.reportEvent(context, BuriedPointType.CHECKINPOPUP_POSTER, null)
        }

        // 设置签到排名
        findViewById<TextView>(R.id.signInUserRank).text =
            context.getString(R.string.sign_in_rank, rank)
        // 设置获奖提示
        (context as SignInActivity).highlightChangedText(
            findViewById<TextView>(R.id.signInStillPoor),
            context.getString(R.string.sign_in_win_the_reward, award),
            award.toString(),
            DictAppUtils.dpToPx(context, 14f),
            context.getColorValue(R.color.sign_in_yellow)
        )
        // 设置时间(日)
        findViewById<TextView>(R.id.signInTodayDay).text = date.get(Calendar.DAY_OF_MONTH).toString()
        // 设置时间(星期)
        findViewById<TextView>(R.id.signInTodayWeek).text =
            "星期" + date.weekdayName(LANG_ENUM.CHINESE.shortName)
        // 设置时间(月)
        findViewById<TextView>(R.id.signInTodayMonth).text =
            (date.get(Calendar.MONTH) + 1).toString() + "月"

        // 点击 X 关闭弹窗
        findViewById<ImageView>(R.id.signInClose).setOnClickListener {
            dismiss()
            BuriedPointReporter.reportEvent(context, BuriedPointType.CHECKINPOPUP_CLOSE, null)
        }
    }

    override fun show() {
        // super.show comes first so that the container exists in the window before it is scaled
        // and animated.
        super.show()
        // 延迟后以弹簧动画放大弹窗
        findViewById<LinearLayout>(R.id.signInContainer).let {
            // Scale starts at 0, so the dialog stays invisible for the 200 ms delay before the
            // springs start.
            it.scaleX = 0f
            it.scaleY = 0f
            it.postDelayed({
                SpringAnimation(it, DynamicAnimation.SCALE_X).run {
                    spring = SpringForce().apply {
                        stiffness = 400f
                        // A damping ratio below 1 lets the spring overshoot past full size and
                        // bounce back before settling at 1.
                        dampingRatio = 0.5f
                    }
                    setStartValue(0f)
                    animateToFinalPosition(1f)
                }
                // The Y spring uses the same stiffness and damping as X, so both axes grow in step
                // and the dialog keeps its proportions.
                SpringAnimation(it, DynamicAnimation.SCALE_Y).run {
                    spring = SpringForce().apply {
                        stiffness = 400f
                        dampingRatio = 0.5f
                    }
                    setStartValue(0f)
                    animateToFinalPosition(1f)
                }
            }, 200)
        }
    }
}
