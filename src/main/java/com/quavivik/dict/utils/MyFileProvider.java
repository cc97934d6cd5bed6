/*
 * Subclass of androidx FileProvider that adds no behaviour of its own.
 */
package com.quavivik.dict.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
