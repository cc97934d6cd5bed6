/*
 * Shows medals in a two-page ViewPager with four medals per page, reading them from
 * VoiceEvaluateMedal when type is TYPE_VOICE and from OralPracticeMedal for any other type. Each
 * medal compares its condition with rank to choose its normal or disabled icon. Setting rank calls
 * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, every page is destroyed
 * and rebuilt so it reflects the new rank.
 */
package com.quavivik.dict.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.quavivik.dict.R
import com.quavivik.dict.ui.oralpractice.OralPracticeMedal
import com.quavivik.dict.ui.voiceval.VoiceEvaluateMedal
import com.quavivik.dict.utils.getDimensionPixelSize

class MedalPagerAdapter(
        val context: Context,
        val type: Int
) : PagerAdapter() {

    companion object {
        // 单页勋章数量
        const val MEDALS_PER_PAGE = 4

        const val TYPE_VOICE = 0
        const val TYPE_ORAL = 1
    }

    /**
     * Changing rank triggers a full rebuild of both pages through notifyDataSetChanged.
     */
    var rank = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val layoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity comparison is enough
     * here.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount() = 2

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        // Page 1 starts at index 4, so it shows medals 4 to 7.
        val index = position * MEDALS_PER_PAGE
        repeat(MEDALS_PER_PAGE) {
            val item = layoutInflater.inflate(R.layout.item_eval_sigle_medal, pageView, false)
            val (condition, bitmap, disableRes) = if (type == TYPE_VOICE) {
                VoiceEvaluateMedal.values()[index + it].run {
                    Triple(condition, iconRes, disableIconRes)
                }
            } else {
                OralPracticeMedal.values()[index + it].run {
                    Triple(condition, iconRes, disableIconRes)
                }
            }
            // A medal counts as earned when rank reaches its condition; for example, rank 30 with
            // condition 50 shows the disabled icon.
            if (rank >= condition) {
                item.findViewById<ImageView>(R.id.medalImage).setImageResource(bitmap)
                item.findViewById<TextView>(R.id.medalText).text = if (type == TYPE_VOICE) {
                    String.format(context.getString(R.string.evaluation_history_rank_condition), condition)
                } else {
                    String.format(context.getString(R.string.oral_history_rank_condition), condition)
                }
                item.findViewById<TextView>(R.id.medalText).setTextColor(
                        ContextCompat.getColor(pageView.context, R.color.color_black_3)
                )
            } else {
                // The disabled branch sets no text color, so the locked label keeps whatever color
                // the inflated layout gives it.
                item.findViewById<ImageView>(R.id.medalImage).setImageResource(disableRes)
                item.findViewById<TextView>(R.id.medalText).text = if (type == TYPE_VOICE) {
                    String.format(context.getString(R.string.evaluation_history_rank_condition), condition)
                } else {
                    String.format(context.getString(R.string.oral_history_rank_condition), condition)
                }
            }
            pageView.addView(item)
        }

        // Left and right padding use 20 and the top uses 10, each converted through
        // getDimensionPixelSize; the bottom padding is 0.
        pageView.setPadding(pageView.getDimensionPixelSize(20), pageView.getDimensionPixelSize(10), pageView.getDimensionPixelSize(20),
                0)

        container.addView(pageView)
        return pageView
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the ViewPager throw away existing pages after
        // notifyDataSetChanged instead of reusing them with stale medal states.
        return POSITION_NONE
    }
}
