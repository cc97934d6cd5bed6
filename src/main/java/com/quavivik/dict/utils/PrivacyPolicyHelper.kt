/*
 * Shows privacy policy dialogs through PolicyAgent and decides how each one looks and behaves.
 * showPrivacyPolicyDialog gives PolicyAgent a PrivacyDialogFactory whose creator calls
 * buildPolicyDialog with an integer dialog type. That method picks a title, a content view (linked
 * text from createPolicyContent or a WebView from createPolicyWebView) and button texts. It then
 * wires the buttons to report a tracking event and tell the ListenerProxy of agreement or refusal.
 * The default ProgressListener sends an agreeing user who is not signed in to the login or
 * registration screen.
 */
package com.quavivik.dict.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.constant.ProgressListener
import com.quavivik.account.AccountManager
import com.quavivik.account.AccountSdk
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.dialog.LoginAlertDialog
import com.quavivik.privacypolicy.PolicyAgent
import com.quavivik.privacypolicy.PolicyConfig
import com.quavivik.privacypolicy.process.LaunchType
import com.quavivik.privacypolicy.process.PolicyData
import com.quavivik.privacypolicy.process.PrivacyDialogFactory

object PrivacyPolicyHelper {

    /**
     * Fetched once when the object is first used and shared by every call.
     */
    private val accountManager = AccountManager.getInstance()

    @JvmStatic
    fun isLoggedIn(): Boolean {
        // A guest session counts as not logged in, so isLogin true with a guest user gives false.
        return accountManager.isLogin && !accountManager.userInfo.isGuest
    }


    @JvmStatic
    fun openLogin(context: Context) {
        AccountSdk.openAccountCenterWithDefaults(context)
    }

    @JvmStatic
    fun openRegister(context: Context) {
        AccountSdk.openRegisterWithDefaults(context)
    }

    @JvmOverloads
    @JvmStatic
    fun showPrivacyPolicyDialog(context: Context, type: LaunchType, listener: ProgressListener? = createCallback(context,type)) {
        // A non-Activity context returns at once and nothing is shown.
        val activity = context as? Activity ?: return
        val config = PolicyConfig.Builder()
                .setCallback(listener)
                .setCancelable(false)
                .build()
        val process = createPolicyProcess()
        PolicyAgent.launchPolicy(activity, process, config, type)
    }

    /**
     * 按弹窗类型上报隐私弹窗的点击事件
     */
    private fun trackPrivacyClick(context:Context,type: Int, isAgree: Boolean) {
        // Only types 12, 2, 4 and 6 carry a map, with position set to olduser for 12 and newuser
        // otherwise; for example, type 4 gives newuser.
        var map : HashMap<String,String>? = null
        var event = when (type) {
            11 -> if (isAgree) BuriedPointType.OLDUSER_PRIVACYPOPUP_AGREE else BuriedPointType.OLDUSER_PRIVACYPOPUP_DISAGREE
            12 ,2,4,6-> {
                map =    hashMapOf("position" to (if(type == 12) "olduser" else "newuser"))
                if (isAgree) BuriedPointType.SECOND_PRIVACYPOPUP_AGREE else BuriedPointType.SECOND_PRIVACYPOPUP_DISAGREE
            }
            1,3,5->  if (isAgree) BuriedPointType.NEWUSER_PRIVACYPOPUP_AGREE else BuriedPointType.NEWUSER_PRIVACYPOPUP_DISAGREE
            // For type 22 the agree path reports PRIVACYDETAIL_CLOSE; any type not listed returns
            // without reporting.
            22-> if (isAgree) BuriedPointType.PRIVACYDETAIL_CLOSE else BuriedPointType.OLDUSER_PRIVACYPOPUP_DETAIL
            else -> return
        }
        BuriedPointReporter.reportEvent(context,event,map)

    }

    private fun createCallback(context: Context,type: LaunchType): ProgressListener {
        return PolicyAgreementListener(type,context)
    }

    /**
     * Default callback from showPrivacyPolicyDialog, holding the context it was created with so it
     * can open account screens later.
     */
    class PolicyAgreementListener(private val type: LaunchType, val context: Context) : ProgressListener {

        override fun onProgress(isAgree: Boolean, what: Int) {
            LogUtils2.logInfo(simpleNameOf(), "isAgree : $isAgree, what = $what")

            // A refusal, or agreement by a user already signed in as a non-guest, only logs; the
            // what code is logged and never affects the branch.
            if (isAgree && !isLoggedIn()) {
                // CALL_REGISTER opens registration, and every other launch type opens the account
                // center.
                if (type == LaunchType.CALL_REGISTER) {
                    AccountSdk.openRegisterWithDefaults(context)
                } else {
                    AccountSdk.openAccountCenterWithDefaults(context)
                }
            }
        }

