/*
 * A URLSpan whose clicks go to a supplied listener instead of the default link handling, drawn in
 * the configured title color without an underline. linkify replaces every URLSpan already in a
 * TextView's text with one of these at the same start and end positions.
 */
package com.quavivik.msgbox.ui.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class MessageUrlSpan extends URLSpan {

    private OnUrlClickListener listener;

    public MessageUrlSpan(String url, OnUrlClickListener l) {
        super(url);
        listener = l;
    }

    public static void linkify(TextView view, OnUrlClickListener l) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) view.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy keeps the characters but loses all spans, so styling spans other than URLs
            // are dropped too; text that is not Spannable is left as it is.
            style.clearSpans();

            for (URLSpan u : urls) {
                style.setSpan(new MessageUrlSpan(u.getURL(), l),
                        sp.getSpanStart(u),
                        sp.getSpanEnd(u),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(style);
        }
    }

    @Override
    public void onClick(View widget) {
        // With a null listener a click does nothing.
        if (listener != null) {
            listener.onClick(widget, getURL());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(MessageConfig.INSTANCE.getTitleColor());
        ds.setUnderlineText(false);
    }

    public interface OnUrlClickListener {

        void onClick(View view, String url);
    }
}
