/*
 * Gives subclasses a shared action bar above their own content. customInitialize loads the common
 * layout, binds the bar's views into the protected fields, and then inflates the subclass's
 * layoutId into contentLayout. One throttled listener routes clicks on the left icon, both right
 * icons and the action text to overridable hooks. The lateinit fields are assigned only during
 * customInitialize, so they must not be read before it runs.
 */
package com.quavivik.dict.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.findViewById2

/**
 * 自定义ActionBar，基础类
 * @desc 需要自定义ActionBar的子类请继承本页
 */
abstract class BaseActionBarActivity : BasicActivity() {
    protected lateinit var titleView: TextView
    protected lateinit var leftIcon: ImageView
    protected lateinit var rightIcon: ImageView
    protected lateinit var secondIcon: ImageView
    protected lateinit var pBar: ProgressBar
    protected lateinit var actionText: TextView
    protected lateinit var actionBarLayout: RelativeLayout
    protected lateinit var customBar: FrameLayout
    protected lateinit var contentLayout: FrameLayout
    protected lateinit var shadowView: ImageView

    /**
     * Subclasses that override this must call super, because the view fields and content container
     * exist only after it runs.
     */
    @CallSuper
    override fun customInitialize() {
        setContentView(R.layout.rwb_activity_base_action_bar)
        initActionBar()
        // A layoutId of 0, the default, inflates nothing and leaves contentLayout empty.
        if (layoutId != 0) {
            LayoutInflater.from(this).inflate(layoutId, contentLayout)
        }

    }

    /** 传入自定义内容的layout资源id */
    protected open val layoutId: Int get() = 0

    /** 初始化ActionBar */
    private fun initActionBar() {
        // Each cast assumes the base layout declares these ids with exactly these view types.
        actionBarLayout = findViewById2(R.id.base_action_bar_layout) as RelativeLayout
        titleView = findViewById2(R.id.base_action_bar_title) as TextView
        leftIcon = findViewById2(R.id.base_action_bar_left_icon) as ImageView
        rightIcon = findViewById2(R.id.base_action_bar_right_icon) as ImageView
        secondIcon = findViewById2(R.id.base_action_bar_right_icon_2) as ImageView
        actionText = findViewById2(R.id.base_action_bar_action_text) as TextView
        pBar = findViewById2(R.id.base_action_bar_progress_bar) as ProgressBar
        shadowView = findViewById2(R.id.base_action_bar_shadow) as ImageView
        customBar = findViewById2(R.id.base_action_bar_custom) as FrameLayout
        contentLayout = findViewById2(R.id.base_action_content) as FrameLayout

        // Set title
        val title = getText(applicationInfo.labelRes)
        // The activity title is copied only when it differs from the app label, so an activity
        // whose title equals the label keeps the title text from the layout.
        if (this.title != title) {
            titleView.text = this.title
        }

        // Set actionBarClickListener
        val clickListener = ActionBarClickListener()
        leftIcon.setOnClickListener(clickListener)
        rightIcon.setOnClickListener(clickListener)
        secondIcon.setOnClickListener(clickListener)
        actionText.setOnClickListener(clickListener)
    }

    /** 左按钮点击事件 */
    protected open fun onLeftActionClick() {
        // The slide animations are applied right after finish so the closing transition uses them.
        finish()
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right)
    }

    /** 右按钮点击事件 */
    protected open fun onRightActionClick() {}

    /** 右边第二个按钮 */
    protected open fun onSecondActionClick() {}

    /** 文本按钮点击事件 */
    protected open fun onActionTextClick() {}

    private inner class ActionBarClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // 防止快速重复点击
            if (DictAppUtils.isThrottled(400)) {
                // A click that arrives while isThrottled(400) reports true is dropped, and no hook
                // runs.
                return
            }
            // All four views share this listener, so it dispatches by view id, and any other id is
            // ignored.
            when (v.id) {
                R.id.base_action_bar_left_icon -> onLeftActionClick()
                R.id.base_action_bar_right_icon -> onRightActionClick()
                R.id.base_action_bar_right_icon_2 -> onSecondActionClick()
                R.id.base_action_bar_action_text -> onActionTextClick()
                else -> {
                }
            }
        }
    }
}
