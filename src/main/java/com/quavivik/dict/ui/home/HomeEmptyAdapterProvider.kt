/*
 * Supplier that builds a new HomeEmptyAdapter on every call, never reusing one.
 */
package com.quavivik.dict.ui.home

import com.quavivik.dict.ui.adapter.HomeEmptyAdapter

internal object HomeEmptyAdapterProvider : () -> HomeEmptyAdapter {
    override fun invoke(): HomeEmptyAdapter {
        return HomeEmptyAdapter()
    }
}
