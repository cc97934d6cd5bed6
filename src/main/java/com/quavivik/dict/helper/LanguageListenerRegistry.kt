/*
 * Keeps weak references to language listeners in registration order and tells every still-live one
 * about a language change, except the one at the index the caller got from register.
 */
package com.quavivik.dict.helper

import com.quavivik.dict.utils.LANG_ENUM
import java.lang.ref.WeakReference

object LanguageListenerRegistry {

    private val listeners = mutableListOf<WeakReference<LanguageListener>>()

    interface LanguageListener {
        fun onLanguageChanged(language: LANG_ENUM, position: Int)
    }

    fun register(listener: LanguageListener): Int {
        listeners.add(WeakReference(listener))
        // The returned index is the listener's list position, which notifyListenersExcept uses to
        // skip the caller.
        return listeners.size - 1
    }

    fun notifyListenersExcept(skipIndex: Int, language: LANG_ENUM, position: Int) {
        val listenerCopy = listeners
            .filterIndexed { index, _ -> index != skipIndex }

        for (listenerRef in listenerCopy) {
            // Listeners already garbage-collected are skipped.
            val listener = listenerRef.get() ?: continue
            listener.onLanguageChanged(language, position)
        }
    }
}
