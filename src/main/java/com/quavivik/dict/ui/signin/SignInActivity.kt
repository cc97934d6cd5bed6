/*
 * Shows the daily sign-in screen. customInitialize sets the layout, registers as an account
 * listener, wires the click handlers and collects the seven day items and five connector lines.
 * loadData then hides the content, shows loading and starts SignInRecordPresenter.
 * showSignInRecord, showError and showRewardDialog are the public entry points: they redraw the
 * screen from a SignInRecord, turn a failure into an error page, or open SignInDialog. A login
 * hides the prompt and reloads, and onDestroy stops the presenter and unregisters the listener.
 */
package com.quavivik.dict.ui.signin

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.android.volley.TimeoutError
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.SignInRecordRspModel
import com.quavivik.dict.ui.activity.TestToolsActivity
import com.quavivik.dict.ui.widget.CounterLayout
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach
import ui.view.Activatable

class SignInActivity : BasicActivity(), AccountManager.AccountListener, Activatable {
    /**
     * Lazy, so the presenter is first built by loadData, inside customInitialize. It keeps a
     * reference to this activity.
     */
    private val mPresenter: SignInRecordPresenter by lazy {
        SignInRecordPresenter(this)
    }

    /**
     * These lists are only filled in customInitialize. updateDayStates reads them, so a record
     * bound before then would throw an uninitialized-property error.
     */
    private lateinit var mDayViewList: List<CustomDayLayout>
    private lateinit var mDayLineList: List<View>

    /**
     * Holds the avatar views added by the last showTopUserAvatars call, so the next call can
     * remove them first instead of stacking duplicates after a reload.
     */
    private val mAvatarViews = mutableListOf<View>()

