/*
 * Settings row for coupons, visible only to a signed-in non-guest user, with a red dot driven by a
 * stored unscoped flag. A tap clears that flag, so the next render hides the dot, then opens the
 * coupon web page in the in-app browser with the user's phone number in the query, followed by a
 * slide-in transition.
 */
package com.quavivik.dict.ui.settings

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.quavivik.account.AccountManager
import com.quavivik.browser.BrowserOptions
import com.quavivik.browser.ViewMargins
import com.quavivik.browser.WebBrowserManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.http.ServerUrls
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.putUnscopedBoolean

class CouponSettingsElement(
        context: Context,
        index: Int,
        type: String) : ExpandableSettingsElement(context, index, type) {

    override fun getLeftIconID(): Int = R.drawable.icon_my_coupon

    override fun getSettingName(): CharSequence = context.getText(R.string.settings_element_myCoupon)

    override fun hasTopDivider(): Boolean = true

    override fun renderView(holder: SettingElement.Holder) {
        super.renderView(holder)
        holder as ExpandableHolder

        // The whole row is hidden, not just the dot, when signed out or a guest, so the dot flag
        // is read only for a real account.
        if (mAM.isLogin && !mAM.userInfo.isGuest) {
            holder.mRoot.visibility = View.VISIBLE
            val showAwardDot = context.getUnscopedBoolean("need_show_award_red_dot")
            holder.mImageViewTips.visibility = if (showAwardDot) View.VISIBLE else View.GONE
        } else {
            holder.mRoot.visibility = View.GONE
        }
    }

    override fun startActivity(context: Context) {

        // Returns before any side effect, so the red-dot flag is cleared only by a tap that opens
        // the page.
        if (DictAppUtils.isThrottled(400)) {
            return
        }

        context.putUnscopedBoolean("need_show_award_red_dot" , false)
        // With no user info or no mobile number, the URL still ends in "?telephone=" but with no
        // value.
        val phone = AccountManager.getInstance().userInfo?.mobile ?: ""

        val margin = ViewMargins.ViewMarginsBuilder()
                .setLeft(48)
                .setTop(ContextCompat.getColor(context, R.color.black))
                .setBottom(ContextCompat.getColor(context, R.color.white))
                .setRight(ContextCompat.getColor(context, R.color.black))
                .build()

        val builder = BrowserOptions.Builder()
        builder.setToolbarOption(margin)
        builder.setShowBottomBar(false)
        val options = builder.build()

        WebBrowserManager.getInstance().openWebWithOptions(context,"${ServerUrls.getCouponUrl()}?telephone=$phone", options)

        val activity = context as Activity
        ViewAnimators.slideInFromRight(activity)
    }

}
