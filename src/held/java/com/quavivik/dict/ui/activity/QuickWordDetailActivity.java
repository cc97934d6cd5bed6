/*
 * A word-detail screen variant that marks itself as opened from quick search before the parent's
 * initialization runs, plus a launcher that passes the word and lexicon type as extras.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class QuickWordDetailActivity extends WordDetailActivity {

    public QuickWordDetailActivity () {
    }

    @Override
    public void customInitialize() {
        // Must be set before super.customInitialize() so that it is in place while the parent
        // initializes.
        fromQuickSearch = true;
        super.customInitialize();
    }

    public static void start(Context context, String word, int lexType) {
        Intent intent = new Intent(context, QuickWordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        bundle.putInt("lexType",lexType);
        intent.putExtras(bundle);
        /** 调用此方法将禁止上报 **/
        WordDetailActivity.sTrackEnabled = false;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg) {
        super.onCreate(arg);
    }

}
