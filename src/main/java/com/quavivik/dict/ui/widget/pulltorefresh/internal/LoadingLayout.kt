/*
 * Base header or footer for a pull-to-refresh widget. It inflates a horizontal or vertical layout
 * into itself, looks up its label, subhead, image and progress views, and anchors the inner frame
 * according to mode. The owner calls the public steps (pull updates, release label, refreshing,
 * reset); each one updates labels and the header image, then calls an abstract hook for subclass
 * visuals. If the loading drawable is an AnimationDrawable, the base class starts and stops it
 * itself and skips the pull and refreshing/reset hooks.
 */
package com.quavivik.dict.ui.widget.pulltorefresh.internal

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.ui.widget.pulltorefresh.Mode
import com.quavivik.dict.ui.widget.pulltorefresh.PullToRefreshBase.Orientation

abstract class LoadingLayout(context: Context, val mode: Mode, val orientation: Orientation, typedArray: TypedArray) : FrameLayout(context), LoadingLayoutInterface {
    /**
     * Init blocks and property initializers run in declaration order, so this inflation must come
     * before the findViewById lookups below.
     */
    init {
        val headerLayoutId = when (orientation) {
            Orientation.HORIZONTAL -> R.layout.ptr_header_horizontal
            else -> R.layout.ptr_header_vertical
        }

        val inflater = LayoutInflater.from(context)
        inflater.inflate(headerLayoutId, this)
    }

    private val innerLayout: FrameLayout = findViewById(R.id.ptr_fl_inner)
    protected val headerText: TextView = innerLayout.findViewById(R.id.ptr_header_text)
    protected val leftImage: ImageView = innerLayout.findViewById(R.id.ptr_header_image_left)
    protected var subheadText: TextView? = null
    protected var rightImage: ImageView? = null
    protected val progressBar: View = innerLayout.findViewById(R.id.ptr_header_progress)

    /**
     * Set only by setLoadingDrawable, from whether the drawable placed on the header image is an
     * AnimationDrawable.
     */
    private var usesAnimation = false

    private var pullLabel: CharSequence? = null
    private var refreshingLabel: CharSequence? = null
    private var releaseLabel: CharSequence? = null

    open var canLoadMore: Boolean = true

    val viewCache: MutableMap<Int, View> = mutableMapOf()
    open fun clearViewCache() {
        viewCache.clear()
    }

