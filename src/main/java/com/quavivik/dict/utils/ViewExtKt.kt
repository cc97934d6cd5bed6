/*
 * Adds Kotlin extensions to View, ViewGroup and TextView, collected under the Java class name
 * ViewExtKt. The TextView helpers replace one compound drawable and keep the others, cut text down
 * to a width, and build spanned highlights. The View helpers cache child lookups in the view's
 * tag, change one side of the padding, and forward dp, color, drawable and animation calls to
 * Context extensions and ViewAnimators. The reified helpers create views through a public Context
 * constructor.
 */
@file:JvmName("ViewExtKt")

package com.quavivik.dict.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat

/**
 * 替换左侧Drawable
 * */
fun TextView.setLeftDrawable(drawable: Drawable?) {
    // The current top, right and bottom drawables are passed back unchanged, so only the left one
    // is replaced, and all four get their intrinsic bounds.
    setCompoundDrawablesWithIntrinsicBounds(drawable, topDrawable, rightDrawable, bottomDrawable)
}

/**
 * 替换右侧Drawable
 * */
fun TextView.setRightDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, drawable, bottomDrawable)
}

/**
 * 替换顶部Drawable
 * */
fun TextView.setTopDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, drawable, rightDrawable, bottomDrawable)
}

fun TextView.setBottomDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, drawable)
}


/**
 * compoundDrawables lists left, top, right and bottom in that order, so index 0 is the absolute
 * left slot, not the start slot.
 */
val TextView.leftDrawable: Drawable?
    get() = compoundDrawables[0]

val TextView.topDrawable: Drawable?
    get() = compoundDrawables[1]

val TextView.rightDrawable: Drawable?
    get() = compoundDrawables[2]

val TextView.bottomDrawable: Drawable?
    get() = compoundDrawables[3]

const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT

const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

inline fun <reified V : View> createView(context: Context, init: V.() -> Unit): V {
    // Reflection needs a public constructor that takes only a Context; without one, getConstructor
    // throws NoSuchMethodException.
    return V::class.java.getConstructor(Context::class.java).newInstance(context).apply { init() }
}

inline fun <reified V : View> View.createViewFor(init: V.() -> Unit): V =
    V::class.java.getConstructor(Context::class.java).newInstance(context).apply {
        init()
    }

inline fun <reified V : View> ViewGroup.createAndAddView(init: V.() -> Unit): V {
    val v = V::class.java.getConstructor(Context::class.java).newInstance(context)
    // init runs before addView, so layout params or ids set in init are already in place when the
    // view joins this group.
    v.init()
    addView(v)
    return v
}

/**
 * 文本超出宽度时逐字截断,并以省略号结尾
 * */
@JvmOverloads
fun TextView.ellipsizeText(width: Float, text: String? = null): String {

    // Uses the view's current text when no text is given, and measures with this view's paint.
    val content = text ?: this.text.toString()
    if (paint.measureText(content) <= width)
        return content

    val contentBuilder = StringBuilder(content)
    // Each pass drops the last character and measures what is left plus "…", stopping at the first
    // fit. For "abcdef" the candidates are "abcde…", then "abcd…", down to "a…". If even "a…" is
    // too wide, the loop ends without an ellipsis and returns just "a". A one-character text that
    // does not fit comes back unchanged because the range is empty.
    for (i in content.length - 1 downTo 1) {

        contentBuilder.deleteCharAt(i)

        // Measuring a copy means the ellipsis is added to contentBuilder only once the candidate
        // fits.
        val str = StringBuilder(contentBuilder)
        if (paint.measureText(str.append("…").toString()) <= width) {
            contentBuilder.append("…")
            break
        }
    }

    return contentBuilder.toString()
}

fun View.getColor(@ColorRes id: Int): Int {
    return context.getColorValue(id)
}

fun View.dpToPx(dp: Float): Float {
    return context.dpToPxFloat(dp)
}

fun View.getDimensionPixelSize(id: Int): Int {
    return context.dpToPx(id)
}

fun View.getDrawable(@DrawableRes id: Int): Drawable? {
    return context.getDrawableCompat(id)
}

fun <T : View> View.requireViewById(@IdRes id: Int): T {
    return findViewById(id)
}

fun <T : View> View.findViewByIdOrNull(@IdRes id: Int): T? {
    return findViewById(id)
}

/**
 * 找View,一些特定的使用的过于频繁的id使用该方法,使用SparseArray缓存提升性能
 * */
fun <T : View> View.findViewOften(@IdRes id: Int): T {
    // The view's tag holds the id cache. A tag of any other type is replaced by a new SparseArray,
    // and the cache is written back on every call.
    var cache = this.tag as? SparseArray<View>
    if (cache == null) {
        cache = SparseArray()
    }
    this.tag = cache

    // A null result is stored too, but the cache returns null for it, so the lookup runs again on
    // the next call.
    var view = cache[id]
    if (view == null) {
        view = findViewById(id)
        cache.put(id, view)
    }
    return view as T
}

/**
 * 找View,一些特定的使用的过于频繁的id使用该方法,使用SparseArray缓存提升性能
 * */
fun <T : View> View.findViewOftenOrNull(@IdRes id: Int): T? {
    var cache = this.tag as? SparseArray<View>
    if (cache == null) {
        cache = SparseArray()
    }
    this.tag = cache

    var view = cache[id]
    if (view == null) {
        view = findViewById(id)
        cache.put(id, view)
    }
    // T is erased, so as? checks only against View; it gives null for a missing view but not for a
    // view of another subclass.
    return view as? T
}

