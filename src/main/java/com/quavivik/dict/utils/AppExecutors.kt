/*
 * Two shared executors: one posts work to the main thread's looper and also supports delayed posts
 * and removal, while the other runs tasks one at a time on a single background thread.
 */
package com.quavivik.dict.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AppExecutors {

    val activityExt = BackgroundExecutor()
    val mainThreadExecutor = MainThreadExecutor()

    class MainThreadExecutor : Executor {

        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            handler.post(command)
        }

        fun postDelayed(r: Runnable, delay: Long) {
            handler.postDelayed(r, delay)
        }

        // Only pending posts of this exact Runnable instance are removed.
        fun removeCallback(runnable: Runnable) {
            handler.removeCallbacks(runnable)
        }
    }

    class BackgroundExecutor : Executor {

        private val executor = Executors.newSingleThreadExecutor()

        override fun execute(command: Runnable) {
            executor.execute(command)
        }

    }
}
