/*
 * Wraps every occurrence of a keyword in an HTML font tag with the given color, then parses the
 * result into styled text.
 */
package com.quavivik.hsutils;

import android.text.Html;
import android.text.Spanned;

/**
 * Description:高亮
 */
public class HtmlHighlighter {

    public static Spanned highlight(String text, String keyword, String color) {
        // The color is written after '#', so pass only hex digits, for example "ff0000".
        String newText = text.replace(keyword, "<font color='#" + color + "'>" + keyword + "</font>");
        return Html.fromHtml(newText);
    }

}
