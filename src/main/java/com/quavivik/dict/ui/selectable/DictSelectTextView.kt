/*
 * A selectable text view for dictionary lookups that turns taps into word menus only for supported
 * languages. Setting language recomputes isDictSelectable, and onClick and onLongClick check that
 * flag before switching the menu language and calling the base handlers. Every ACTION_DOWN in
 * onTouchEvent is passed to registered TouchCallbacks. When isDoubleClickable is on, the view
 * becomes its own touch listener and feeds events to a GestureDetector. In that mode a double tap
 * notifies onDoubleClickListener, while a confirmed single tap and a long press go back through
 * performClick and performLongClick.
 */
package com.quavivik.dict.ui.selectable

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.supermenu.SuperMenuController
import com.quavivik.supermenu.SuperMenuSettings
import com.quavivik.supermenu.view.client.SelectableTextView

class DictSelectTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SelectableTextView(context, attrs, defStyleAttr), SelectableView, View.OnTouchListener {

    override val proxy by lazy { SelectablePresenter(this) }

    override val cxt: Context
        get() = context

    override val menuManager: SuperMenuController
        get() = superMenuManager

    /**
     * The initial value skips the setter, so isDictSelectable stays true until language is
     * assigned.
     */
    var language: String = SuperMenuSettings.privateLanguage
        set(value) {
            field = value
            // isSupportedLanguage is inherited from the base view and decides whether clicks open
            // the menu at all.
            isDictSelectable = isSupportedLanguage(value)
        }

    var isDictSelectable = true

    /**
     * The list allows duplicates, so a callback added twice is called twice per touch-down.
     */
    private val touchCallbacks = mutableListOf<TouchCallback>()

    init {
        setWordShowType(4097);
        // Registers the presenter as listener on the shared float window of the menu controller.
        superMenuManager.floatWindow.getReadDescriptionView().setAddWordListener(proxy)
        superMenuManager.floatWindow.setReadWordUserSelectorTextListener(proxy)
        // Writes to a shared settings object, so each new instance sets the supported-language
        // list for all of them.
        SuperMenuSettings.supportedLanguages = getSupportedLanguages()
        // A hosting context that implements TouchCallback is registered automatically, with no
        // separate call needed.
        if (context is TouchCallback){
            addTouchCallback(context as TouchCallback)
        }
    }

    fun addTouchCallback(callBack: TouchCallback) {
        touchCallbacks.add(callBack)
    }

    override fun onClick(v: View?) {
        if (isDictSelectable) {
            applyLanguageIfNeeded()
            super.onClick(v)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        return if (isDictSelectable) {
            applyLanguageIfNeeded()
            super.onLongClick(v)
        } else {
            false
        }
    }

    open interface DoubleClickListener {
        fun onDoubleClick(x: Int, y: Int)
    }
    open interface TouchCallback {
        fun onTouchDown()
    }

    private fun applyLanguageIfNeeded() {
        // The menu language changes only for a real language different from the private default;
        // the "unknow" value is ignored.
        if (language != SuperMenuSettings.privateLanguage && language != "unknow") {
            applyLanguage(language)
        }
    }

    var onDoubleClickListener: DoubleClickListener? = null

    private val gestureDetector = GestureDetector(context, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Every event is fed to the detector and consumed, so the view's own click and long-click
        // detection is replaced by the gesture callbacks.
        gestureDetector.onTouchEvent(event)
        return true
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            LogUtils2.logDebug(simpleNameOf(this), "onDown: ")
            return super.onDown(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            LogUtils2.logDebug(simpleNameOf(this), "onDoubleTapEvent: ")
            return super.onDoubleTapEvent(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            LogUtils2.logDebug(simpleNameOf(this), "onDoubleTap: ")
            onDoubleClickListener?.onDoubleClick(e.x.toInt(), e.y.toInt())
            return super.onDoubleTap(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            LogUtils2.logDebug(simpleNameOf(this), "onSingleTapUp: ")
            return super.onSingleTapUp(e)
        }

        override fun onLongPress(e: MotionEvent) {
            LogUtils2.logDebug(simpleNameOf(this), "onLongPress: ")
            // Goes through the view's long-click path, so onLongClick still applies the language
            // check.
            performLongClick()
            super.onLongPress(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogUtils2.logDebug(simpleNameOf(this), "onSingleTapConfirmed: ")
            // Fires only once no double tap follows, so a double tap does not also open the
            // single-tap menu.
            performClick()
            return super.onSingleTapConfirmed(e)
        }

    }


    var isDoubleClickable = false
        set(value) {
            field = value
            // Attaching this view as listener switches to gesture mode; null restores normal touch
            // handling.
            setOnTouchListener(if (value) this else null)
        }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchCallbacks.forEach { it.onTouchDown() }
        }
        // In gesture mode the base handling is skipped and the event is reported as not consumed
        // here.
        return if (isDoubleClickable) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }
}
