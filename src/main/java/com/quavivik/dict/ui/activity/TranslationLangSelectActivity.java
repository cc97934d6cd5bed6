/*
 * Lets the user pick the source or target translation language from a list. The selectType extra
 * chooses the mode, with source when it is absent, and the mode decides the title, what the
 * adapter lists and which configuration field a tap writes. A tap stores the language's short
 * name, reports a BuriedPointReporter event carrying the language name, moves the check icon to
 * the tapped row and closes with a slide-down. ApplicationConfiguration.sync runs in onDestroy,
 * after the tap has already written the value.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.language.LanguageSummary;
import com.quavivik.dict.ui.adapter.LanguageSelectAdapter;

import java.util.HashMap;

public class TranslationLangSelectActivity extends BaseActionBarActivity {

    public static final String SELECT_TYPE_KEY = "selectType";
    public static final int SELECT_SOURCE = 0;
    public static final int SELECT_TARGET = 1;

    /**
     * The source language's short name is handed to LanguageSelectAdapter and may be null when
     * start was given none.
     */
    public static final String FROM_SHORT_NAME_KEY = "fromShortName";

    private int selectType;

    private String fromShortName;

    /**
     * Zero as the enter animation means the screen underneath appears without one while this one
     * slides down.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.draw_out_to_bottom);
    }

    public static void start(Context activity, int type, String fromShortName) {
        Intent intent = new Intent();
        intent.setClass(activity, TranslationLangSelectActivity.class);
        intent.putExtra(SELECT_TYPE_KEY, type);
        intent.putExtra(FROM_SHORT_NAME_KEY, fromShortName);
        activity.startActivity(intent);
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();

        Intent intent = getIntent();
        selectType = intent.getIntExtra(SELECT_TYPE_KEY, SELECT_SOURCE);
        fromShortName = intent.getStringExtra(FROM_SHORT_NAME_KEY);
        // A type other than the two constants leaves the title as laid out, and taps then write no
        // configuration and report nothing.
        switch (selectType) {
            case SELECT_SOURCE:
                getTitleView().setText(R.string.translate_select_source);
                break;
            case SELECT_TARGET:
                getTitleView().setText(R.string.translate_select_des);
                break;
        }

        final ListView listView = (ListView) findViewById(R.id.translate_language_select_list);
        listView.setAdapter(new LanguageSelectAdapter(this, selectType, fromShortName));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast relies on LanguageSelectAdapter returning LanguageSummary items.
                LanguageSummary summary = (LanguageSummary) listView.getItemAtPosition(i);
                String shortName = summary.getShortName();
                switch (selectType) {
                    case SELECT_SOURCE:
                        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, shortName);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("language", summary.getName());
                        BuriedPointReporter.reportEvent(TranslationLangSelectActivity.this, BuriedPointType.TRANS_SOURCE, map);
                        break;
                    case SELECT_TARGET:
                        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, shortName);
                        map = new HashMap<>();
                        map.put("language", summary.getName());
                        BuriedPointReporter.reportEvent(TranslationLangSelectActivity.this, BuriedPointType.TRANS_TARGET, map);
                        break;
                }

                // Rows on screen are real children at index j - firstPosition; for example, with
                // row 4 first and 6 children, the last is 9 and row 6 is child 2. Rows off screen
                // get a fresh view from the adapter with no recycled view.
                int firstPosition = listView.getFirstVisiblePosition();
                int lastPosition = firstPosition + listView.getChildCount() - 1;
                for (int j = 0; j < listView.getCount(); j++) {
                    View v = null;
                    if (j >= firstPosition && j <= lastPosition) {
                        v = listView.getChildAt(j - firstPosition);
                    } else {
                        v = listView.getAdapter().getView(j, null, listView);
                    }
                    ImageView iconView = (ImageView) v.findViewById(R.id.translate_language_select_element_icon);
                    iconView.setVisibility(View.INVISIBLE);
                }
                // view is the tapped row, so its icon is shown after every row's icon has been
                // hidden.
                ImageView iconView = (ImageView) view.findViewById(R.id.translate_language_select_element_icon);
                iconView.setVisibility(View.VISIBLE);
                closeWithAnimation();

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.translate_language_select_layout;
    }

    @Override
    protected void onDestroy() {
        // sync runs before super.onDestroy so the language written on tap is flushed as the screen
        // goes away.
        ApplicationConfiguration.getInstance().sync();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so leaving always uses the slide-down exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLeftActionClick() {
        closeWithAnimation();
    }
}
