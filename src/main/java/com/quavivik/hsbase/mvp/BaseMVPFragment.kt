/*
 * Ties a presenter to a fragment's view lifecycle. Each onViewCreated runs initView and builds a
 * fresh presenter, then posts its onCreated 100 ms later. onDestroy forwards to the last presenter
 * built.
 */
package com.quavivik.hsbase.mvp

import android.os.Bundle
import android.view.View
import com.badoo.mobile.util.WeakHandler
import com.quavivik.hsbase.fragment.HSBaseFragment

abstract class BaseMVPFragment<out P : ILifecyclePresenter> : HSBaseFragment(), IMVPView<P> {

    protected lateinit var _presenter: @UnsafeVariance P

    protected val _handler: WeakHandler = WeakHandler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // onViewCreated can run again on the same fragment when its view is recreated, so the
        // earlier presenter is destroyed before being replaced.
        if (this::_presenter.isInitialized) {
            _presenter.onDestroy()
        }
        _presenter = createPresenter()
        postDelayed(100){
            _presenter.onCreated()
        }
    }

    protected abstract fun initView()

    override fun onLoadData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the most recent presenter is destroyed here, because earlier ones were already
        // destroyed in onViewCreated.
        _presenter.onDestroy()
    }

    override fun close() = super.close()

    protected fun post(action: () -> Unit): Boolean {
        return _handler.post(action)
    }

    protected fun postDelayed(delayMillis: Long, action: () -> Unit): Boolean {
        return _handler.postDelayed(action, delayMillis)
    }
}