inline fun ViewGroup.forEachChild(reverse: Boolean = false, action: (child: View) -> Unit) {
    // childCount is read once, when the range is built. Walking in reverse lets action remove the
    // current child without shifting the indices still to be visited.
    val range = if (reverse) this.childCount - 1 downTo 0 else 0 until this.childCount
    for (i in range) {
        val view = getChildAt(i)
        action(view)
    }
}

val View.background: Drawable?
    get() = this.getBackground()

fun View.setBackgroundDrawable(drawable: Drawable?) {
    ViewCompat.setBackground(this, drawable)
}

/**
 * setPadding rewrites all four sides, so the other three are copied from the current padding; left
 * and right here are absolute sides.
 */
fun View.setPaddingBottom(paddingBottom: Int) = this.setPadding(
    this.paddingLeft, this.paddingTop, this.paddingRight, paddingBottom
)

fun View.setPaddingLeft(paddingLeft: Int) = this.setPadding(
    paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom
)

fun View.setPaddingRight(paddingRight: Int) = this.setPadding(
    this.paddingLeft, this.paddingTop, paddingRight, this.paddingBottom
)

fun View.setPaddingTop(paddingTop: Int) = this.setPadding(
    this.paddingLeft, paddingTop, this.paddingRight, this.paddingBottom
)


inline fun <reified V : View> ViewGroup.inflateView(
    @LayoutRes layoutRes: Int,
    attachToRoot: Boolean = false
): V {
    // When attachToRoot is true, the group itself must already be a V; otherwise
    // IllegalArgumentException is thrown before anything is inflated.
    if (attachToRoot && this !is V) {
        throw IllegalArgumentException("$this can not be cast to given type.")
    }

    return context.inflateViewWithAttach(layoutRes, this, attachToRoot) as V
}

inline fun <reified T : View> T.doOnGlobalLayout(crossinline action: (view: T) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before calling action, so action runs only once, on the
            // first global layout after registration.
            this@doOnGlobalLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            action.invoke(this@doOnGlobalLayout)
        }
    })
}

/**
 * 将参数高亮显示
 * */
fun TextView.highlightArgument(format: String, arg: Any, vararg what: CharacterStyle) {
    val src = String.format(format, arg)
    val ssb = SpannableStringBuilder(src)
    // The spans cover the first place where arg's toString text appears, which may come before the
    // argument if the format repeats that text. If the format renders arg differently, for example
    // "%,d" with 1000 giving "1,000", start is -1 and setSpan rejects the range.
    val start = ssb.indexOf(arg.toString())
    val end = start + arg.toString().length
    for (w in what) {
        ssb.setSpan(w, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = ssb
}

/**
 * 将某一段文本替换高亮显示
 * */
fun TextView.highlightText(
    oldStr: String,
    changeStr: String,
    textSize: Int = this.textSize.toInt(),
    textColor: Int = this.currentTextColor
) {
    // The same first-match rule applies: if changeStr is not in oldStr, index is -1 and setSpan
    // rejects the range.
    val index = oldStr.indexOf(changeStr)
    val end = index + changeStr.length
    val ssb = SpannableStringBuilder(oldStr)
    val foreColor = ForegroundColorSpan(textColor)
    // false means textSize is in pixels; the default is the view's current textSize, which is
    // already in pixels.
    val lScalSize = AbsoluteSizeSpan(textSize, false)

    ssb.setSpan(
        foreColor,
        index, end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    ssb.setSpan(lScalSize, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    text = ssb
}

/**
 * 如果字符串text为空则将控件隐藏，否则显示
 * @param sequence 是要设置的字符串，如果为空隐藏此View对象
 * */
fun TextView.setTextOrHide(sequence: CharSequence?) {
    // Null and empty text both hide the view with GONE, and the old text stays in the view while
    // it is hidden.
    if (sequence.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        text = sequence
    }
}

// dp conversions and resource lookups under the names the screens call them by.
fun View.dp2px(dp: Int): Int = context.dpToPx(dp)

fun View.dp2pxFloat(dp: Float): Float = dpToPx(dp)

fun View.dip(dp: Int): Int = context.dpToPx(dp)

fun View.dimensionPixelSize(dp: Int): Int = getDimensionPixelSize(dp)

fun View.fullPxWith(dp: Int): Int = context.dpToPx(dp)

fun View.toPx(dp: Int): Int = context.dpToPx(dp)

fun View.toPxFloat(dp: Float): Float = dpToPx(dp)

fun View.dipToPx(dp: Float): Float = dpToPx(dp)

fun View.getResColor(@ColorRes id: Int): Int = getColor(id)

infix fun View.ufGetColor(@ColorRes id: Int): Int = getColor(id)

fun View.backgroundDrawable(): Drawable? = getBackground()

fun View.setBackgroundCompat(drawable: Drawable?) = ViewCompat.setBackground(this, drawable)

fun View.applyBackground(drawable: Drawable?) = ViewCompat.setBackground(this, drawable)

fun View.animateAlpha(duration: Long, vararg values: Float): ValueAnimator = ViewAnimators.animateAlpha(this, duration, *values)

fun View.animateScale(duration: Long, vararg values: Float): ValueAnimator = ViewAnimators.animateScale(this, duration, *values)

fun View.animateTranslationX(duration: Long, vararg values: Float): ValueAnimator = ViewAnimators.animateTranslationX(this, duration, *values)

fun View.animateTranslationY(duration: Long, vararg values: Float): ValueAnimator = ViewAnimators.animateTranslationY(this, duration, *values)

/**
 * Java callers see this as ellipsize; it always measures the view's own text because no text
 * argument is passed.
 */
@JvmName("ellipsize")
fun ellipsizeTo(textView: TextView, width: Float): String = textView.ellipsizeText(width)
