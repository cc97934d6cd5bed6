package com.quavivik.dict.ui.discovery

/** Which discovery page a load is for; NONE before the first page has been shown. */
enum class UpdateType {
    NONE, READ
}
