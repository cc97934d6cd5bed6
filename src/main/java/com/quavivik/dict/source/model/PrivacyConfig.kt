/*
 * One privacy flag, false by default, exposed to Java as a field.
 */
package com.quavivik.dict.source.model

data class PrivacyConfig(
    @JvmField
    val open: Boolean = false
)
