package com.quavivik.dict.data

/** How a list load places its page: a fresh list, earlier items or later items. */
enum class UpdateMode {
    NONE, PREV, NEXT, OTHERS
}
