/*
 * Keeps a set of weakly held listeners with no duplicates, and sends action codes to them through
 * the subclass's onDispatch. Delivery runs either on the caller's thread or is posted to the main
 * looper. onSuccess adds a listener, onError removes one, and onCancel clears them all. Every
 * public and protected method locks on the instance.
 */
package com.quavivik.interfaces.common

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

abstract class WeakListenerDispatcher<T, P, M> : ResultListener<T> {

    /**
     * Weak references let listeners be garbage collected without unregistering. Cleared entries
     * are skipped at dispatch but stay in the list.
     */
    private var mWRListenerList: MutableList<WeakReference<T>> = arrayListOf()

    /**
     * Bound to the main looper, so posted deliveries run on the UI thread whatever thread called
     * postAsync.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    @Synchronized
    override fun onSuccess(listener: T?) {
        if (listener == null) return

        mWRListenerList.forEach {
            // Identity comparison: an equal but distinct object is still added, while the same
            // object passed twice is ignored.
            if (listener === it.get()) {
                return //already exist
            }
        }
        val wr = WeakReference(listener)
        mWRListenerList.add(wr)
    }

    @Synchronized
    override fun onError(listener: T?) {
        if (listener == null) return

        mWRListenerList.forEach {
            if (listener === it.get()) {
                // Returning right after removal stops the iteration from going on over the changed
                // list.
                mWRListenerList.remove(it)
                return
            }
        }
    }

    @Synchronized
    override fun onCancel() {
        mWRListenerList.clear()
    }

    @Synchronized
    protected fun dispatch(actionType: Int) {
        dispatchWithParam(actionType, null)
    }

    @Synchronized
    protected fun dispatchWithParam(actionType: Int, param1: P?) {
        dispatchSync(actionType, param1, null)
    }

    @Synchronized
    protected fun dispatchSync(actionType: Int, param1: P?, param2: M?, vararg parameters: Any) {
        // Snapshot of live references, so an onDispatch that registers or removes listeners does
        // not change the list being iterated.
        val weakReferences = arrayListOf<WeakReference<T>>()
        mWRListenerList.forEach {
            if (it.get() != null) {
                weakReferences.add(it)
            }
        }
        weakReferences.forEach {
            it.get()?.let { l -> onDispatch(l, actionType, param1, param2, *parameters) }
        }
    }

    protected abstract fun onDispatch(listener: T, actionType: Int, param1: P?, param2: M?, vararg parameters: Any)

    @Synchronized
    protected fun post(actionType: Int) {
        postWithParam(actionType, null)
    }

    @Synchronized
    protected fun postWithParam(actionType: Int, param1: P?) {
        postAsync(actionType, param1, null)
    }

    @Synchronized
    protected fun postAsync(actionType: Int, param1: P?, param2: M?, vararg parameters: Any) {
        val weakReferences = arrayListOf<WeakReference<T>>()
        mWRListenerList.forEach {
            if (it.get() != null) {
                weakReferences.add(it)
            }
        }
        weakReferences.forEach {
            // delivered on the main thread
            mHandler.post {
                if (it.get() != null) {
                    onDispatch(it.get() as T, actionType, param1, param2, *parameters)
                }
            }
        }
    }
}
