/*
 * Supplier that builds a new HomePageAdapter on every call.
 */
package com.quavivik.dict.ui.home

internal object HomePageAdapterProvider : () -> HomePageAdapter {
    override fun invoke(): HomePageAdapter {
        return HomePageAdapter()
    }
}
