/*
 * Answers a JavaScript bridge request for the device trace number, for X5HJWebView pages only. The
 * current page's host must be one of a fixed list of domains or a subdomain of one. Every failed
 * check replies with status -1. A page that passes gets status 0 and the encoded trace number
 * under the key tracetNo. invokeMethod is a separate reflection helper for calling static methods
 * by name.
 */
package com.quavivik.browser.processor

import android.content.Context
import android.net.Uri
import com.quavivik.browser.view.X5HJWebView
import com.quavivik.js.BaseJSModelData
import com.quavivik.js.JSEventCallback
import com.quavivik.js.JsBridge
import com.quavivik.js.JsonResponseBuilder
import com.quavivik.js.processor.JSModelProcessor
import com.quavivik.tracetsdk.DeviceInfo2

class TraceNoX5Processor : JSModelProcessor {

    companion object {
        private var traceKey = "tracetNo"
        private const val NEW_TRACE_NO_KEY = "newTracetNo"
    }

    private val domainList = arrayOf("partner01.example", "partner02.example", "partner03.example", "partner04.example", "partner05.example", "partner06.example", "partner07.example", "partner08.example", "partner09.example", "partner10.example", "partner11.example", "partner12.example", "partner13.example", "partner14.example", "partner15.example", "partner16.example", "partner17.example", "partner18.example", "partner19.example", "partner20.example", "partner21.example", "partner22.example", "partner23.example", "partner24.example", "partner25.example", "partner26.example")

    /**
     * Finds a public static method by class name, method name and parameter types and calls it
     * with no receiver. Any exception, such as a missing class, a missing method or a failure
     * inside the call, is printed and turns into a null result.
     */
    fun invokeMethod(className: String, methodName: String, paramTypes: Array<Class<*>>, paramValues: Array<Any>): Any? {
        var returnValue: Any? = null
        try {
            val c = Class.forName(className)
            val m = c.getMethod(methodName, *paramTypes)
            returnValue = m.invoke(null, *paramValues)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return returnValue
    }

    override fun <D : BaseJSModelData?> process(context: Context?, data: D, callback: String?, jsCallback: JSEventCallback?) {
        // Callbacks that are not an X5HJWebView, null among them, go to the else branch and get
        // status -1.
        if (jsCallback is X5HJWebView) {
            // A view with no current url is refused with status -1 instead of being checked.
            val url = jsCallback.url
                    ?: run {
                        val json = JsonResponseBuilder.create().setStatus(-1).toJson()
                        JsBridge.callJSMethod(jsCallback, callback, json)
                        return
                    }
            val jumpUri = Uri.parse(url)
            val urlHost = jumpUri.host
            // only pages on the listed domains may read the trace number
            var exist = false
            for (domain in domainList) {
                // The match needs either the exact domain or a dot before it. For example,
                // pay.partner10.example is accepted but apartner10.example is not, and a null host
                // fails every entry.
                if (urlHost != null && (urlHost == domain || urlHost.endsWith(".$domain"))) {
                    exist = true
                    break
                }
            }
            if (!exist) {
                val json = JsonResponseBuilder.create().setStatus(-1).toJson()
                JsBridge.callJSMethod(jsCallback, callback, json)
                return
            }
        } else {
            val json = JsonResponseBuilder.create().setStatus(-1).toJson()
            JsBridge.callJSMethod(jsCallback, callback, json)
            return
        }

        // Only reached after the caller type and host checks have both passed.
        val builder = JsonResponseBuilder.create().setStatus(0)
        val tracetNo = DeviceInfo2.getEncodedTracetNoOld(context);
        builder.put(traceKey, tracetNo)
        val json = builder.toJson()
        JsBridge.callJSMethod(jsCallback, callback, json)
    }
}
