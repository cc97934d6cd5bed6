/*
 * Routes log calls to android.util.Log behind one switchable flag and sends selected throwables to
 * the Bugly crash reporter. logErrorWithStack builds its text, then goes through logError, so the
 * flag applies there too. The report methods ignore the flag. When a throwable's cause chain holds
 * an UnknownHostException, its stack trace is dropped from the log text.
 */
package com.quavivik.dict.utils

import android.text.TextUtils
import android.util.Log
import com.tencent.bugly.crashreport.CrashReport
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

object LogUtils2 {

    /**
     * This is on by default. It gates only the logX methods, not reportMessage or reportException.
     */
    private var enabled = true

    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun logVerbose(tag: String, string:String?) {
        if (enabled) {
            Log.v(tag, string?:"")
        }
    }

    @JvmStatic
    fun logDebug(tag: String, string:String?) {
        if (enabled) {
            Log.d(tag, string?:"")
        }
    }

    @JvmStatic
    fun logError(tag: String, string:String?) {
        if (enabled) {
            Log.e(tag, string?:"")
        }
    }

    @JvmStatic
    fun logErrorWithStack(tag: String, string:String?, throwable: Throwable?) {
        try {
            // Empty or null text becomes "". Each "{}" is rewritten as "{0}", and the stack text
            // goes after a newline. Any exception while building the text is printed rather than
            // thrown.
            val text = (if (TextUtils.isEmpty(string)) "" else string)!!.replace("{}","{0}") + "\n" + stackTraceToString(throwable)
            logError(tag, text)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun logInfo(tag: String, string:String?) {
        if (enabled) {
            Log.i(tag, string?:"")
        }
    }

    @JvmStatic
    fun logWarn(tag: String, string:String?) {
        if (enabled) {
            Log.w(tag, string?:"")
        }
    }

    @JvmStatic
    fun reportMessage(string:String?){
        // The message is wrapped in a new Throwable, so the reported stack points here, not at the
        // caller.
        CrashReport.postCatchedException(Throwable(string))
    }

    @JvmStatic
    fun reportException(throwable: Throwable?){
        CrashReport.postCatchedException(throwable)
    }

    // Stack traces caused by an unknown host (no network) are left out of the log.
    private fun stackTraceToString(throwable : Throwable?) : String {
        throwable ?: return ""
        // This walks the cause chain recursively from the given throwable and stops at the first
        // UnknownHostException or at a null cause.
        fun dfsThrowable(self : Throwable?) : Boolean {
            self ?: return false
            if (self is UnknownHostException) {
                return true
            } else {
                return dfsThrowable(self.cause)
            }
        }
        if (dfsThrowable(throwable)) {
            return ""
        } else {
            val str = StringWriter()
            var writer = PrintWriter(str)
            throwable.printStackTrace(writer)
            writer.flush()
            return str.toString()
        }
    }

    @JvmStatic
    fun isEnabled() = enabled


    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

}