    open fun findCachedView(id: Int): View? =
            viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }

    /**
     * This runs after the property lookups above, so innerLayout and leftImage already exist.
     */
    init {
        if (orientation == Orientation.VERTICAL) {
            subheadText = innerLayout.findViewById(R.id.ptr_subhead_text)
        } else {
            rightImage = innerLayout.findViewById(R.id.ptr_header_image_right)
        }

        val lp = innerLayout.layoutParams as FrameLayout.LayoutParams
        when (mode) {
            Mode.PULL_FROM_START -> {
                leftImage.visibility = View.GONE

                // For PULL_FROM_START the inner frame is pinned to the bottom (vertical) or right
                // (horizontal) edge, so it stays there as this layout grows.
                lp.gravity = if (orientation == Orientation.VERTICAL) Gravity.BOTTOM else Gravity.RIGHT
            }
            else -> {
                // rightImage exists only in horizontal layouts; in vertical ones it is null and
                // this does nothing.
                rightImage?.visibility = View.GONE

                lp.gravity = if (orientation == Orientation.VERTICAL) Gravity.TOP else Gravity.LEFT
            }
        }

        // Applying attributes first may set the drawable and usesAnimation, and resetHeader
        // depends on both.
        applyTypedArray(typedArray)
        resetHeader()
    }

    private fun applyTypedArray(a: TypedArray) {
        val value = TypedValue()

        if (a.hasValue(6)) {
            ViewCompat.setBackground(this, a.getDrawable(6))
        }

        if (a.hasValue(8)) {
            a.getValue(8, value)
            // value.data is passed as the style resource id for the text appearance.
            TextViewCompat.setTextAppearance(headerText, value.data)
        }
        if (a.hasValue(17)) {
            a.getValue(17, value)
            subheadText?.let { TextViewCompat.setTextAppearance(it, value.data) }
        }

        if (a.hasValue(7)) {
            a.getColorStateList(7)?.let{
                subheadText?.setTextColor(it)
            }
        }
        if (a.hasValue(9)) {
            a.getColorStateList(9)?.let {
                headerText.setTextColor(it)
            }
        }

        // Index 1 gives the default drawable; mode-specific indices override it, with
        // PULL_FROM_END trying 3 then 2 and other modes trying 4 then 5.
        var imageDrawable: Drawable? = null
        if (a.hasValue(1)) {
            imageDrawable = a.getDrawable(1)
        }


        when (mode) {
            Mode.PULL_FROM_END -> {
                if (a.hasValue(3)) {
                    imageDrawable = a.getDrawable(3)
                } else if (a.hasValue(2)) {
                    imageDrawable = a.getDrawable(2)
                }
            }

            else -> {
                if (a.hasValue(4)) {
                    imageDrawable = a.getDrawable(4)
                } else if (a.hasValue(5)) {
                    imageDrawable = a.getDrawable(5)
                }
            }
        }

        imageDrawable?.let {
            setLoadingDrawable(it)
        }
    }

    private fun getHeaderImage(): ImageView {
        // Horizontal with PULL_FROM_START uses the right image; every other case, including all
        // vertical layouts, uses the left image.
        return if (rightImage != null && mode == Mode.PULL_FROM_START) {
            rightImage as ImageView
        } else {
            leftImage
        }
    }

    protected abstract fun onLoadingDrawableSet(imageDrawable: Drawable)

    fun onPull(pullOffset: Float) {
        // An animated drawable runs on its own, so the pull offset is not forwarded.
        if (!usesAnimation) {
            onPullUpdate(pullOffset)
        }
    }

    protected abstract fun onPullUpdate(pullOffset: Float)

    fun showPullLabel() {
        headerText.text = pullLabel
        onPullLabelShown()
    }

    protected abstract fun onPullLabelShown()

    fun showRefreshing() {
        // When false, nothing changes and the header keeps its previous labels.
        if (!canLoadMore) return
        when {
            // A null or empty refreshing label hides the header text instead of showing a blank
            // line.
            refreshingLabel.isNullOrEmpty() -> headerText.visibility = View.GONE
            else -> {
                headerText.text = refreshingLabel
                headerText.visibility = View.VISIBLE
            }
        }
        if (subheadText != null && subheadText?.visibility != GONE)
            subheadText?.visibility = View.GONE

        val imageView = getHeaderImage()


        if (usesAnimation) {
            // The cast holds because usesAnimation is true only after an AnimationDrawable was set
            // on this same image view.
            val ad = imageView.drawable as AnimationDrawable
            ad.start()
        } else {
            imageView.visibility = View.GONE
            onRefreshing()
        }
    }

    protected abstract fun onRefreshing()

    fun showReleaseLabel() {
        // A null or empty release label keeps whatever text is currently shown.
        if (!releaseLabel.isNullOrEmpty()) headerText.text = releaseLabel
        onReleased()
    }

    protected abstract fun onReleased()

    fun resetHeader() {
        headerText.text = pullLabel
        headerText.visibility = View.VISIBLE

        subheadText?.let {
            // The subhead is shown only when setLastUpdatedLabel has given it text.
            if (it.text.isNullOrEmpty()) {
                it.visibility = GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }

        val imageView = getHeaderImage()

        if (usesAnimation) {
            val ad = imageView.drawable as AnimationDrawable
            // In animation mode the image is stopped but stays visible and onResetHeader is not
            // called.
            ad.stop()
        } else {
            imageView.visibility = View.VISIBLE
            onResetHeader()
        }
    }

    protected abstract fun onResetHeader()

    /**
     * The getter reads the inner frame's laid-out size along the pull axis and is 0 before layout;
     * the setter resizes this layout itself instead.
     */
    var contentSize: Int
        get() {
            return when (orientation) {
                Orientation.HORIZONTAL -> innerLayout.width
                else -> innerLayout.height
            }
        }
        set(contentSize) {
            val lp = layoutParams
            // With no layout params yet, only a layout request is made.
            if (lp != null) {
                when (orientation) {
                    Orientation.HORIZONTAL -> lp.width = contentSize
                    else -> lp.height = contentSize
                }
            }

            requestLayout()
        }

    override fun setLastUpdatedLabel(label: CharSequence) {
        subheadText?.run {
            if (label.isEmpty()) {
                if (this.visibility != GONE) this.visibility = GONE
            } else {
                this.text = label
                if (this.visibility != VISIBLE) this.visibility = VISIBLE
            }
        }
    }

    override fun setLoadingDrawable(drawable: Drawable) {
        // The flag is set before the hook runs, so subclasses see the new mode.
        usesAnimation = drawable is AnimationDrawable

        getHeaderImage().run {
            setImageDrawable(drawable)
            visibility = View.VISIBLE
        }
        // Now call the callback
        onLoadingDrawableSet(drawable)
    }

    override fun setPullLabel(pullLabel: CharSequence) {
        this.pullLabel = pullLabel
    }

    override fun setRefreshingLabel(refreshingLabel: CharSequence) {
        this.refreshingLabel = refreshingLabel
    }

    override fun setReleaseLabel(releaseLabel: CharSequence) {
        this.releaseLabel = releaseLabel
    }

    override fun setTextTypeface(tf: Typeface) {
        headerText.typeface = tf
        // Horizontal layouts have no subhead, so only the header text changes there.
        subheadText?.typeface = tf
    }
}
