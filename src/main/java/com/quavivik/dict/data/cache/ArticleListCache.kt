/*
 * Caches the home article list per language, both in a memory map and in a 20 MB disk LRU. A write
 * updates memory immediately and writes JSON to disk on a TaskExecutor task. A read returns a
 * non-empty memory list if there is one, otherwise the parsed disk entry, otherwise an empty list.
 * Memory keys are the prefix plus the language short name, and disk keys are the hash of that
 * string.
 */
package com.quavivik.dict.data.cache

import com.google.gson.reflect.TypeToken
import com.quavivik.common.util.HashUtils
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.restvolley.TaskExecutor
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File

object ArticleListCache {

    private val memoryCache: MutableMap<String, List<ArticleInfo>> = LinkedHashMap()
    private val MAX_SIZE = 1024L * 1024 * 20
    private val APP_VERSION = 1
    private val VALUE_COUNT = 1

    /**
     * Uses the same size as ArticleCache, in its own directory beside ArticleCache's.
     */
    private val diskCache: DiskLruCache by lazy {
        DiskLruCache.open(
                File(FileUtils2.getArticleCacheDir().path + "_list"),
                APP_VERSION,
                VALUE_COUNT,
                MAX_SIZE)
    }

    private val KEY_PREFIX = "key_article_list_home_"

    private fun keyFor(lang: LANG_ENUM): String {
        return KEY_PREFIX + lang.shortName
    }

    fun getArticleList(lang: LANG_ENUM): List<ArticleInfo> {
        // An empty list held in memory counts as a miss, so the disk is still checked.
        var articleList: List<ArticleInfo> = memoryCache[keyFor(lang)] ?: mutableListOf()
        if (articleList.isNotEmpty()) {
            return articleList
        }
        val key = HashUtils.Digest.hash(keyFor(lang))
        try {
            val snapshot = diskCache.get(key)
            // The disk result is not stored back into memory, so every read that misses memory
            // parses the file again.
            articleList = snapshot?.use { snapshot->
                val objList = JsonUtils.fromJsonWithType(
                    snapshot.getString(0),
                    ArticleListTypeToken().type
                ) as List<ArticleInfo>?
                objList?.toList()
            } ?: mutableListOf()
        } catch (e: Exception) {
            // A read or parse failure is logged, and the method returns the empty list.
            e.printStackTrace()
        }
        return articleList
    }

    fun putArticleList(lang: LANG_ENUM, articleList: List<ArticleInfo>) {
        val key = keyFor(lang)
        // Memory is updated before the disk write is queued, so a read right after this call sees
        // the new list even before it reaches disk.
        memoryCache[key] = articleList
        TaskExecutor.execute {
            writeToDisk(articleList, key)
        }
    }

    private fun writeToDisk(articleList: List<ArticleInfo>, key: String) {
        val strValue = JsonUtils.toJson(articleList)
        // 写入内存后再写入到磁盘
        val key = HashUtils.Digest.hash(key)
        try {
            val editor = diskCache.edit(key) ?: return
            try {
                editor.newOutputStream(0)?.use { os ->
                    os.write(strValue.toByteArray(Charsets.UTF_8))
                    os.flush()
                }
                editor.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                editor.abortUnlessCommitted()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Carries the generic List type so that JSON parsing can build ArticleInfo elements.
     */
    class ArticleListTypeToken : TypeToken<List<ArticleInfo?>?>()

}
