/*
 * Loads the sign-in poster from a remote source when started and hands the result to the activity.
 * An empty response or a failure shows a load error, and any other response shows the poster.
 * Results that arrive after the view goes inactive are dropped, and stop clears the source.
 */
package com.quavivik.dict.ui.signin

import com.quavivik.dict.source.model.SignInPosterRspModel
import com.quavivik.dict.source.remote.SignInRemoteSource
import callback.ResultCallback
import ui.view.ViewController

class SignInPosterPresenter(override var view: SignInPosterActivity) : ViewController<SignInPosterActivity>(), ResultCallback<SignInPosterRspModel.SignInPoster> {

    private val repository = SignInRemoteSource()

    override fun start() {
        repository.loadPoster(this)
    }

    override fun onNewResult(data: SignInPosterRspModel.SignInPoster) {
        if (!view.isActive()) {
            return
        }

        // It is an error only when both lists are null or empty; one non-empty list is enough to
        // show the poster.
        if (data.enList.isNullOrEmpty() && data.jpList.isNullOrEmpty()) {
            view.showLoadError(null)
        } else {
            view.showPoster(data)
        }
    }

    override fun onFailure(t: Throwable?) {
        if (!view.isActive()) {
            return
        }

        view.showLoadError(t)
    }

    override fun stop() {
        repository.clear()
    }

}
