/*
 * Ties a presenter to an activity's lifecycle. onCreate sets the layout id from initContentView
 * and runs initView. It then builds the presenter and posts the presenter's onCreated 100 ms later
 * through the shared WeakHandler. onDestroy forwards to the presenter.
 */
package com.quavivik.hsbase.mvp

import android.app.Activity
import android.os.Bundle
import com.badoo.mobile.util.WeakHandler
import com.quavivik.hsbase.activity.HSBaseActivity

abstract class BaseMVPActivity<out P : ILifecyclePresenter> : HSBaseActivity(), IMVPView<P> {

    protected lateinit var _presenter: @UnsafeVariance P

    protected val _handler: WeakHandler = WeakHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        initView()
        // The presenter is built only after initView, so the views already exist when
        // createPresenter runs.
        _presenter = createPresenter()
        // Posting delays onCreated until after onCreate has returned, rather than running it
        // inside onCreate.
        postDelayed(100){
            _presenter.onCreated()
        }
    }

    protected abstract fun initContentView(): Int

    protected abstract fun initView()

    override fun onDestroy() {
        super.onDestroy()
        _presenter.onDestroy()
    }

    override fun getActivity(): Activity = this

    override fun close() {
        finish()
    }

    protected fun post(action: () -> Unit): Boolean {
        return _handler.post(action)
    }

    protected fun postDelayed(delayMillis: Long, action: () -> Unit): Boolean {
        return _handler.postDelayed(action, delayMillis)
    }
}
