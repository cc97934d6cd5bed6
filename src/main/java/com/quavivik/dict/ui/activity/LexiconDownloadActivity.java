/*
 * Shows a settings screen with two fixed tabs, one for offline dictionary data and one for offline
 * audio, each backed by a download fragment created once in initViews. customInitialize triggers
 * initViews, and the pager cannot be swiped, so pages change only through the tab strip. Each tab
 * uses a custom view whose title colour marks selection: createTabView colours the first tab as
 * selected when it is created, and the tab listener recolours tabs after that.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.quavivik.dict.R;
import com.quavivik.dict.ui.fragment.LexiconPronDownloadFragment;
import com.quavivik.dict.ui.fragment.LexiconWordDownloadFragment;
import com.quavivik.dict.ui.widget.NoScrollViewPager;
import com.quavivik.dict.utils.LogUtils2;

import java.util.ArrayList;

public class LexiconDownloadActivity extends AbstractSettingsActivity {
    private final String TAG = "LexiconDownloadActivity";
    /**
     * Titles by tab position; they must be filled in before createTabView reads them.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private NoScrollViewPager viewPager;
    private LexiconWordDownloadFragment wordFragment;
    private LexiconPronDownloadFragment pronFragment;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.lexicon_view_pager);
        // Swiping is turned off, so pages change only when a tab is selected.
        viewPager.setScrollble(false);
        // A limit of 2 is at least the page count minus one, so both fragments stay alive when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = (TabLayout) findViewById(R.id.lexicon_toolbar_tab);
        wordFragment = new LexiconWordDownloadFragment();
        pronFragment = new LexiconPronDownloadFragment();
        tabTitles.add(getResources().getString(R.string.lexicon_tab_offline_db));
        tabTitles.add(getResources().getString(R.string.lexicon_tab_offline_audio));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the custom views carrying the text are attached only after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));
        // Registered after the custom views exist, since updateTabColor looks up the title view
        // inside them.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabColor(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabColor(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen; the slide transition is
     * applied only when the caller is an Activity.
     */
    public static void start(Context context) {
        LogUtils2.logInfo("TAG_DOWNLOAD", "LexiconDownloadActivity start");
        Intent intent = new Intent(context, LexiconDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
        }
    }

    private void updateTabColor(TabLayout.Tab tab, boolean isSelected) {
        TextView titleView = (TextView) (tab.getCustomView().findViewById(R.id.txt_title));

        titleView.setTextColor(isSelected ? getResources().getColor(R.color.lexicon_text_blue)
                : getResources().getColor(R.color.alter_black));

    }

    /**
     * Inflates one tab view; position 0 is coloured as selected because the first tab starts
     * selected before the selection listener is added.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setText(tabTitles.get(position));
        titleView.setTextColor(position == 0 ? getResources().getColor(R.color.lexicon_text_blue)
                : getResources().getColor(R.color.alter_black));
        return view;
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        initViews();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_lexicon_manager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the two fragments created in initViews; since getCount is 2, getItem is only asked
     * for positions 0 and 1.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return wordFragment;
            } else if (position == 1) {
                return pronFragment;
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
