/*
 * Function object that maps each ArticleInfo to its Long id field.
 */
package com.quavivik.dict.ui.discovery

import com.quavivik.dict.source.model.ArticleInfo

internal object ArticleInfoIdGetter : (ArticleInfo) -> Long {
    override fun invoke(info: ArticleInfo): Long {
        return info.id
    }
}
