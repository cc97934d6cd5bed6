/*
 * Colours the text inside <word> tags during Html.fromHtml parsing. On an opening tag it places a
 * zero-length colour span at the end of the output to mark where the word starts. On the closing
 * tag it removes the last open bold marker and the colour marker, then re-applies the colour as an
 * EXCLUSIVE_EXCLUSIVE span over the text added since. The open markers are told apart by their
 * INCLUSIVE_EXCLUSIVE flag, so finished spans from earlier words are not picked up again.
 */
package com.quavivik.dict.bean;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.quavivik.dict.R;

import org.xml.sax.XMLReader;

public class WordTagHandler implements Html.TagHandler {


    private final int textColor;

    public WordTagHandler(Context context) {
        // Resolved once, so every span this handler creates uses the same colour.
        textColor = context.getResources().getColor(R.color.text_blue);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("word".equals(tag)) {
            if (opening) {
                Object blueSpan = new ForegroundColorSpan(textColor);
                output.setSpan(blueSpan, output.length(), output.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object bold = findLastSpan(output, StyleSpan.class);
                output.removeSpan(bold);
                Object blueSpan = findLastSpan(output, ForegroundColorSpan.class);
                // The marker's start is where the word began; for example, with output "ab" at the
                // opening tag and "abcd" at the closing one, the index is 2.
                int index = output.getSpanStart(blueSpan);
                output.removeSpan(blueSpan);
                // When nothing was added between the tags, no span is set; otherwise the new span
                // covers index to the end, which is "cd" in the example.
                if (index != output.length()) {
                    blueSpan = new ForegroundColorSpan(textColor);
                    output.setSpan(blueSpan, index, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Scans the spans returned by getSpans from the last to the first and returns the first one
     * whose flags are exactly INCLUSIVE_EXCLUSIVE, or null when none match.
     */
    private Object findLastSpan(Editable output, Class<?> kind) {
        Object[] objs = output.getSpans(0, output.length(), kind);
        if (objs.length == 0) {
            return null;
        }

        for (int i = objs.length; i > 0; i--) {
            if (output.getSpanFlags(objs[i - 1]) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) {
                return objs[i - 1];
            }
        }
        return null;
    }
}