    override fun isActive(): Boolean {
        // Reports the screen as inactive once finish has been called, on top of the base class
        // check.
        return !isFinishing && super.isActive()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the base back handling so that the slide-out transition applies to this
        // finish, and it matches the back icon's transition.
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right)
    }

    private fun bindRecord(record: SignInRecordRspModel.SignInRecord) {
        // 从服务器获取的排名
        val rank = record.userRanking
        // 连续签到天数
        val persistenceDay = record.persistenceDays

        // 格式化后的文字
        val staticPersistenceText = getString(R.string.sign_in_persistence_days, persistenceDay)
        val staticRankText = getString(R.string.sign_in_today_rank, rank)


        // The counter receives the record's count as-is. The rank and persistence numbers are
        // formatted into strings above.
        findViewById<CounterLayout>(R.id.signInCounterLayout).setCurrentValue(record.count)

        //根据服务端返回的字段显示签到进度和签到头像
        updateDayStates(persistenceDay)
        // toMutableList passes a separate list, because showTopUserAvatars reorders it in place.
        showTopUserAvatars(record.topUserAvatars?.toMutableList())

        //标记连续签到天数
        highlightChangedText(
            findViewById<TextView>(R.id.signInPersistenceDay),
            staticPersistenceText,
            persistenceDay.toString(),
            DictAppUtils.dpToPx(this, 24f),
            getColorValue(R.color.sign_in_yellow)
        )

        //标记当前排名
        highlightChangedText(
            findViewById<TextView>(R.id.signInToday),
            staticRankText,
            rank.toString(),
            DictAppUtils.dpToPx(this, 12f),
            getColorValue(R.color.sign_in_gray)
        )
    }

    /**
     * Colours connector lines and day items from the persistence count. Day items 3 and 7 are
     * reward days, and the others are numbered days. Nothing here resets a colour, icon or
     * listener set by an earlier call.
     */
    private fun updateDayStates(totalDay: Int) {

        // 更新连接线的颜色
        mDayLineList.forEachIndexed { index, lineView ->
            // 根据视图在列表中的位置来决定它是哪一条线
            val shouldBeYellow =
                (index < totalDay - 1 && totalDay <= 4) || (totalDay > 4 && index < totalDay - 2)

            if (shouldBeYellow) {
                // 如果应该是黄色的，就设置为黄色
                lineView.setBackgroundColor(getColorValue(R.color.sign_in_yellow1))
            }
        }

        mDayViewList.forEachIndexed { index, dayView ->

            // 如果是第三天或第七天（索引为2或6），则为特殊处理
            if (index == 2 || index == 6) {
                // 设置奖励图标
                dayView.setIconResource(R.drawable.icon_icon_dailybonus_award_normal)
                // 设置特殊的背景
                dayView.setDayBg(R.drawable.pic_dailybonus_getawards)

                // 已签到到该天或处于调试模式时，允许点击
                if (index < totalDay || TestToolsActivity.debugMode) {
                    // dayNum is 3 or 7 here. The same number goes to the presenter and into the BI
                    // event as a string.
                    dayView.setOnClickListener { view ->
                        val dayNum = index + 1
                        // 交给 presenter 处理，并上报打点
                        mPresenter.showInnerPage(dayNum, true)
                        BuriedPointReporter.reportEvent(
                            this@SignInActivity,
                            BuriedPointType.CHECKIN_BONUS,
                            hashMapOf("day" to "${dayNum}")
                        )
                    }
                    // 切换奖励图标
                    dayView.setIconResource(R.drawable.icon_dailybonus_award_get)
                }
            } else {
                // 已签到的天数设置对应图标
                if (index < totalDay) {
                    // A regular day gets this icon when its index is below totalDay. For example,
                    // totalDay 4 marks indexes 0, 1 and 3, while index 2 is handled by the reward
                    // branch.
                    dayView.setIconResource(R.drawable.icon_dailybonus_unfinish)
                }
                // Regular days always get their number as text, whether signed or not.
                dayView.setText("第${index + 1}天")
            }
        }
    }

    /**
     * The lock is on the activity instance, so overlapping calls cannot interleave their removals
     * and additions to mAvatarViews.
     */
    @Synchronized
    private fun showTopUserAvatars(topUserAvatars: MutableList<String>?) {
        // 获取当前用户的头像地址（如果已登录）
        val userAvatar = if (AccountManager.getInstance().isLogin) {
            // A null avatar, like a logged-out user, turns into an empty string through orEmpty,
            // and that skips the replacement below.
            AccountManager.getInstance().userInfo.avatar
        } else {
            null
        }.orEmpty()

        // 如果用户已登录且头像存在，则进行头像替换
        if (topUserAvatars != null && userAvatar.isNotEmpty()) {
            // 替换用户头像（如果当前头像地址存在于列表中）
            for (i in topUserAvatars.indices) {
                // The check is a substring test: the user's avatar URL only has to contain the
                // list entry, not equal it.
                if (userAvatar.contains(topUserAvatars[i])) {
                    // The matched entry moves to the end of the list. Because later avatars sit
                    // further left and are drawn on top, the user's own avatar ends up leftmost
                    // and uppermost. The loop breaks at once, so the list changes only once during
                    // iteration.
                    topUserAvatars.remove(topUserAvatars[i])
                    topUserAvatars.add(userAvatar)
                    break
                }
            }
        }
        // 遍历并添加头像到图标布局
        mAvatarViews.forEach { findViewById<FrameLayout>(R.id.signInIconLayout).removeView(it) }
        // Clearing the list after removing the views keeps it in step with what is in
        // signInIconLayout.
        mAvatarViews.clear()
        // Despite its name, this value is used as a right margin. Each avatar is placed 20dp
        // further left than the one before.
        var paddingLeft = 0
        topUserAvatars?.forEach { imageUri ->
            val sdv =
                (inflateViewWithAttach(R.layout.layout_sign_in_user_pic) as SimpleDraweeView)
            // Each avatar is 24dp square and anchored right. With margins of 0, 20 and 40dp, three
            // avatars overlap their neighbours by 4dp.
            sdv.layoutParams = FrameLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                rightMargin = paddingLeft
                gravity = Gravity.RIGHT
            }
            sdv.setImageURI(imageUri)
            paddingLeft += dpToPx(20)
            sdv.bringToFront()
            findViewById<FrameLayout>(R.id.signInIconLayout).addView(sdv)
            mAvatarViews.add(sdv)
        }

    }

    private fun loadData() {
        // The content stays hidden while loading. showSignInRecord shows it again, and showError
        // leaves it hidden behind the error page.
        findViewById<FrameLayout>(R.id.signInContent).isVisible = false
        findViewById<ErrorLayout>(R.id.signInLoading).setLoading(true)
        mPresenter.start()
    }

    fun showSignInRecord(data: SignInRecordRspModel.SignInRecord) {
        findViewById<FrameLayout>(R.id.signInContent).isVisible = true
        // HIDE_LAYOUT removes the loading or error overlay, so the freshly shown content is
        // visible.
        findViewById<ErrorLayout>(R.id.signInLoading).showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
        bindRecord(data)
    }

    fun showError(e: Throwable? = null) {
        // Connectivity is checked first, so an offline device shows the no-network page even if
        // the error was a TimeoutError.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<ErrorLayout>(R.id.signInLoading).showErrorInfo(ErrorLayout.ErrorInfo.MAIN_NO_NETWORK)
        } else {
            when (e) {
                is TimeoutError -> {
                    findViewById<ErrorLayout>(R.id.signInLoading).showErrorInfo(ErrorLayout.ErrorInfo.MAIN_TIMEOUT)
                }

                else -> {
                    // Any other error, including a null one from the default argument, shows as a
                    // server error.
                    findViewById<ErrorLayout>(R.id.signInLoading).showErrorInfo(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR)
                }
            }
        }
    }

    fun showRewardDialog(rank: Int, award: Int) {
        // Passing this activity satisfies SignInDialog, which casts its context to SignInActivity.
        SignInDialog(this, rank, award).show()
    }

    /**
     * 高亮 oldStr 中的变化部分 changeStr
     * @param tv        需要高亮文字的 TextView
     * @param oldStr    原字符串
     * @param changeStr 需要高亮的字符串
     * @param color     高亮颜色
     */
    fun highlightChangedText(
        tv: TextView,
        oldStr: String,
        changeStr: String,
        fontSize: Int,
        color: Int
    ) {
        // indexOf finds only the first occurrence. Example: oldStr "Rank 12" with changeStr "12"
        // gives start 5 and end 7. If changeStr is absent, start is -1 and setSpan throws.
        val start = oldStr.indexOf(changeStr)
        val end = start + changeStr.length
        val textSpan = SpannableStringBuilder(oldStr)
        val colorSpan = ForegroundColorSpan(color)
        // false means fontSize is in raw pixels, which is why callers pass DictAppUtils.dpToPx
        // results.
        val fontSizeSpan = AbsoluteSizeSpan(fontSize, false)
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range does not take the
        // colour or size.
        textSpan.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpan.setSpan(fontSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = textSpan
    }

    override fun customInitialize() {
        // The layout must be set before any findViewById below, and before loadData touches the
        // loading and content views.
        setContentView(R.layout.activity_sign_in)

        // This registration is undone in onDestroy, so that the account manager does not keep
        // calling a destroyed activity.
        AccountManager.getInstance().addListener(this)

        if (!AccountManager.getInstance().isLogin) {
            // The login prompt is made visible only when the user is not logged in. onLogin hides
            // it again.
            findViewById<LinearLayout>(R.id.signInLogin).isVisible = true
        }

        findViewById<ImageView>(R.id.signInMenuBack).setOnClickListener {
            finish()
            // finish runs before the transition override so that the slide-out animation applies
            // to this exit.
            overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right)
        }

        // 活动规则
        findViewById<FrameLayout>(R.id.signInRules).setOnClickListener {
            SignInRulesDialog(this@SignInActivity).show()
            BuriedPointReporter.reportEvent(this, BuriedPointType.CHECKIN_RULE, null)
        }

        // 查看签到海报
        findViewById<Button>(R.id.signInLook).setOnClickListener {
            SignInPosterActivity.launch(this@SignInActivity)
            BuriedPointReporter.reportEvent(this, BuriedPointType.CHECKIN_POSTER, null)
        }

        // 登录
        findViewById<LinearLayout>(R.id.signInLogin).setOnClickListener {
            BuriedPointReporter.reportEvent(this, BuriedPointType.CHECKIN_LOGIN, null)
            PrivacyPolicyHelper.openLogin(this)
        }

        // 初始化天数视图列表
        mDayViewList = listOf(
            findViewById(R.id.signInDay1), findViewById(R.id.signInDay2),
            findViewById(R.id.signInDay3), findViewById(R.id.signInDay4),
            findViewById(R.id.signInDay5), findViewById(R.id.signInDay6),
            findViewById(R.id.signInDay7)
        )

        // 初始化线条视图列表
        mDayLineList = listOf(
            findViewById(R.id.Line1), findViewById(R.id.Line2),
            findViewById(R.id.Line3), findViewById(R.id.Line4),
            findViewById(R.id.Line5)
        )

        // The error layout's retry runs loadData again, which restores the loading state and
        // restarts the presenter.
        findViewById<ErrorLayout>(R.id.signInLoading).setReloadHelper { loadData() }
        loadData()
    }

    /**
     * After a login the record is fetched again, so the ranking and avatars reflect the logged-in
     * user.
     */
    override fun onLogin(info: UserInfo?) {
        findViewById<LinearLayout>(R.id.signInLogin).isVisible = false
        loadData()
    }

    override fun onLogout() {
    }

    override fun onModifyAccount(info: UserInfo?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is stopped after the base teardown, and the account listener is removed in
        // the same step.
        mPresenter.stop()
        AccountManager.getInstance().removeListener(this)
    }

    companion object Launcher {
        @JvmStatic
        fun launch(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SignInActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left)
        }
    }
}
