package o;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.quavivik.dict.framework.lexicon.LexiconEntry;

/**
 * The simple explanation of a word on the older word screens (lost package root): the word over
 * its explanation, given as html.
 */
public class WordExplainView {

    private final LinearLayout view;

    public WordExplainView(Context context, String word, String html, ScrollView container, LexiconEntry lexicon) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView wordView = new TextView(context);
        wordView.setText(word);
        wordView.setTextSize(24);
        wordView.setTypeface(Typeface.DEFAULT_BOLD);
        wordView.setTextColor(0xff333333);
        view.addView(wordView);
        TextView explainView = new TextView(context);
        explainView.setText(html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        explainView.setTextSize(16);
        explainView.setTextColor(0xff333333);
        view.addView(explainView);
    }

    public View getView() {
        return view;
    }
}
