/*
 * Holds a lazily created LRU cache of up to six bitmaps keyed by string.
 */
package com.quavivik.dict.ui.signin

import android.graphics.Bitmap
import android.util.LruCache

internal val blurCache by lazy { LruCache<String, Bitmap>(6) }
