/*
 * Caches article data by ID at two levels: a memory LRU and a 20 MB disk LRU that stores each
 * article as UTF-8 JSON. Reads check memory first and then disk. Writes go to memory and then
 * straight to disk on the calling thread. Every disk key is the hash of the decimal ID, and the
 * disk cache opens on first disk access.
 */
package com.quavivik.dict.data.cache

import android.util.LruCache
import com.quavivik.common.util.HashUtils
import com.quavivik.dict.source.model.ArticleRspModel.ArticleData
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.JsonUtils
import com.jakewharton.disklrucache.DiskLruCache
import java.io.IOException

class ArticleCache {

    companion object {
        const val MAX_SIZE = 1024L * 1024 * 20
        const val APP_VERSION = 1
        const val VALUE_COUNT = 1
    }

    /**
     * The size counts entries, not bytes: with the default sizeOf, 70 means 70 articles.
     */
    private val mMemoryCache: LruCache<Long, ArticleData> = LruCache(70)
    private val mDiskCache: DiskLruCache by lazy {
        DiskLruCache.open(
                FileUtils2.getArticleCacheDir(),
                APP_VERSION,
                VALUE_COUNT,
                MAX_SIZE)
    }

    fun contains(articleId: Long): Boolean {
        if (mMemoryCache.get(articleId) != null) {
            return true
        }
        return existsOnDisk(articleId)
    }

    private fun existsOnDisk(articleId: Long): Boolean {
        try {
            val key = HashUtils.Digest.hash(articleId.toString())
            // A snapshot means the entry exists, and use closes it at once. Any error counts as
            // absent.
            return mDiskCache.get(key)?.use { true } ?: false
        } catch (e: Exception) {

        }
        return false
    }

    operator fun get(articleId: Long): ArticleData? {
        // 优先从内存取,没有的话才从磁盘取
        var data = mMemoryCache[articleId]
        if (data == null) {
            try {
                val key = HashUtils.Digest.hash(articleId.toString())
                val snapshot = mDiskCache.get(key)
                // A disk hit is returned but not copied into memory, so repeated reads of the same
                // ID go back to disk.
                data = snapshot?.use {
                    JsonUtils.fromJson(
                            it.getString(0),
                            ArticleData::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return data
    }

    fun put(articleData: ArticleData) {
        mMemoryCache.put(articleData.id, articleData)
        val strValue = JsonUtils.toJson(articleData)
        // 写入内存后再写入到磁盘
        val key = HashUtils.Digest.hash(articleData.id.toString())
        try {
            // edit returns null while the entry is already being edited, and the article then
            // stays in memory only.
            val editor = mDiskCache.edit(key) ?: return
            try {
                editor.newOutputStream(0)?.use { os ->
                    os.write(strValue.toByteArray(Charsets.UTF_8))
                    os.flush()
                }
                editor.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // This is a no-op after a successful commit. Otherwise it discards the partial
                // write.
                editor.abortUnlessCommitted()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the disk entry is removed. The memory copy stays, so get still returns it.
     */
    @Throws(IOException::class)
    fun remove(articleData: ArticleData) {
        val key = HashUtils.Digest.hash(articleData.id.toString())   // 关键是文件名要根据 id 的名称找到对应的文件
        mDiskCache.remove(key)
    }


    fun removeFile(fileName: String): Boolean {
        // Journal files belong to DiskLruCache itself and are never removed.
        if ("journal" == fileName || fileName.startsWith("journal.")) return false
        return try {
            // Entry files are named key.index, so a file named abc.0 maps back to the key abc.
            var name = fileName.substringBeforeLast(".")
            mDiskCache.remove(name)
        } catch (e: Exception) {
            false
        }
    }
}
