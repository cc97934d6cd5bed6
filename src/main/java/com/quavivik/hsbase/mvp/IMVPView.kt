package com.quavivik.hsbase.mvp

import android.app.Activity

/**
 * A screen driven by a presenter: it creates its presenter and can be closed.
 */
interface IMVPView<out P : ILifecyclePresenter> {

    fun createPresenter(): P

    fun getActivity(): Activity?

    fun close() {
        getActivity()?.finish()
    }
}
