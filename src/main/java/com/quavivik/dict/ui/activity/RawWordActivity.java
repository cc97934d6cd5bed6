/*
 * Shows one word book's words in two tabs, "need review" and "no need review", each backed by a
 * RawWordFragment, with a filter popup per tab and an action-bar filter icon that reflects the
 * filter state. The book id arrives as an intent extra from start; customInitialize resolves the
 * book, finishes if none is found, and otherwise builds the action bar, the popups and the pager,
 * in that order, because getWordLanguages needs both the adapter and currentFilterPopup. A filter
 * confirm or sort change reloads the visible tab at once and sets needReload so the other tab
 * reloads when the user switches to it. Database-change notifications set a dirty flag that
 * onResume consumes, while login and transfer callbacks re-resolve the book by name and reload
 * both tabs.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.dict.R;
import com.quavivik.hjwordbookuikit.app.adapter.AbsNullViewAdapter;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.helper.ValueCallback2;
import com.quavivik.dict.ui.fragment.RawWordFragment;
import com.quavivik.dict.ui.model.RawWord;
import com.quavivik.dict.ui.popwindow.FilterWordsWindow;
import com.quavivik.dict.ui.widget.NoScrollViewPager;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.db.DBSetChangedObservable;
import com.quavivik.wordbook.db.impl.BookImpl;
import com.quavivik.wordbook.db.table.RawBookTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RawWordActivity extends BaseActionBarActivity implements DBSetChangedObservable.IDBSetChangedListener {

    private static final String TAG = "RawWordActivity";

    /** The empty-state views the word book tab hands in for its lists. */
    private static AbsNullViewAdapter nullViewAdapter;

    /**
     * Stored in a static field, so the value outlives any single activity and is shared by every
     * instance.
     */
    public static void setNullAdapter(AbsNullViewAdapter adapter) {
        nullViewAdapter = adapter;
    }
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private RawBookTable.DbBookModel bookModel;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private RawWordPagerAdapter pagerAdapter;
    /**
     * Set after a filter or sort change has reloaded the visible tab; the next page switch
     * consumes it and reloads the newly shown tab instead of reusing its old list.
     */
    private boolean needReload = false;
    /**
     * Set only by dbSetChanged; onResume reloads the visible tab once and clears it.
     */
    private boolean wordBookDirty = false;
    private View maskView;
    /**
     * Created once in initViewPager; the adapter returns them for positions 0 and 1.
     */
    private RawWordFragment needReviewFragment;
    private RawWordFragment noNeedReviewFragment;
    /**
     * Points at the popup of the visible tab; starts at the need-review popup and is swapped in
     * onPageSelected.
     */
    public FilterWordsWindow currentFilterPopup;
    public FilterWordsWindow needReviewFilterPopup;
    public FilterWordsWindow noNeedReviewFilterPopup;
    private FilterIconState iconState;
    private int currentPosition = 0;
    private final AccountManager accountManager = AccountManager.getInstance();
    private AccountManager.AccountListener accountListener;
    private long bookId;
    private long userId;
    /**
     * Side padding in pixels for the title view, applied outside batch mode and removed inside it.
     */
    private int actionWidth;
    private RelativeLayout rootLayout;


    /**
     * ACTIVITE shows the active filter drawable and enables the icon, DEFAULT shows the normal
     * drawable enabled, DISABLE shows the normal drawable disabled.
     */
    public static enum FilterIconState{
        DEFAULT,
        ACTIVITE,
        DISABLE
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        rootLayout = (RelativeLayout) findViewById(R.id.raw_word_root_layout);
        // A missing extra yields -1; when no book is found the activity finishes before any view,
        // listener or observer is set up, so nothing below may run.
        bookId = getIntent().getLongExtra("word_book_id", -1);
        bookModel = BookImpl.getBookWithRowId(bookId);
        if (bookModel == null) {
            finish();
            return;
        }
        userId = AccountManager.getInstance().getUserId();

        // Paired with unregister in onDestroy so the observer does not keep calling a destroyed
        // activity.
        DBSetChangedObservable.instance().register(this);

        initActionBar();
        initFilterPopups();
        initViewPager();
        getWordLanguages(true);
        initAccountListener();
    }

    private void initAccountListener() {

        accountListener = new AccountManager.AccountListener() {
            @Override
            public void onLogout() {
            }

            @Override
            public void onLogin(UserInfo userInfo) {
                // A new user has different books, so the current book is looked up again and both
                // tabs reload.
                reloadWordBook();
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {

            }
        };
        this.accountManager.addListener(accountListener);
    }

    private void initViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.raw_word_view_pager);
        viewPager.setScrollble(false);
        // ViewPager treats limits below 1 as 1, so the neighbouring tab's fragment is still kept
        // alive.
        viewPager.setOffscreenPageLimit(0);
        tabLayout = (TabLayout) findViewById(R.id.raw_word__toolbar_tab);
        tabTitles.add(getResources().getString(R.string.rawword_tab_need_review));
        tabTitles.add(getResources().getString(R.string.rawword_tab_no_need_review));

        needReviewFragment = RawWordFragment.newInstance(bookId, false);
        needReviewFragment.setLoadWordCallback(loadWordCallback);
        noNeedReviewFragment = RawWordFragment.newInstance(bookId, true);
        noNeedReviewFragment.setLoadWordCallback(loadWordCallback);


        pagerAdapter = new RawWordPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // it; createTabView colors tab 0 as selected because the pager starts on page 0.
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextColor(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextColor(tab, false);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils2.logError(TAG, "onPageSelected position : " + position);
                // The filter confirm listener and onWordsLoaded read these two fields, so they
                // must follow the visible page.
                currentPosition = position;
                currentFilterPopup = position == 0 ? needReviewFilterPopup : noNeedReviewFilterPopup;

                // A pending reload is consumed by this tab alone; otherwise the tab's cached list
                // only refreshes the icon states.
                if (needReload) {
                    needReload = false;
                    pagerAdapter.getItem(position).loadWord();
                } else {
                    onWordsLoaded(pagerAdapter.getItem(position).getRawWordList());
                }

                // An empty sort is stored back as "default" so the fragment never keeps an empty
                // value.
                pagerAdapter.getItem(position).setUserSelectorSort(StringHelper.isEmpty(pagerAdapter.getItem(position).getUserSelectorSort()) ?
                        "default" : pagerAdapter.getItem(position).getUserSelectorSort());
                pagerAdapter.getItem(position).getChangeViewpagePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTabTextColor(TabLayout.Tab tab, boolean isSelected) {
        TextView textView = ((TextView) (tab.getCustomView().findViewById(R.id.txt_title)));
        textView.setTextColor(isSelected ? getResources().getColor(R.color.lexicon_text_blue) : getResources().getColor(R.color.alter_black));
    }

    public View createTabView(int position) {
        View tab = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView textView = ((TextView) (tab.findViewById(R.id.txt_title)));
        textView.setText(this.tabTitles.get(position));
        textView.setTextColor(position == 0 ? getResources().getColor(R.color.lexicon_text_blue) : getResources().getColor(R.color.alter_black));

        return tab;
    }

    /**
     * The flag is cleared only when the visible fragment exists, so a reload request is not lost.
     */
    private synchronized void loadWordIfDirty() {
        if (wordBookDirty) {
            if (pagerAdapter.getItem(viewPager.getCurrentItem()) != null) {
                wordBookDirty = false;
                pagerAdapter.getItem(viewPager.getCurrentItem()).loadWord();
            }
        }
    }

    // Shows the filter popup once, on the first launch only.
    private void showFilterPopupOnFirstLaunch() {
        // The preference defaults to true and is written false before the delayed show, so the
        // popup appears at most once; showFilterPopup checks isActive again after the 100 ms
        // delay.
        if (PreferenceHelper2.getBoolean(this, "statistics_config", "is_fragment_first_lanch", true) && isActive()) {
            PreferenceHelper2.putBoolean(this, "statistics_config", "is_fragment_first_lanch", false);
            getActionBarLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFilterPopup();
                }
            }, 100L);
        }
    }

    private void initFilterPopups() {
        maskView = findViewById(R.id.raw_word_mask);
        needReviewFilterPopup = new FilterWordsWindow(this);
        noNeedReviewFilterPopup = new FilterWordsWindow(this);
        // One listener serves both popups, so the mask is shown while either popup is open.
        FilterWordsWindow.OnFilterVisibilityListener visibilityListener = new FilterWordsWindow.OnFilterVisibilityListener() {
            @Override
            public void onShow() {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                maskView.setVisibility(View.GONE);
            }
        };

        needReviewFilterPopup.setDismissListener(visibilityListener);
        noNeedReviewFilterPopup.setDismissListener(visibilityListener);

        FilterWordsWindow.OnFilterConfirmListener myConfirmListener = new FilterWordsWindow.OnFilterConfirmListener() {
            @Override
            public void onFilterConfirm(String language, List<String> langSelected, List<HJRawWordLevel> wordLevel) {
                // Levels and languages go to the visible fragment only; the other tab picks them
                // up through needReload.
                pagerAdapter.getItem(currentPosition).setFilterLevels(wordLevel);
                pagerAdapter.getItem(currentPosition).setUserSelectorList(langSelected);
                // Letter display is set on the need-review fragment alone: on when the visible
                // tab's languages include "en" or the only selected language is "en"; for example
                // languages ["en","ja"] turn it on whatever is selected.
                if (getWordLanguages(false).contains("en") || (langSelected.size() == 1 && langSelected.contains("en"))) {
                    needReviewFragment.isShowLetter(true);
                } else {
                    needReviewFragment.isShowLetter(false);
                }
                pagerAdapter.getItem(viewPager.getCurrentItem()).loadWord();
                needReload = true;
            }

        };


        needReviewFilterPopup.setConfirmListener(myConfirmListener);
        noNeedReviewFilterPopup.setConfirmListener(myConfirmListener);

        FilterWordsWindow.OnFilterCheckedListener myStatusListener = new FilterWordsWindow.OnFilterCheckedListener() {
            @Override
            public void onFilterChecked(long bookId, boolean isComplete) {
                LogUtils2.logError(TAG, "IFilterStatusListener");
                // ACTIVITE when the popup reports a complete selection, else DEFAULT while the tab
                // has languages, else DISABLE.
                List<String> langs = getWordLanguages(false);
                if (isComplete) {
                    setFilterIconState(RawWordActivity.FilterIconState.ACTIVITE);
                } else if (!langs.isEmpty()) {
                    setFilterIconState(RawWordActivity.FilterIconState.DEFAULT);
                } else {
                    setFilterIconState(RawWordActivity.FilterIconState.DISABLE);
                }

            }
        };
        needReviewFilterPopup.setFilterListener(myStatusListener);
        noNeedReviewFilterPopup.setFilterListener(myStatusListener);

        currentFilterPopup = needReviewFilterPopup;
    }

    private RawWordFragment.OnLoadWordCallback loadWordCallback = new RawWordFragment.OnLoadWordCallback() {
        @Override
        public void onLoadStart() {
            // Both icons stay disabled until onWordsLoaded decides their state from the result.
            getRightIcon().setEnabled(false);
            setFilterIconState(FilterIconState.DISABLE);
        }

        @Override
        public void onLoadWord(List<RawWord> words) {
            onWordsLoaded(words);
        }
    };

    /**
     * For an empty or null list the manage icon is disabled and the filter icon reflects the
     * filter: no languages gives DISABLE, languages with no selected level give DEFAULT, languages
     * with selected levels give ACTIVITE. For a non-empty list the popup is rebound with fresh
     * languages and the manage icon is enabled.
     */
    private void onWordsLoaded(List<RawWord> words) {
        if (words == null || words.isEmpty()) {
            getRightIcon().setEnabled(false);
            List<HJRawWordLevel> wordLevels = currentFilterPopup.getSelectedLevels();
            List<String> languages = getWordLanguages(false);
            setFilterIconState(!languages.isEmpty() ? wordLevels.isEmpty() ? FilterIconState.DEFAULT
                    : FilterIconState.ACTIVITE : FilterIconState.DISABLE);

        } else {
            getWordLanguages(true);

            getRightIcon().setEnabled(true);
        }
    }

    @Override
    protected void onRightActionClick() {

    }

    @Override
    protected void onActionTextClick() {
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_BATCH_RETURN, null);
        pagerAdapter.getItem(viewPager.getCurrentItem()).unBatch();
    }


    /**
     * Maps the sort to a report label; any sort other than "default" or "time" reports the label
     * the variable starts with. The visible tab reloads now and the other on its next selection.
     */
    public void onSortSelected(String sort) {
        HashMap<String, String> data = new HashMap<>();
        String order = "字母";
        switch (sort) {
            case "default":
                order = "默认";
                break;
            case "time":
                order = "时间";
                break;
            default:
                order = "字母";
        }
        data.put("order", order);
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_LIST_FILTER_CONFIRM, data);
        pagerAdapter.getItem(viewPager.getCurrentItem()).loadWord();
        needReload = true;
    }

    @Override
    protected void onSecondActionClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rwb_layout_raw_word;
    }

    @Override
    protected ValueCallback2 getTransferCallback() {
        // Reloads whatever the value of isFinished.
        return new ValueCallback2() {
            @Override
            public void onStateChanged(boolean isFinished) {
                reloadWordBook();
            }
        };
    }


    /**
     * Returns 0 when the action bar layout is absent or not yet laid out.
     */
    public int getActionBarHeight() {
        return getActionBarLayout() == null ? 0 : getActionBarLayout().getHeight();
    }

    public FilterIconState getIconState() {
        return iconState;
    }

    public int getRootLayoutHeight() {
        return rootLayout == null ? 0 : rootLayout.getHeight();
    }

    public class RawWordPagerAdapter extends FragmentPagerAdapter {
        public RawWordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Exactly two pages; getItem returns null for any other position, so callers pass only
            // 0 or 1.
            return 2;
        }

        @Override
        public RawWordFragment getItem(int position) {
            if (position == 0) {
                return needReviewFragment;
            } else if (position == 1) {
                return noNeedReviewFragment;
            }
            return null;
        }
    }

    /**
     * get current selectable language list
     */
    public List<String> getWordLanguages(boolean resetFilter) {
        // Always returns a new, possibly empty list, even when the agent returns null. The
        // languages depend on the visible tab's current levels, and resetFilter rebinds the
        // visible popup with them, the book id and whether the no-review tab is shown.
        List<String> langList = new ArrayList<String>();
        List<String> languages = HJKitWordBookAgent.getWordLangTypeByBook(userId, bookId, pagerAdapter.getItem(viewPager.getCurrentItem()).getCurrentLevels());
        if (languages != null && languages.size() > 0) {
            langList.addAll(languages);
        }
        if (resetFilter && currentFilterPopup != null) {
            currentFilterPopup.bind(langList, bookId, isNoReviewTabSelected());
        }
        return langList;
    }

    private boolean isNoReviewTabSelected() {
        return pagerAdapter.getItem(viewPager.getCurrentItem()) == noNeedReviewFragment;
    }

    /**
     * Batch mode shows the cancel action text, hides the tabs and drops the title padding; leaving
     * it restores the tabs and the actionWidth padding.
     */
    public void setTabMode(boolean batchMode) {
        getActionText().setVisibility(batchMode ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        if (batchMode) {
            getTitleView().setPadding(0, 0, 0, 0);
        } else {
            getTitleView().setPadding(actionWidth, 0, actionWidth, 0);
        }
    }

    public void toggleBatchMode() {
        RawWordFragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        // Skips fragments not yet attached, since toggling batch mode needs the fragment's views.
        if (fragment != null && fragment.isAdded()) {
            fragment.toggleBatchMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible tab's fragment receives the result.
        pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The state is stored before the icon is updated so getIconState reports what is displayed.
     */
    public void setFilterIconState(@NonNull FilterIconState filterIconState) {
        iconState = filterIconState;
        if (filterIconState == FilterIconState.ACTIVITE) {
            getSecondIcon().setImageResource(R.drawable.rwb_icon_filter_active);
            getSecondIcon().setEnabled(true);
        } else if (filterIconState == FilterIconState.DEFAULT) {
            getSecondIcon().setImageResource(R.drawable.rwb_icon_filter_selector);
            getSecondIcon().setEnabled(true);
        } else {
            getSecondIcon().setImageResource(R.drawable.rwb_icon_filter_selector);
            getSecondIcon().setEnabled(false);
        }

    }

    @Override
    protected void onLeftActionClick() {
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_LIST_RETURN, null);
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-out animation applies to the finishing activity.
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBSetChangedObservable.instance().unregister(this);
        if (accountListener != null) {
            this.accountManager.removeListener(accountListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // unBatch returning true means batch mode was left, which consumes the back key
            // instead of closing the activity.
            if (pagerAdapter.getItem(viewPager.getCurrentItem()).unBatch()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Looks up the current book by name among the user's books, since bookModel is non-null here
     * (customInitialize finishes otherwise). With duplicate names the last match wins; with no
     * match the activity finishes.
     */
    private void reloadWordBook() {
        userId = AccountManager.getInstance().getUserId();
        List<RawBookTable.DbBookModel> wordBooks = HJKitWordBookAgent.syncGetWordBook(userId);
        boolean hasBook = false;
        if (wordBooks != null) {
            for (RawBookTable.DbBookModel wordBook : wordBooks) {
                if (bookModel.getBookName().equals(wordBook.getBookName())) {
                    bookModel = wordBook;
                    bookId = wordBook.getId();
                    hasBook = true;
                }
            }
        }
        // Both tabs get the new id and reload, because either may be shown next.
        if (hasBook) {
            getWordLanguages(true);
            pagerAdapter.getItem(0).setBookId(bookId);
            pagerAdapter.getItem(0).loadWord();
            pagerAdapter.getItem(1).setBookId(bookId);
            pagerAdapter.getItem(1).loadWord();
        } else {
            finishActivity();
        }

    }

    private void initActionBar() {
        getTitleView().setText(bookModel.getBookName());
        getActionText().setText(R.string.rwb_cancel);
        getActionText().setTextSize(14);
        getRightIcon().setImageResource(R.drawable.rwb_icon_manage_selector);
        getSecondIcon().setImageResource(R.drawable.rwb_icon_filter_selector);
        // Read once here and reused by setTabMode when batch mode ends.
        actionWidth = getResources().getDimensionPixelSize(R.dimen.action_width);
        getTitleView().setPadding(actionWidth, 0, actionWidth, 0);
    }

    @Override
    public void dbSetChanged() {
        // Only records the change; the reload waits for onResume so a background activity does no
        // work.
        wordBookDirty = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWordIfDirty();
    }


    /**
     * The extra key must match the one read in customInitialize.
     */
    public static void start(Activity context, long bookId) {
        Intent intent = new Intent(context, RawWordActivity.class);
        intent.putExtra("word_book_id", bookId);
        context.startActivity(intent);
    }

    public void setNeedReload(boolean reload) {
        needReload = reload;
    }

    /**
     * The popup is rebound before toggling so it lists the current languages; the event is
     * reported even when the popup is not shown.
     */
    public void showFilterPopup() {
        getWordLanguages(true);
        if (currentFilterPopup != null && isActive()) {
            currentFilterPopup.toggle(getWindow().getDecorView());
        }
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_LIST_FILTER, null);
    }
}
