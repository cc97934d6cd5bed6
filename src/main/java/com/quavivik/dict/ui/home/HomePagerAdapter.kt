/*
 * Feeds a view pager with home fragments kept in one ordered list, one page per entry, and finds
 * pages by language. Returning POSITION_NONE makes the pager drop and rebuild every page whenever
 * notifyDataSetChanged is called after clearFragments or addFragment.
 */
package com.quavivik.dict.ui.home

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.quavivik.dict.utils.LANG_ENUM

class HomePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val fragments = mutableListOf<HomeDataFragment>()

    fun addFragment(fragment: HomeDataFragment) {
        fragments.add(fragment)
    }

    fun clearFragments() {
        fragments.clear()
    }

    fun getFragmentByLang(lang: LANG_ENUM): HomeDataFragment? {
        return fragments.find { it.language == lang }
    }

    fun getFragments() = fragments

    fun getPositionByLang(lang: String) : Int {
        fragments.forEachIndexed { index, fragment ->
            if (fragment.language.shortName == lang) {
                return index
            }
        }
        // -1 means no page has that short name.
        return -1
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getItemPosition(obj: Any) = POSITION_NONE
}
