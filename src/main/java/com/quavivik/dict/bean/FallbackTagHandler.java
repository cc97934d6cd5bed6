/*
 * Passes each HTML tag event to an optional delegate first, then writes the tag back into the
 * output as literal text unless its name is in the ignored list. The text is appended as "<tag>"
 * for both opening and closing events.
 */
package com.quavivik.dict.bean;

import android.text.Editable;
import android.text.Html;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.XMLReader;

public class FallbackTagHandler implements Html.TagHandler {
    /**
     * Matching is exact and case-sensitive, because List.contains uses String.equals.
     */
    private static List<String> ignoredTags = Arrays.asList("html", "body", "span", "myImg", "word", "font", "img", "");
    private Html.TagHandler delegate;

    public FallbackTagHandler(Html.TagHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (delegate != null) {
            delegate.handleTag(opening, tag, output, xmlReader);
        }

        if (ignoredTags.contains(tag)) {
            return;
        }

        output.append("<" + tag + ">");
    }
}
