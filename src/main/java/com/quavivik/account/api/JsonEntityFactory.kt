/*
 * Serializes an object, or a key-value map built with Builder, to JSON with JsonUtils and wraps
 * the text as a byte-array HttpEntity, or returns null.
 */
package com.quavivik.account.api

import android.text.TextUtils
import com.quavivik.common.util.JsonUtils
import org.apache.http.HttpEntity
import org.apache.http.entity.ByteArrayEntity
import java.util.HashMap

@Deprecated(
    "该类已被废除",
    ReplaceWith("")
)
object JsonEntityFactory {
    fun toJsonEntity(any: Any): HttpEntity? {
        val json = JsonUtils.optToJsonString(any)
        return stringToEntity(json)
    }

    /**
     * Empty text gives null; bytes use Kotlin's UTF-8 default, and any exception also yields null.
     */
    fun stringToEntity(body: String): HttpEntity? {
        if (TextUtils.isEmpty(body)) {
            return null
        }
        return try {
            ByteArrayEntity(body.toByteArray())
        } catch (e: Exception) {
            null
        }
    }

    class Builder {
        private val map: HashMap<String, Any?> = HashMap()
        /**
         * A repeated key replaces the earlier value.
         */
        fun addParam(key: String, `val`: Any?): Builder {
            map[key] = `val`
            return this
        }

        fun build(): HttpEntity? {
            val body = JsonUtils.optToJsonString(map)
            return stringToEntity(body)
        }
    }
}
