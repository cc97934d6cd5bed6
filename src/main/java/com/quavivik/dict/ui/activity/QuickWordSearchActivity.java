/*
 * Quick-lookup variant of WordSearchActivity with a translucent dark style, which opens a tapped
 * result in QuickWordDetailActivity and then closes itself. onCreate reports the launch source
 * before the base setup runs. The click handler takes the text and translation direction from
 * either a dictionary WordData row or a History row.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.ui.worddetail.QuickWordDetailActivity;
import com.quavivik.offlineword.WordData;

public class QuickWordSearchActivity extends WordSearchActivity {
    /**
     * The two recognised values for the EXTRA_START_FROM extra.
     */
    public static final String SOURCE_NOTIFICATION = "Notification";

    public static final String SOURCE_QUICK_SEARCH_PROVIDER = "QuickSearchProvider";

    public static final String EXTRA_START_FROM = "start_from";

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuickWordSearchActivity.class));
    }

    /**
     * Reports an event only for the two known sources; a missing or different extra returns
     * without reporting.
     */
    private void trackLaunchSource() {
        Intent intent = this.getIntent();
        String from = intent.getStringExtra(EXTRA_START_FROM);
        BuriedPointType type;
        if (SOURCE_NOTIFICATION.equals(from)) {
            type = BuriedPointType.FAST_WORD;
        } else if (SOURCE_QUICK_SEARCH_PROVIDER.equals(from)) {
            type = BuriedPointType.WIDGET_LAUCH;
        } else {
            return;
        }

        BuriedPointReporter.reportEvent(this, type, null);
    }

    @Override
    public void customInitialize() {
        super.customInitialize();
        resultBackground.setBackgroundColor(getResources().getColor(R.color.trans_weak_black));
        searchContentLayout.setBackgroundColor(getResources().getColor(R.color.trans_weak_black));
        hintText.setTextColor(Color.LTGRAY);
        originalText.setTextColor(Color.WHITE);
        resultList.setDivider(getResources().getDrawable(R.drawable.list_divider_quick));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Result rows are either dictionary words or history entries; anything else, or a
                // null item, is ignored.
                Object item = resultList.getItemAtPosition(position);
                if (item == null) return;
                String str = "";
                // Stays 0 when the lexicon lookup for a word returns null.
                int what_to_what = 0;
                if (item instanceof WordData) {
                    WordData word = (WordData) item;
                    LexiconEntry entry = getLexiconForInput(word.getWord());
                    if (entry != null) {
                        what_to_what = entry.getType();
                    }
                    str = word.getWord();
                } else if (item instanceof History) {
                    History history = (History) item;
                    what_to_what = history.getWhatToWhat();
                    // For a history entry the direction is stored on the entry itself, and the
                    // translated text is used as the word to open.
                    str = history.getTranslatedText();
                } else {
                    return;
                }
                QuickWordDetailActivity.start(QuickWordSearchActivity.this, str, what_to_what);
                // Finishing right after starting the detail screen keeps this search screen from
                // remaining in the back stack.
                QuickWordSearchActivity.this.finish();
            }
        });
    }

    @Override
    protected void cancelSearch() {
        this.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; only the launching intent is needed, so reporting does not
        // depend on the base class setup.
        trackLaunchSource();
        super.onCreate(savedInstanceState);
    }
}
