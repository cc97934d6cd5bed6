/*
 * Builds the explanation section for a word from a list of dictionary entries, wrapping each
 * non-null entry in a WordEntryDetailComment delegate that renders it. getInfo reads the saved
 * unlock flag and then calls showDict, which inflates the layout and fills it. With more than one
 * delegate, two radio buttons switch between the first delegate's container and the second's. The
 * second container is shown only when unlocked; otherwise a lock panel with a share button appears
 * in its place. isXiaoD and isUnlock are shared by the show methods and decide which views are
 * visible.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.ui.worddetail.WordDetailShareUnlockActivity
import com.quavivik.dict.ui.worddetail.model.DetailCommentModel
import com.quavivik.dict.ui.worddetail.model.DetailPUPressModel
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.putUnscopedBoolean

/**
 * 词条详细页面---PUPress词条
 */
class WordEntryDetailPUPress(context: Context, model: DetailPUPressModel) :
    WordDetailSentence<List<DictEntry?>>(context, model) {

    /**
     * 设置onExpandListener时，同时设置给delegates中的每个词条代理。
     */
    var onExpandListener: IWordDetailExpandable.OnExpandListener? = null
        set(value) {
            // Forwarding in the setter means a listener assigned after construction reaches every
            // delegate; the initial null is stored without running this setter.
            field = value
            delegates.forEach {
                it.onExpandListener = value
            }
        }

    private val delegates: ArrayList<WordEntryDetailComment> =
        ArrayList<WordEntryDetailComment>(data.size).apply {
            data.forEach {
                // Null entries are skipped through return@forEach, so delegates can be shorter
                // than data, and indices 0 and 1 below refer to the surviving entries in order;
                // data, lex and model.wordEntry must already be usable when this class is
                // constructed.
                val wdm = DetailCommentModel(model.wordEntry, it ?: return@forEach, lex)
                add(WordEntryDetailComment(context, wdm))
            }
        }

    /**
     * isXiaoD变量用于记录当前是否显示小D词典的释义。
     * 若为true则显示小D词典。
     * 若为false则显示版权词典。
     */
    private var isXiaoD: Boolean = true
    /**
     * isUnlock变量用于记录版权词典是否已解锁。
     * 若为true则显示版权词典的内容。
     * 若为false则显示加锁提示，需要分享才能解锁。
     */
    private var isUnlock = false;

    override fun getInfo(layout: LinearLayout) {
        // Read on every getInfo call, so an unlock saved under this key and store takes effect the
        // next time the section is rebuilt.
        isUnlock = context.getUnscopedBoolean("IS_PUPRESS_UNLOCK", false, "statistics_config")
        showDict(layout)
    }

    /**
     * 将释义视图添加至LinearLayout中，有多个词典时加入Tab切换功能以展示小D词典和版权词典的不同内容
     * @param layout 一个LinearLayout对象，用于显示解锁按钮和词典。
     */
    private fun showDict(layout: LinearLayout) {
        val sentence = context.inflateViewWithAttach(
            R.layout.layout_word_detail_explanation
        ) as LinearLayout
        val tab = sentence.findView<FrameLayout>(R.id.word_detail_selectTab) //Tab栏
        val xiaoD = sentence.findView<LinearLayout>(R.id.word_detail_xiaod) //小D词典
        val copyright = sentence.findView<LinearLayout>(R.id.word_detail_copyright)
        // 版权词典
        val lock = sentence.findView<FrameLayout>(R.id.word_detail_lock) // 版权词典被锁状态（需要分享解锁）
        val unlock = sentence.findView<TextView>(R.id.word_detail_share_unlock) // 分享解锁版权词典
        val new = sentence.findView<TextView>(R.id.word_detail_new)
        // This flag is written as true on the first tap of the second tab, which is when the "new"
        // marker is dismissed for good.
        val isNeedHide = context.getUnscopedBoolean("IS_PUPRESS_SHOW", false, "statistics_config")
        unlock.setOnClickListener {
            // With a non-Activity context the button does nothing, and the event is not reported
            // either.
            if (context is Activity) {
                BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_CNJPDICTSHARE, null)
                WordDetailShareUnlockActivity.start(context)
            }
        }
        // Only the first two delegates are rendered in the tab case; any further ones are ignored.
        if (delegates.size > 1) { // 如果有多个词典，则创建Tab功能
            val radio1 = sentence.findView<RadioButton>(R.id.word_detail_rg1)
            val radio2 = sentence.findView<RadioButton>(R.id.word_detail_rg2)
            radio1.setOnClickListener { // 点击时切换小D词典
                showXiaoD(radio1, radio2, copyright, xiaoD, lock)
                BuriedPointReporter.reportEvent(
                    context,
                    BuriedPointType.WORD_CNJPDICTSWICH,
                    hashMapOf("dict" to "quavivik")
                )
                requestLayout(tab)
            }
            radio2.setOnClickListener { // 点击时切换版权词典
                // isNeedHide was read once when the view was built, so within this view every tap
                // on the second tab hides the marker and writes the flag again.
                if (!isNeedHide) {
                    new.visibility = View.GONE
                    context.putUnscopedBoolean("IS_PUPRESS_SHOW", true, "statistics_config")
                }
                showCopyright(radio1, radio2, copyright, xiaoD, lock)
                BuriedPointReporter.reportEvent(
                    context,
                    BuriedPointType.WORD_CNJPDICTSWICH,
                    hashMapOf("dict" to "pup")
                )
                requestLayout(tab)
            }
            // isXiaoD survives rebuilds of this instance, so a re-rendered section reopens on the
            // tab chosen last rather than always on the first.
            if (isXiaoD) { // 初始化时默认显示小D的内容
                showXiaoD(radio1, radio2, copyright, xiaoD, lock)
            } else { // 显示版权词典的内容
                showCopyright(radio1, radio2, copyright, xiaoD, lock)
            }
            tab.visibility = View.VISIBLE
            // The marker appears only while it has never been dismissed and the dictionary is
            // still locked.
            if (!isNeedHide && !isUnlock) {
                new.visibility = View.VISIBLE
            }
            delegates[0].getInfo(xiaoD) // 添加小D词典
            delegates[1].getInfo(copyright) // 添加版权词典
            BuriedPointReporter.reportEventById(context, "word_cnjpdictexposure", null)
        } else { // 如果没有Tab功能则只显示版权词典
            showLock(copyright, lock)
            delegates[0].getInfo(copyright)
        }
        layout.addView(sentence)
    }

    /**
     * 显示小D词典，将版权词典及加锁提示隐藏。
     */
    private fun showXiaoD(
        rg1: RadioButton,
        rg2: RadioButton,
        copyright: LinearLayout,
        xiaoD: LinearLayout,
        lock: FrameLayout
    ) {
        isXiaoD = true
        rg1.setTextColor(context.getColorValue(R.color.white))
        rg2.setTextColor(context.getColorValue(R.color.word_detail_type_bg))
        rg1.isChecked = true
        rg2.isChecked = false

        // The lock panel is hidden as well, because the lock applies only to the second tab's
        // content.
        copyright.visibility = View.GONE
        lock.visibility = View.GONE
        xiaoD.visibility = View.VISIBLE
        // bringToFront reorders the button among its FrameLayout siblings so the selected one
        // draws on top; the click handlers follow it with requestLayout(tab).
        rg1.bringToFront()
    }

    /**
     * 显示版权词典，将小D词典隐藏。
     */
    private fun showCopyright(
        rg1: RadioButton,
        rg2: RadioButton,
        copyright: LinearLayout,
        xiaoD: LinearLayout,
        lock: FrameLayout
    ) {
        isXiaoD = false
        rg1.setTextColor(context.getColorValue(R.color.word_detail_type_bg))
        rg2.setTextColor(context.getColorValue(R.color.white))
        rg2.isChecked = true
        rg1.isChecked = false
        xiaoD.visibility = View.GONE
        showLock(copyright, lock)
        rg2.bringToFront()
    }

    /**
     * 根据解锁状态显示版权词典或加锁提示
     * @param copyright 版权词典的内容视图
     * @param lock 用于包含提示文本的 FrameLayout 视图。
     */
    private fun showLock(copyright: LinearLayout, lock: FrameLayout) {
        if (isUnlock) {
            copyright.visibility = View.VISIBLE
            lock.visibility = View.GONE
        } else {
            copyright.visibility = View.GONE
            lock.visibility = View.VISIBLE
        }

    }

    /**
     * 请求布局更新。
     * @param tab 一个 FrameLayout 视图，需要重新布局的视图。
     */
    private fun requestLayout(tab: FrameLayout) {
        // The tab bar is explicitly relaid out and redrawn after bringToFront only on API level 17
        // and lower; on newer levels this call does nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tab.requestLayout()
            tab.invalidate()
        }
    }
}
