package ui.view

import androidx.annotation.MainThread

/**
 * Base controller for a view of type T. stop() does nothing unless overridden.
 * Kotlin, so that its presenters' `override var view` overrides the view property.
 */
abstract class ViewController<T : Activatable> {
    abstract var view: T

    @MainThread
    abstract fun start()

    open fun stop() {}
}
