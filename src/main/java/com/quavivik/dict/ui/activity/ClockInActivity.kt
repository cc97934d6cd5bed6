/*
 * Shows a month calendar of the user's review clock-in days, lets them step between months within
 * fixed limits, and builds a shareable image of the same data. customInitialize calls
 * updateMonth(0), which fills clockInDates and clockInDays through loadClockInData and, when
 * nothing is known locally for a non-guest, fetches the month from the server. reviewCallback then
 * stores that result and redraws the calendar. renderView fills either the activity's own views or
 * the share layout, chosen by isShare, and CalendarPickerView.setup draws the calendar with
 * clockInDates selected. The calendar field is the shared month cursor that every load, fetch and
 * draw reads.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.account.AccountManager
import com.quavivik.common.util.DateUtil
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper
import com.quavivik.dict.framework.http.RspModel.ReviewClockInRspModel
import com.quavivik.dict.framework.http.remote.ReviewRemoteApi
import com.quavivik.dict.framework.review.ReviewDataAgent
import com.quavivik.dict.helper.WeChatNotificationHelper
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.popwindow.ShareWindow
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.widget.calendarview.CalendarPickerView
import com.quavivik.dict.ui.widget.calendarview.ClockInDayView
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.RomUtils
import com.quavivik.dict.utils.addToDate
import com.quavivik.dict.utils.dp2px
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.findViewById2
import com.quavivik.dict.utils.formatDateString
import com.quavivik.dict.utils.getInt
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.monthsBetween
import com.quavivik.dict.utils.parseDefaultDate
import com.quavivik.dict.utils.parseDateWithFormat
import com.quavivik.dict.utils.putInt
import com.quavivik.dict.utils.putString
import com.quavivik.dict.utils.showQRCodeWithLogo
import com.quavivik.dict.utils.showToastRes
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper
import com.quavivik.share.model.ShareModel
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Random
import kotlin.math.abs

/**
 * 复习打卡界面：按月展示打卡日历，并可分享打卡图片
 **/

class ClockInActivity : BasicActivity(), View.OnClickListener {

    /**
     * Day count shown in the info text. loadClockInData and the network callback write it and
     * renderView reads it, so writes are volatile.
     */
    @Volatile
    private var clockInDays = 0

    /**
     * Created in customInitialize before bindListeners runs, so the dismiss listener set there
     * attaches to a real window.
     */
    private var popupWindow: ShareWindow<ClockInShareCapture>? = null
    private var needsRefresh = false

    private var defaultTitle: String = START_FROM_VALUES[0]

    /**
     * createCaptureLayout picks one of the first three entries at random for each share image.
     */
    private val slogans: Array<String> by lazy {
        resources.getStringArray(R.array.clock_in_share_slogan)
    }

    /**
     * Selected days for the month held by calendar. loadClockInData and reviewCallback clear it
     * and refill it as a whole. The synchronized wrapper makes each single add or clear atomic.
     */
    private val clockInDates = Collections.synchronizedList(mutableListOf<Date>())
    /**
     * Month cursor. It starts at the current moment and is moved one month at a time only by
     * updateMonth. setup, isCurrentMonth and the fetch all read it.
     */
    private val calendar = Calendar.getInstance()
    private var isFirstLoad = true

    // 打开来源
    private fun getStartFrom(): String {
        // Yields an empty string when the activity was started without the extra. The value is
        // sent with the close and share events and compared in onResume.
        return intent.getStringExtra(EXTRA_START_FROM) ?: ""
    }

    // 是否已完成打卡，决定顶部邮戳样式
    private fun isReviewFinished() = ReviewDataAgent.needsClockIn(userId)

