package com.quavivik.hsbase.mvp

/**
 * A presenter told when its view is created and destroyed.
 */
interface ILifecyclePresenter {

    fun onCreated()

    fun onDestroy()
}
