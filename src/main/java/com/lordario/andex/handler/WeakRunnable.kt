/*
 * Wraps a weakly held runnable; running it unlinks its list node, then runs the task only if it is
 * still alive.
 */
package com.lordario.andex.handler

import android.util.Log
import java.lang.ref.WeakReference

/**
 * 弱引用的Runnable
 */
class WeakRunnable(
  private val delegate: WeakReference<Runnable>,
  private val reference: WeakReference<WeakRunnableNode>
) : Runnable {

  override fun run() {
    Log.d("WeakRunnable", "run")
    val r = delegate.get()
    val ref = reference.get()
    ref?.remove()
    r?.run()
  }
}