    /**
     * Reports the close event with the start source, then finishes. Both the close button and the
     * back key come through here.
     */
    private fun closeActivity() {
        val params = HashMap<String, String>()
        params["postion"] = getStartFrom()
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_CLOCKIN_CLOSE, params)
        finish()
    }

    // 刷新月份 1上个月 2下个月
    @Synchronized
    private fun updateMonth(offsetMonth: Int) {
        // Offset 0 is the initial load, not a user switch, so it is not reported.
        if (offsetMonth != 0) {
            BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_CLOCKIN_SWITCH, null)
        }

        // The earliest month that can be shown, as set by START_DATE.
        val oldestDate = parseDefaultDate(START_DATE)
        val currentDate = Calendar.getInstance()

        // 当前时间与目标时间相差的月份
        var distanceWithCurrent = calendar.monthsBetween(currentDate)
        // 最早时间与目标时间相差的月份
        var distanceWithOldest = calendar.monthsBetween(oldestDate)

        // A cursor before the current month gives a negative distanceWithCurrent, and stepping
        // back lowers it by one. Example: at the current month the distance is 0, so Next is
        // blocked and Prev is allowed. After 24 steps back it is -24; abs(-24) is not below 24, so
        // Prev stops. Prev also stops once distanceWithOldest reaches 0, the START_DATE month. Any
        // other offset leaves the cursor unchanged.
        when (offsetMonth) {
            // Last
            1 -> if (abs(distanceWithCurrent) < MAX_MONTH_OFFSET && distanceWithOldest > 0) {
                calendar.add(Calendar.MONTH, -1)
                distanceWithCurrent--
                distanceWithOldest--
            }
            // Next
            2 -> if (distanceWithCurrent < 0) {
                calendar.add(Calendar.MONTH, 1)
                distanceWithCurrent++
                distanceWithOldest++
            }
        }
        // 刷新月份名称
        monthText.text = DateUtil.formatYearMonth(calendar.time)
        // 上页是否可用
        prevMonthButton.isEnabled = abs(distanceWithCurrent) < MAX_MONTH_OFFSET && distanceWithOldest > 0
        // 下页是否可用
        nextMonthButton.isEnabled = distanceWithCurrent < 0

        // 刷新日历
        loadClockInData()
        // The server is asked only when neither local nor synced dates exist for this month and
        // the user is not a guest. When offline, a toast is shown, an empty calendar is drawn and
        // no fetch is made.
        if (clockInDates.isEmpty() && userId != 0L) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToastRes(R.string.network_error_check)
                calendarView.setup()
                return
            }
            // The calendar is drawn right away from local data below; reviewCallback redraws it if
            // the server returns dates.
            ReviewRemoteApi.fetchClockInList(account.getAccessToken(), calendar.time, reviewCallback)
        }
        calendarView.setup()
    }

    private val reviewCallback = object : ResponseCallback<ReviewClockInRspModel>() {
        // Logs and shows a toast only; the calendar keeps whatever was already drawn.
        override fun onFail(statusCode: Int, model: ReviewClockInRspModel?, heads: MutableMap<String, String>?, isCached: Boolean, time: Long, message: String?) {
            LogUtils2.logErrorWithStack("TAG_NET_FAIL", "getClockInData failed, statusCode -> $statusCode, message : $message", null)
            this@ClockInActivity.showToastRes(R.string.voice_evaluate_error_poorNet)
        }

        override fun onSuccess(statusCode: Int, model: ReviewClockInRspModel?, heads: MutableMap<String, String>?, isCached: Boolean, time: Long, message: String?) {
            // A null model or data, or an empty converted list, ends the callback with no state
            // change.
            val list = model?.data ?: return
            val dateList = list.convertDateList(calendar.time).takeIf { it.isNotEmpty() } ?: return
            // Persists the synced dates for this user and month, so the next loadClockInData finds
            // them and no fetch is needed.
            ReviewDataAgent.saveSyncedClockInDates(dateList, userId, calendar.time)
            // The server count is saved under CLOCK_IN_DAYS in the per-user prefs. It also
            // replaces the in-memory count, dropping any local days loadClockInData had added.
            putInt(this@ClockInActivity, CLOCK_IN_DAYS, list.count, spName)
            clockInDays = list.count
            // Replaces the dates rather than merging them. Any entry that does not parse as
            // yyyy-MM-dd is dropped.
            clockInDates.clear()
            dateList.forEach {
                parseDateWithFormat(it, "yyyy-MM-dd")?.let { date ->
                    clockInDates.add(date)
                }
            }
            // Only the current month shows a day count, so the text is left alone while another
            // month is being viewed.
            if (isCurrentMonth()) {
                val tips = getString(R.string.clock_in_review_info)
                val size = this@ClockInActivity.dp2px(30)
                infoText.highlightArgument(tips, clockInDays.toString(), AbsoluteSizeSpan(size), StyleSpan(Typeface.BOLD))
            }
            calendarView.setup()
        }
    }

    // 刷新顶部卡片指示点
    private fun updateIndicators(index: Int) {
        // Rebuilds one dot per card. The selected dot is 10dp wide and the others are 3dp square,
        // with a 6dp gap before every dot except the first. Example: for index 1 of 3, the widths
        // are 3, 10, 3.
        val container = findViewById2<LinearLayout>(R.id.clock_in_top_indicators)
        container.removeAllViews()
        val size = dpToPx(3)
        CARD_IMAGES.forEachIndexed { i, _ ->
            val v = TextView(this)
            val w = if (i == index) dpToPx(10) else size
            val layoutParams = LinearLayout.LayoutParams(w, size)
            layoutParams.leftMargin = if (i == 0) 0 else size * 2
            v.layoutParams = layoutParams
            val drawableId = if (i == index) R.drawable.ic_dot_focused else R.drawable.ic_dot_normal
            v.setBackgroundResource(drawableId)
            container.addView(v)
        }
    }

    private fun bindListeners() {
        findViewById2<View>(R.id.clock_in_close).setOnClickListener(this)
        findViewById2<View>(R.id.clock_in_share).setOnClickListener(this)
        prevMonthButton.setOnClickListener(this)
        nextMonthButton.setOnClickListener(this)
        // The cursor starts at the current month, where stepping forward is never allowed.
        nextMonthButton.isEnabled = false

        // Registered on the ShareHelper instance and cleared again by reset in onDestroy. A
        // successful share closes the popup.
        ShareHelper.getInstance(this).setListener(
                object : DefaultShareListener(this, DefaultShareListener.ShareContext.CLOCK_IN) {
                    override fun onShareSuccess(model: ShareModel?, shareChannel: ShareChannel?) {
                        super.onShareSuccess(model, shareChannel)
                        popupWindow?.dismiss()
                    }
                }
        )

        // Hides the dim layer that shareClockIn shows together with the popup.
        popupWindow?.setOnDismissListener { dimLayout.visibility = View.GONE }
    }

    /**
     * Paging sets cardImage, which becomes the share image's title background, and moves the
     * indicator. The first page is drawn by hand because no page-selected event fires for the
     * initial page.
     */
    private fun setupTitlePager() {
        val pager = findViewById2<ViewPager>(R.id.clock_in_title_pager)
        pager.adapter = PageAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                cardImage = CARD_IMAGES[position]
                updateIndicators(position)
            }
        })
        updateIndicators(0)
    }

    // 是否是当前月
    private fun isCurrentMonth() = calendar.monthsBetween(Calendar.getInstance()) == 0

    // 读取打卡数据
    @Synchronized
    private fun loadClockInData() {
        // 当前月份才需要显示打卡天数
        if (isCurrentMonth()) {
            // Starts from the stored server count, then adds the local dates below. Example: a
            // stored 5 plus two local dates gives 7. For other months clockInDays keeps its
            // previous value.
            clockInDays = getInt(this, CLOCK_IN_DAYS, 0, spName)
        }
        // 本地文件获取打卡日期列表
        val dateList = ReviewDataAgent.getLocalClockInDates(userId, calendar.time)
        // 非游客
        if (userId != 0L) {
            // 当前为本月且本地数据不为空，累加到打卡天数
            if (dateList.isNotEmpty() && isCurrentMonth()) {
                clockInDays += dateList.size
            }
            // 日历数据
            dateList.addAll(ReviewDataAgent.getSyncedClockInDates(userId, calendar.time))
        }
        // Guests get only local dates, while signed-in users get local plus synced dates. Entries
        // that fail to parse are dropped.
        clockInDates.clear()
        dateList.forEach {
            parseDateWithFormat(it, "yyyy-MM-dd")?.let { date ->
                clockInDates.add(date)
            }
        }
    }

    /**
     * With the defaults, this fills the activity's own screen and also sets up the card pager and
     * word counts. When given the share layout as root, it looks up the same views inside that
     * layout and fills in the avatar and name. Guests get the placeholder avatar and a generic
     * name.
     */
    private fun renderView(root: View = window.decorView, isShare: Boolean = false) {
        // 分享界面使用独立的布局
        val infoText = if (isShare) root.findView<TextView>(R.id.clock_in_text_info) else this.infoText
        val monthText = if (isShare) root.findView<TextView>(R.id.clock_in_calendar_month) else this.monthText
        val calendarView = if (isShare) {
            root.findView<CalendarPickerView>(R.id.clock_in_calendar_view)
        } else this.calendarView
        // 粗体单词量
        infoText.paint.isFakeBoldText = true
        if (isShare) {
            val avatar = root.findView<SimpleDraweeView>(R.id.clock_in_my_avatar)
            if (userId != 0L) {
                avatar.setImageURI(account.getUserInfo().avatar)
            } else {
                avatar.setActualImageResource(R.drawable.pic_avatar_before)
            }
            val nameView = root.findView<TextView>(R.id.clock_in_username)
            nameView.paint.isFakeBoldText = true
            nameView.text = if (userId != 0L) account.getUserName() else getString(R.string.clock_in_share_me)
        } else {
            setupTitlePager()
            findViewById2<TextView>(R.id.clock_in_total_count).text = "${ReviewWordHelper().localReviewWordCount}"
            findViewById2<TextView>(R.id.clock_in_review_count).text = "${ReviewWordHelper().reviewedWordCount}"
        }

        // 文案描述
        val infoTextTemplate = getString(if (isShare) R.string.clock_in_review_share_info else R.string.clock_in_review_info)
        // The share image uses a fixed size of 90 px, while the screen uses 30dp converted to
        // pixels.
        val size = if (isShare) 90 else dpToPx(30)
        infoText.highlightArgument(infoTextTemplate, "$clockInDays", AbsoluteSizeSpan(size), StyleSpan(Typeface.BOLD))

        // 日历月份和日期
        monthText.text = DateUtil.getCurrentYearMonth()
        // Passes isShare so the day view matches the target layout.
        calendarView.setup(isShare)
    }

    // 刷新日历
    private fun CalendarPickerView.setup(isShare: Boolean = false) {
        // 复制时间对象
        val tomorrow = this@ClockInActivity.calendar.clone() as Calendar
        // Works on a clone so the shared cursor is not moved. The end date is one month after the
        // start computed here.
        val start = tomorrow.addToDate(Calendar.DATE)
        tomorrow.time = start
        // 展示到下个月
        tomorrow.add(Calendar.MONTH, +1)
        val end = tomorrow.time

        // 日历范围，起止日期
        setCustomDayView(ClockInDayView(isShare))
        // Multiple-selection mode lets every date in clockInDates be shown as selected at once.
        setDateRange(start, end)
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withSelectedDates(clockInDates).commit()
    }

    /**
     * Reports the share with its source, then shows the popup over a dim layer, which
     * bindListeners hides on dismiss.
     */
    private fun shareClockIn() {
        val params = HashMap<String, String>()
        params["postion"] = getStartFrom()
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_CLOCKIN_SHARE, params)

        popupWindow?.show()
        dimLayout.visibility = View.VISIBLE
    }

    /**
     * The status bar is made transparent.
     */
    override fun statusBarColor() = Color.TRANSPARENT

    /**
     * Order matters here. The share window must exist before bindListeners runs, and
     * updateMonth(0) fills the dates and count before renderView and the last-date write read
     * them.
     */
    override fun customInitialize() {
        setContentView(R.layout.activity_clock_in)
        popupWindow = ShareWindow(this, ClockInShareCapture(), false)

        // 加载当前月份打卡数据
        updateMonth(0)

        // 记录最后一次打卡日期
        if (clockInDates.isNotEmpty()) {
            // This is the latest date among the local and synced entries.
            val date = Collections.max(clockInDates)
            // Stored in the per-user prefs in the format given by formatDateString.
            putString(this, CLOCK_IN_LAST_DATE, date.formatDateString(), spName)
        }

        // The stamp image depends on isReviewFinished.
        findViewById2<ImageView>(R.id.clock_in_top_stamp).setImageResource(
                if (isReviewFinished()) R.drawable.pic_clock_in_stamp else R.drawable.pic_review_unfinished
        )

        renderView()
        bindListeners()

        // 自动滚动到今日
        calendarView.post { scrollToToday() }
    }

    /**
     * Prev and Next map to offsets 1 and 2 for updateMonth.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.clock_in_close -> closeActivity()
            R.id.clock_in_share -> shareClockIn()
            // 查看上个月与下个月
            R.id.clock_in_prev_month -> updateMonth(1)
            R.id.clock_in_next_month -> updateMonth(2)
        }
    }

    /**
     * Resetting the shared ShareHelper drops the listener that refers to this activity.
     */
    override fun onDestroy() {
        WeChatNotificationHelper.unregisterResultReceiver(this)
        ShareHelper.getInstance(this).reset()
        super.onDestroy()
    }

    /**
     * The back key goes through closeActivity so the close event is reported. Returning true skips
     * the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                closeActivity()
                return true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // 打卡通知设置
        if (getStartFrom() == START_FROM_VALUES[1]) {
            // This runs only when the activity was opened with the second source value, as
            // startWithSource(context, false) sets.
            WeChatNotificationHelper.popNotificationSettingIfNeeded(this, "wordbookshare")
        }
        // vivo 机型延迟重置日历可见性
        if (RomUtils.isVivo()) {
            // On these devices the calendar is hidden and shown again 400 ms after each resume.
            calendarView.postDelayed(Runnable {
                calendarView.visibility = View.GONE
                calendarView.visibility = View.VISIBLE
            }, 400)
        }
    }

    // 日历滚动到今天
    private fun scrollToToday() {
        calendarView.scrollToDate(Date())
    }

    /**
     * Supplies the share window's image. It inflates the share layout, renders it through
     * renderView with isShare true, then adds the QR code, the selected card background and a
     * random slogan.
     */
    private inner class ClockInShareCapture : ShareCapture {

        private lateinit var captureLayout: View
        private lateinit var titleBg: ImageView
        private lateinit var slogan: TextView
        override val imagePrefix = SHARE_PREFIX

        /**
         * Sizes here are raw pixels: a 42 px message and a 165 px square QR code, encoding
         * SHARE_PREFIX.
         */
        private fun setupQrCode() {
            captureLayout.findView<TextView>(R.id.share_qr_code_message).run {
                setText(R.string.share_qr_code_description2)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 42f)
            }

            val qrImage = captureLayout.findView<ImageView>(R.id.share_qr_code_pic)
            val lp = qrImage.layoutParams
            lp.width = 165
            lp.height = 165
            qrImage.layoutParams = lp
            qrImage.showQRCodeWithLogo(SHARE_PREFIX, 165, 165)
        }

        /**
         * Recomputed from the reviewed-word count on every read.
         */
        override val shareContent: String get() {
            val count = ReviewWordHelper().reviewedWordCount
            return getString(R.string.share_info_description_review, count)
        }

        override fun createCaptureLayout(parent: ViewGroup): View {
            captureLayout = inflateViewWithAttach(R.layout.layout_clock_in_share, parent)
            titleBg = captureLayout.findView(R.id.clock_in_title_bg)
            slogan = captureLayout.findView(R.id.clock_in_share_slogan)

            renderView(captureLayout, true)
            setupQrCode()

            titleBg.setImageResource(cardImage)
            slogan.text = slogans[Random().nextInt(3)]
            return captureLayout
        }
    }

    companion object {
        /**
         * Used both as the share image prefix and as the QR code content.
         */
        private const val SHARE_PREFIX = "clockinshare"
        private const val EXTRA_START_FROM = "start_from"
        /**
         * Both keys live in the per-user prefs named by spName.
         */
        private const val CLOCK_IN_LAST_DATE = "CLOCK_IN_LAST_CLOCKIN"
        private const val CLOCK_IN_DAYS = "CLOCK_IN_DAYS_COUNT"

        // 打开来源
        private val START_FROM_VALUES = arrayOf("生词本首页", "复习完成")

        // 可查看的最早月份
        private const val START_DATE = "2017-12-01"

        // 最多可向前查看的月份数
        private const val MAX_MONTH_OFFSET = 24

        // 顶部卡片背景
        private val CARD_IMAGES = intArrayOf(
            R.drawable.pic_clock_in_card1,
            R.drawable.pic_clock_in_card2,
            R.drawable.pic_clock_in_card3
        )

        /**
         * Uses the default source, which is the first START_FROM_VALUES entry.
         */
        @JvmStatic
        fun start(context: Context) {
            startWithSource(context)
        }

        /**
         * Passing false selects the second START_FROM_VALUES entry, which onResume checks.
         */
        @JvmStatic
        @JvmOverloads
        fun startWithSource(context: Context, startFromDict: Boolean = true) {
            val intent = Intent(context, ClockInActivity::class.java)
            intent.putExtra(EXTRA_START_FROM, if (startFromDict) START_FROM_VALUES[0] else START_FROM_VALUES[1])
            context.startActivity(intent)
        }
    }

    // 当前选中的顶部卡片背景
    private var cardImage = R.drawable.pic_clock_in_card1

    private val account: AccountManager = AccountManager.getInstance()

    /**
     * Resolved once, on first use. It is 0 when the user is logged out or a guest, and every sync
     * and fetch path checks for that.
     */
    private val userId: Long by lazy {
        if (!account.isLogin() || account.getUserInfo().isGuest()) 0L else account.getUserId()
    }

    /**
     * Per-user prefs name. Example: user 42 maps to REVIEW_CONFIG_42, and all guests share
     * REVIEW_CONFIG_0.
     */
    private val spName: String by lazy {
        String.format("REVIEW_CONFIG_%s", userId)
    }

    /**
     * These lazy views are looked up on first access, which must come after setContentView in
     * customInitialize.
     */
    private val infoText: TextView by lazy {
        findViewById2<TextView>(R.id.clock_in_text_info)
    }

    private val monthText: TextView by lazy {
        findViewById2<TextView>(R.id.clock_in_calendar_month)
    }

    private val calendarView: CalendarPickerView by lazy {
        findViewById2<CalendarPickerView>(R.id.clock_in_calendar_view)
    }

    private val prevMonthButton: ImageView by lazy {
        findViewById2<ImageView>(R.id.clock_in_prev_month)
    }

    private val nextMonthButton: ImageView by lazy {
        findViewById2<ImageView>(R.id.clock_in_next_month)
    }

    private val dimLayout: View by lazy {
        findViewById2<View>(R.id.clock_in_dim_layout)
    }

    /**
     * Builds one cropped ImageView per card. instantiateItem returns the view itself, so
     * isViewFromObject can compare by identity.
     */
    private inner class PageAdapter : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int = CARD_IMAGES.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(container.context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setImageResource(CARD_IMAGES[position])
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    }
}