        override fun onError(what: Int) {
            LogUtils2.logWarn(simpleNameOf(), "onError : $what")
        }


    }

    private fun createPolicyProcess(): PrivacyDialogFactory {
        // The lambda adapts buildPolicyDialog to the factory's DialogCreator, so PolicyAgent
        // builds its dialogs through buildPolicyDialog.
        val creator = PrivacyDialogFactory.DialogCreator { activity, config, type, listeners ->
            buildPolicyDialog(activity, config, type, listeners)
        }
        return PrivacyDialogFactory(creator)
    }

    private fun buildPolicyDialog(activity: Activity, config: PolicyData, type: Int, listeners: PrivacyDialogFactory.ListenerProxy): PrivacyDialogFactory.DialogHandle? {
        val dialog = LoginAlertDialog.create(activity)
                .hideTopLayout()
                .setTitleBold()
                .setLeftTextSize(14f, TypedValue.COMPLEX_UNIT_DIP)
                .setRightTextSize(14f, TypedValue.COMPLEX_UNIT_DIP)
        // Types 12, 2, 4, 6 and 11 show linked text and differ only in title. Types 1, 3, 5 and 22
        // show the policy in a WebView, and 22 hides the left button and uses the conflict_ok
        // label. Any other type returns null and no dialog is built.
        when (type) {
            12, 2, 4, 6 -> {
                dialog.setTitle(R.string.privacy_policy_dialog2_title)
                        .setContentView(createPolicyContent(activity, type = type, listener = null))
                        .setLeftText(R.string.disagree)
                        .setRightText(R.string.agree)
            }
            11 -> {
                dialog.setTitle(R.string.privacy_policy_dialog_title)
                        .setContentView(createPolicyContent(activity, type = type, listener = null))
                        .setLeftText(R.string.disagree)
                        .setRightText(R.string.agree)
            }
            1, 3, 5 -> {
                dialog.setTitle(R.string.privacy_policy_name)
                        .setContentView(createPolicyWebView(activity, config))
                        .setLeftText(R.string.disagree)
                        .setRightText(R.string.agree)
            }
            22 -> {
                dialog.setTitle(R.string.privacy_policy_name)
                        .setContentView(createPolicyWebView(activity, config))
                        .hideLeftButton()
                        .setRightText(R.string.conflict_ok)
            }
            else -> {
                return null
            }
        }
        // Left button: type 4 refuses and finishes the activity, and other types except 22 only
        // refuse. Type 22 gets no listener because its left button is hidden. Each handler reports
        // the click before acting.
        if (4 == type) {
            val listener = View.OnClickListener { v ->
                trackPrivacyClick(activity,type, false)
                onDisagreeAndExit(activity, type, listeners, v)
            }
            dialog.setLeftClickListener(listener)
        }else if(22 != type) {
            val listener = View.OnClickListener { v ->
                trackPrivacyClick(activity,type, false)
                onDisagreeClick(activity, type, listeners, v)
            }
            dialog.setLeftClickListener(listener)
        }
        // The right button for every built type reports an agree event and then calls onAgreed,
        // including type 22 where it carries the conflict_ok label.
        val listener = View.OnClickListener { v ->
            trackPrivacyClick(activity,type, true)
            onDialogCancel(activity, type, listeners, v)
        }
        dialog.setRightClickListener(listener)
        // The handle wraps the builder's underlying dialog for PrivacyDialogFactory.
        return PrivacyDialogFactory.DialogHandle(dialog.dialog)
    }

    private fun onDialogCancel(activity: Activity, type: Int, listener: PrivacyDialogFactory.ListenerProxy, v: View) {
        listener.onAgreed()
    }

    private fun onDisagreeClick(activity: Activity, type: Int, listener: PrivacyDialogFactory.ListenerProxy, v: View) {
        listener.onRefused()
    }

    private fun onDisagreeAndExit(activity: Activity, type: Int, listener: PrivacyDialogFactory.ListenerProxy, v: View) {
        listener.onRefused()
        // The refusal reaches the proxy before the activity finishes.
        activity.finish()
    }

    private fun createPolicyWebView(activity: Activity, config: PolicyData): View {
        val view = activity.inflateView<View>(R.layout.layout_privacy_policy_webview)
        val webView: WebView = view.findViewById(R.id.privacy_policy_webview)
        // The string of config.url is passed as the page data and rendered as UTF-8 HTML, with no
        // base URL for relative links to resolve against.
        webView.loadDataWithBaseURL(null, config.url.toString(), "text/html", "utf-8", null)
        return view
    }

