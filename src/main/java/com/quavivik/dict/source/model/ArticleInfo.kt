package com.quavivik.dict.source.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.RspModel.DictEntry
import kotlinx.parcelize.Parcelize

/**
 * One reading article as the article lists carry it (discovery, home, the reader's pages): title,
 * summary, picture, tags (category, difficulty), word count, first paragraph and picked keywords.
 * The reader's full text (contents with their explains) comes with ArticleRspModel.
 */
@Parcelize
data class ArticleInfo(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("summary")
    var summary: String? = null,
    @SerializedName("firstParagraph")
    var firstParagraph: String? = null,
    @SerializedName("wordcount")
    var wordCount: Int = 0,
    @SerializedName("pic")
    var pic: Pic? = null,
    @SerializedName("tags")
    var tags: List<Tag>? = null,
    @SerializedName("keyWords")
    var keywords: List<Keyword>? = null
) : Parcelable {

    // Both are read from the tags each time
    val category: String?
        get() = getTagString("category")

    val difficulty: String?
        get() = getTagString("difficulty")

    private fun getTagString(type: String): String? = tags?.firstOrNull { it.type == type }?.value?.trim()

    @Parcelize
    data class Pic(
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("isSmall")
        var isSmall: Boolean = false
    ) : Parcelable

    @Parcelize
    data class Tag(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("value")
        var value: String? = null
    ) : Parcelable

    /** A keyword of the article, with its dictionary entries and first explanation. */
    @Parcelize
    data class Keyword(
        @SerializedName("entries")
        var entries: List<DictEntry>? = null,
        @SerializedName("firstPron")
        var firstPron: String? = null,
        @SerializedName("word")
        var word: String? = null,
        @SerializedName("wordId")
        var wordId: Long = 0,
        @SerializedName("firstExplan")
        var firstExplan: String? = null,
        @SerializedName("simplePron")
        var simplePron: String? = null,
        @SerializedName("firstExplanKr")
        var firstExplanKr: String? = null,
        var isCollected: Boolean = false,
        /** Set by the reader when the keyword is in the lookup history. */
        var isQueried: Boolean = false
    ) : Parcelable

    /** A paragraph of the text ("img" carries a picture url and its size) with its explains. */
    @Parcelize
    data class Content(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("value")
        var value: String? = null,
        @SerializedName("picSize")
        var picSize: IntArray = IntArray(2),
        @SerializedName("explains")
        var explains: ArrayList<Explain>? = null
    ) : Parcelable

    /** A note on a range of a paragraph: an interpretation or a translation of originalText. */
    @Parcelize
    data class Explain(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("originalText")
        var originalText: String? = null,
        @SerializedName("item")
        var item: List<Item>? = null
    ) : Parcelable

    /** The range a note covers: startIndex inclusive, endIndex exclusive. */
    @Parcelize
    data class Item(
        @SerializedName("startIndex")
        var startIndex: Int = 0,
        @SerializedName("endIndex")
        var endIndex: Int = 0
    ) : Parcelable
}
