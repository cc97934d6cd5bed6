/*
 * Describes the article response payload: Gson fills ArticleData from the JSON keys named in the
 * SerializedName annotations, including nested quiz questions with their options, source info and
 * a tree of links. category and difficulty are not read from JSON but are computed on each access
 * from the tags list. Links sort by their type field in descending order.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

/**
 * The payload type handed to BaseRspModel is ArticleData.
 */
class ArticleRspModel: BaseRspModel<ArticleRspModel.ArticleData>() {

    data class ArticleData(
        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("key")
        var key: String?,
        @SerializedName("language")
        var language: String?,
        @SerializedName("title")
        var title: String?,
        @SerializedName("author")
        var author: String?,
        @SerializedName("summary")
        var summary: String?,
        @SerializedName("showTime")
        var showTime: String?,
        @SerializedName("wordcount")
        var wordCount: Int = 0,
        @SerializedName("drywordcount")
        var dryWordCount: Int = 0,
        @SerializedName("readCount")
        var readCount: Int = 0,
        @SerializedName("pic")
        var pic: ArticleInfo.Pic?,
        @SerializedName("source")
        var source: String?,
        @SerializedName("status")
        var status: Int = 0,


        @SerializedName("tags")
        var tags:  List<ArticleInfo.Tag>?,
        @SerializedName("text")
        var contents: List<ArticleInfo.Content>?,
        @SerializedName("keyWords")
        var keywords: List<ArticleInfo.Keyword>?,
        @SerializedName("questions")
        var questions: List<Question>?,
        @SerializedName("similarityList")
        var similarityList: List<ArticleInfo>?,
        @SerializedName("sourceInfo")
        val sourceInfo: SourceInfo?,
        @SerializedName("links")
        val links: Links?,
    ) {
        // Always derived from the tags; the stored value is never read back
        @Transient
        var category: String? = null
            get() = getTagString("category")

        @Transient
        var difficulty: String? = null
            get() = getTagString("difficulty")

        // Value of the first tag whose type matches
        private fun getTagString(type: String): String? {
            // Null when tags is null, no tag has this type, or the first match has a null value; a
            // found value is trimmed before it is returned.
            return tags?.firstOrNull { it.type == type }?.value?.trim()
        }
    }

    /**
     * One quiz question for the article, holding its answer choices in options.
     */
    data class Question(
        @SerializedName("article_id")
        var articleId: String?,
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("content")
        var content: String?,
        @SerializedName("options")
        var options: List<Option>?
    )

    /**
     * One answer choice; isRight flags the correct choice.
     */
    data class Option(
        @SerializedName("answer")
        var answer: String?,
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("is_right")
        var isRight: Boolean = false,
    )

    data class SourceInfo(
        @SerializedName("name")
        val name: String?,
        @SerializedName("logo")
        val logo: String?,
    )

    /**
     * Recursive: each entry in items is itself a Links with its own type, url and items.
     */
    data class Links (
        @SerializedName("type")
        val type: Int,
        @SerializedName("url")
        val url: String?,
        @SerializedName("items")
        val items: List<Links>?,
    ): Comparable<Links> {

        companion object{
            /**
             * Known values of type; a sorted list of Links puts TYPE_MINI_PROGRAM entries before
             * TYPE_URL ones.
             */
            const val TYPE_URL = 0
            const val TYPE_MINI_PROGRAM = 1
        }

        /**
         * Subtracting in reverse order gives a descending sort: comparing a type 0 link with a
         * type 1 link yields 1 - 0 = 1, so the type 1 link comes first, and equal types compare as
         * 0.
         */
        override fun compareTo(other: Links): Int {
            return other.type - this.type
        }
    }
}