    private fun createPolicyContent(activity: Activity, type: Int, listener: PrivacyDialogFactory.DialogListener?): View {
        val view = activity.inflateView<View>(R.layout.layout_privacy_policy_text)
        val message: TextView = view.findViewById(R.id.privacy_policy_message)
        val spannable: SpannableString
        var start: Int
        var end: Int
        // Type 11 uses privacy_policy_dialog_message and every other type uses the dialog2
        // message. Both link the three agreement names to pages one, six and seven, through
        // separate handlers that open the same addresses.
        if (type == 11) {
            val item1 = activity.getString(R.string.classx_app_user_agreement_name_1)
            val item2 = activity.getString(R.string.classx_app_user_agreement_name_2)
            val item3 = activity.getString(R.string.classx_app_user_agreement_name_3)
            val format = activity.getString(R.string.privacy_policy_dialog_message)
            // Each name is linked at its first occurrence in the formatted text: if content is
            // "Read A, B and C" and item1 is "A", indexOf gives 5 and the span covers 5 until 6.
            val content = String.format(format, item1, item2, item3)
            start = content.indexOf(item1)
            end = start + item1.length
            spannable = SpannableString(content)
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            spannable.setSpan(PolicyLinkSpan(Color.parseColor("#4698FC"), View.OnClickListener { v ->  openPageOne(activity, v) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = content.indexOf(item2)
            end = start + item2.length
            spannable.setSpan(PolicyLinkSpan(Color.parseColor("#4698FC"), View.OnClickListener { v -> openPageSixLink(activity, v) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = content.indexOf(item3)
            end = start + item3.length
            spannable.setSpan(PolicyLinkSpan(Color.parseColor("#4698FC"), View.OnClickListener { v -> openPageSevenLink(activity, v) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val item1 = activity.getString(R.string.classx_app_user_agreement_name_1)
            val item2 = activity.getString(R.string.classx_app_user_agreement_name_2)
            val item3 = activity.getString(R.string.classx_app_user_agreement_name_3)
            val format = activity.getString(R.string.privacy_policy_dialog2_message)
            val content = String.format(format, item1, item2, item3)
            start = content.indexOf(item1)
            end = start + item1.length
            spannable = SpannableString(content)
            spannable.setSpan(PolicyLinkSpan(Color.parseColor("#4698FC"), View.OnClickListener { v -> openPageOneLink(activity, v) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = content.indexOf(item2)
            end = start + item2.length
            spannable.setSpan(PolicyLinkSpan(Color.parseColor("#4698FC"), View.OnClickListener { v ->openPageSix(activity, v) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = content.indexOf(item3)
            end = start + item3.length
            spannable.setSpan(PolicyLinkSpan(Color.parseColor("#4698FC"), View.OnClickListener { v -> openPageSeven(activity, v) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // LinkMovementMethod is what delivers taps to the ClickableSpans; a transparent highlight
        // hides the press colour on a tapped link.
        message.movementMethod = LinkMovementMethod.getInstance()
        message.highlightColor = Color.TRANSPARENT
        message.text = spannable
        val tips: TextView = view.findViewById(R.id.privacy_policy_hint)
        // The hint view is hidden for every type.
        tips.visibility = View.GONE
        return view
    }

    /**
     * Opens the page with ACTION_VIEW; startActivity throws ActivityNotFoundException when no app
     * can handle the URI.
     */
    private fun openPageSix(activity: Activity, v: View) {
        val uri = Uri.parse("https://pass.example/m/agreement?page=6")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    private fun openPageSeven(activity: Activity, v: View) {
        val uri = Uri.parse("https://pass.example/m/agreement?page=7")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    private fun openPageSixLink(activity: Activity, v: View) {
        val uri = Uri.parse("https://pass.example/m/agreement?page=6")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    private fun openPageSevenLink(activity: Activity, v: View) {
        val uri = Uri.parse("https://pass.example/m/agreement?page=7")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    private fun openPageOne(activity: Activity, v: View) {
        val uri = Uri.parse("https://pass.example/m/agreement?page=1")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    private fun openPageOneLink(activity: Activity, v: View) {
        val uri = Uri.parse("https://pass.example/m/agreement?page=1")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    /**
     * Draws its range in the given colour with an underline and forwards taps to the listener; a
     * null listener makes taps do nothing.
     */
    class PolicyLinkSpan(private val color: Int,
                         private val clickListener: View.OnClickListener?
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            clickListener?.onClick(widget)
        }

        /**
         * Setting the paint without calling super keeps the link colour fixed, instead of using
         * the theme's link colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = true
        }
    }

    @JvmStatic
    fun noOp() {
    }
}
