/*
 * Drives the sign-in screen. If today's sign-in is already stored locally, start only loads the
 * record; otherwise it posts a clock-in sync, and SignInRequestCallback reloads the record once
 * that call ends, whether it succeeded or failed. Each record result updates the local sign-in
 * state and shows the record. On day three or seven it opens an inner ad page; on other days,
 * after a fresh sign-in, it shows a reward dialog.
 */
package com.quavivik.dict.ui.signin

import android.app.Activity
import com.quavivik.dict.R
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.network.DataResultCallback
import com.quavivik.dict.network.postClockInSync
import com.quavivik.dict.source.model.SignInRecordRspModel
import com.quavivik.dict.source.remote.SignInRemoteSource
import com.quavivik.dict.utils.showToastResDuration
import com.quavivik.dsp.DspSdk
import com.quavivik.dsp.views.innerpage.AdActionListener
import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions
import com.quavivik.dsp.views.innerpage.InnerPageImage
import com.quavivik.dsp.views.innerpage.InnerPageLoadListener
import com.quavivik.framework.env.HJEnvironment
import callback.ResultCallback
import ui.view.ViewController

class SignInRecordPresenter(override var view: SignInActivity) : ViewController<SignInActivity>(), ResultCallback<SignInRecordRspModel.SignInRecord> {

    companion object {
        private const val SIGN_IN_MILESTONE_SHORT = 3
        private const val SIGN_IN_MILESTONE_LONG = 7
    }

    private val repository = SignInRemoteSource()

    /**
     * Set only when start goes down the sync path, so the reward dialog and the ad-failure toast
     * follow a new sign-in and not a plain reload. It is cleared once the dialog shows or an ad
     * impression happens.
     */
    private var notifyRewardChanged = false

    override fun start() {
        if (isSignedInToday(view)) {
            repository.loadRecord(this)
        } else {
            notifyRewardChanged = true
            sync()
        }
    }

    override fun onNewResult(data: SignInRecordRspModel.SignInRecord) {
        if (!view.isActive()) {
            return
        }

        // Stores today's date only when the server says the user has signed in, so a later start
        // takes the load-only path.
        if (data.hasSignedInToday) {
            markSignedIn(view)
        }

        data.persistenceDays.let { days ->
            setContinuousDays(view, days)

            view.showSignInRecord(data)
            view.setResult(Activity.RESULT_OK)

            when (days) {
                SIGN_IN_MILESTONE_SHORT,
                SIGN_IN_MILESTONE_LONG -> {
                    showInnerPage(days, notifyRewardChanged)
                }
                else -> {
                    if (notifyRewardChanged) {
                        // days left until the next milestone
                        val next = (if (days < SIGN_IN_MILESTONE_SHORT) {
                            SIGN_IN_MILESTONE_SHORT
                        } else {
                            SIGN_IN_MILESTONE_LONG
                        }) - days
                        view.showRewardDialog(data.userRanking, next)
                        // Cleared so that later results in this presenter's lifetime do not show
                        // the dialog again.
                        notifyRewardChanged = false
                    }
                }
            }
        }
    }

    override fun onFailure(t: Throwable?) {
        if (!view.isActive()) {
            return
        }
        view.showError(t)
    }

    override fun stop() {
        repository.clear()
    }

    private fun sync() {
        // The loading flag lives on the shared repository, and the callback resets it on both
        // success and failure, so a second sync cannot start while one is pending.
        val source = repository
        // skip when a sync is already running
        if (!source.loading) {
            source.loading = true
            postClockInSync(SignInRequestCallback(source, this))
        }
    }

    fun showInnerPage(days: Int, notify: Boolean) {
        HJEnvironment.getEnvCode(view)

        // Only the two milestone days map to an ad position; any other day returns before any
        // options are built.
        val position = when (days) {
            SIGN_IN_MILESTONE_SHORT -> "718"
            SIGN_IN_MILESTONE_LONG -> "720"
            else -> return
        }

        val options = DSPInnerPageOptions.InnerPageOptionsBuilder()
            .withActionListener(SignInDspListener(notify, this))
            .build()

        options.loadListener = object : InnerPageLoadListener {
            override fun onLoaded(image: InnerPageImage?) {

            }

            override fun onFailed() {
                if (!view.isActive()) {
                    return
                }

                // The timeout toast appears only when the page followed a fresh sign-in.
                if (notify) {
                    view.showToastResDuration(R.string.main_error_time_out)
                }
            }

        }

        DspSdk.openInnerPage(view, position, options)
    }

    /**
     * An impression clears the presenter's reward flag, and shouldOpenInPage returns the notify
     * value passed from the record result.
     */
    class SignInDspListener(private val openInPage: Boolean, private val presenter: SignInRecordPresenter) : AdActionListener {
        override fun onImpression(url: String) {
            presenter.notifyRewardChanged = false
        }

        override fun onClick(url: String) {

        }

        override fun shouldOpenInPage(): Boolean {
            return openInPage
        }
    }

    class SignInRequestCallback(private val repository: SignInRemoteSource, private val presenter: SignInRecordPresenter) : DataResultCallback<JsonModel, String>() {
        /**
         * Both outcomes clear loading first and then reload the record while the view is active,
         * so the screen reflects the server's state even when the sign-in call fails.
         */
        override fun notifySuccess(code: Int, rsp: JsonModel?) {
            repository.loading = false
            val signInSuccess = rsp?.status == 0

            // the record is reloaded whether or not the sign-in succeeded
            if (signInSuccess && presenter.view.isActive() || !signInSuccess && presenter.view.isActive()) {
                presenter.repository.loadRecord(presenter)
            }
        }

        override fun notifyFailure(code: Int, e: Exception?) {
            repository.loading = false
            if (presenter.view.isActive()) {
                presenter.repository.loadRecord(presenter)
            }
        }

    }

}
