/*
 * Shows a drop-down panel for filtering one word book by language and by word level, and remembers
 * the choice per book id in BookHistoryCacheUitls. init builds one check box per language code and
 * restores the earlier checks of languages and levels from that cache. Confirm writes the checked
 * state back to the cache, passes both lists to WordFilterCallback and whether any filter is set
 * to IFilterStatusListener, then dismisses. Reset only clears the boxes. Set the listeners before
 * init, since init already reports the restored status, and call init before the panel is used.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.app.interfaces.IPopWindowCallback;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.hjwordbookuikit.util.BookHistoryCacheUitls;
import com.quavivik.dict.ui.widget.FlowLinearLayout;
import com.quavivik.wordbook.agent.HJRawWordLang;
import com.quavivik.wordbook.agent.HJRawWordLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 词本过滤
 */

public class WordFilterPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Inflated panel layout, and the root for every findViewById call in this class.
     */
    private View mConvertView;

    private Activity mContext;

    private IPopWindowCallback mPopBgCallback;

    private TextView mResetTv;

    private TextView mConfirmTv;

    /**
     * Raw language codes in the same order as the check boxes in mLanguageGroup;
     * getFilterLanguages reads this list by child index.
     */
    private List<String> mLanguages;

    private FlowLinearLayout mLanguageGroup;

    private LinearLayout mLevelGroup;

    private CheckBox mUnfamiliarCheckBox;

    private CheckBox mImpressionCheckBox;

    private CheckBox mFamiliarCheckBox;

    private IFilterStatusListener mIFilterStatusListener;

    /**
     * Row of the familiar-level option, shown or hidden by toggle.
     */
    private RelativeLayout mFamiliarLayout;

    /**
     * Key for every read and write in BookHistoryCacheUitls; it stays 0 until init sets it.
     */
    private long mBookId;

    public WordFilterPopWindow(Activity context) {
        super(context);
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(R.layout.rwb_popwindow_filter_words, null);
        setContentView(mConvertView);
        // Width in pixels of the default display, so the panel spans the full screen width.
        setWidth(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_tanslate_anim_style);
        // Tells the owner the panel closed on every dismissal, whether from confirm, a touch
        // outside or toggle.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopBgCallback != null) {
                    mPopBgCallback.onDismissPopWindow();
                }
            }
        });

        initView();

        // Runs after initView because it styles the check boxes that initView binds; language
        // boxes added later by init are styled again there.
        onApplyTheme();
    }

    /**
     * Keeps the list itself rather than a copy, so changing it after init breaks the index match
     * with the check boxes. Returns this so it can be chained after the constructor.
     */
    public WordFilterPopWindow init(List<String> languageList, long bookId) {
        mBookId = bookId;
        this.mLanguages = languageList;
        addRadioButton();
        return this;
    }

    public void setPopWindowCallback(IPopWindowCallback popWindowCallback) {
        mPopBgCallback = popWindowCallback;
    }

    public void setFilterStatusListener(IFilterStatusListener listener) {
        mIFilterStatusListener = listener;
    }

    private void onApplyTheme() {
        //(顶部Item)
        mConvertView.findViewById(R.id.rl_filter_top).setBackgroundColor(HJWordBookTheme.colorPopwindowWordFilterTopBg);
        ((TextView) mConvertView.findViewById(R.id.tv_reset)).setTextColor(HJWordBookTheme.colorPopwindowWordFilterResetText);
        ((TextView) mConvertView.findViewById(R.id.tv_reset)).setTextSize(HJWordBookTheme.sizePopwindowWordFilterResetText);
        ((TextView) mConvertView.findViewById(R.id.tv_confirm)).setTextColor(HJWordBookTheme.colorPopwindowWordFilterConfirmText);
        ((TextView) mConvertView.findViewById(R.id.tv_confirm)).setTextSize(HJWordBookTheme.sizePopwindowWordFilterConfirmText);

        //(底部Item)
        mConvertView.findViewById(R.id.rl_filter_bottom).setBackgroundColor(HJWordBookTheme.colorPopwindowWordFilterBottomBg);
        ((TextView) mConvertView.findViewById(R.id.tv_languages)).setTextColor(HJWordBookTheme.colorPopwindowWordFilterLiftText);
        ((TextView) mConvertView.findViewById(R.id.tv_languages)).setTextSize(HJWordBookTheme.sizePopwindowWordFilterLiftText);
        ((TextView) mConvertView.findViewById(R.id.tv_familiar)).setTextColor(HJWordBookTheme.colorPopwindowWordFilterLiftText);
        ((TextView) mConvertView.findViewById(R.id.tv_familiar)).setTextSize(HJWordBookTheme.sizePopwindowWordFilterLiftText);
        initLangRadioButtonTheme();
         mUnfamiliarCheckBox.setTextSize(HJWordBookTheme.sizePopwindowWordFilterOptionText);
        mUnfamiliarCheckBox.setTextColor(mContext.getResources().getColorStateList(HJWordBookTheme.selectorPopwindowWordFilterOptionText));
        mUnfamiliarCheckBox.setBackgroundResource(HJWordBookTheme.selectorPopwindowWordFilterOptionTextBg);
        mImpressionCheckBox.setTextSize(HJWordBookTheme.sizePopwindowWordFilterOptionText);
        mImpressionCheckBox.setTextColor(mContext.getResources().getColorStateList(HJWordBookTheme.selectorPopwindowWordFilterOptionText));
        mImpressionCheckBox.setBackgroundResource(HJWordBookTheme.selectorPopwindowWordFilterOptionTextBg);
        mFamiliarCheckBox.setTextSize(HJWordBookTheme.sizePopwindowWordFilterOptionText);
        mFamiliarCheckBox.setTextColor(mContext.getResources().getColorStateList(HJWordBookTheme.selectorPopwindowWordFilterOptionText));
        mFamiliarCheckBox.setBackgroundResource(HJWordBookTheme.selectorPopwindowWordFilterOptionTextBg);
    }

    /**
     * Casts every child of the language group to CheckBox, so that group must hold only check
     * boxes.
     */
    private void initLangRadioButtonTheme() {
        for (int i = 0; i < mLanguageGroup.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) mLanguageGroup.getChildAt(i);
            checkBox.setTextSize(HJWordBookTheme.sizePopwindowWordFilterOptionText);
            checkBox.setTextColor(mContext.getResources().getColorStateList(HJWordBookTheme.selectorPopwindowWordFilterOptionText));
            checkBox.setBackgroundResource(HJWordBookTheme.selectorPopwindowWordFilterOptionTextBg);
        }
    }

    private void initView() {
        mResetTv = (TextView) mConvertView.findViewById(R.id.tv_reset);
        mConfirmTv = (TextView) mConvertView.findViewById(R.id.tv_confirm);
        mLanguageGroup = (FlowLinearLayout) mConvertView.findViewById(R.id.radio_group_language);
        mLevelGroup = (LinearLayout) mConvertView.findViewById(R.id.radio_group_level);
        mUnfamiliarCheckBox = (CheckBox) mConvertView.findViewById(R.id.cb_strange);
        mImpressionCheckBox = (CheckBox) mConvertView.findViewById(R.id.cb_impression);
        mFamiliarCheckBox = (CheckBox) mConvertView.findViewById(R.id.cb_familiar);
        mFamiliarLayout = (RelativeLayout) mConvertView.findViewById(R.id.rl_familiar_layout);

        mResetTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    /**
     * Rebuilds the language boxes from mLanguages and restores all checks from the cache for
     * mBookId. hasFilter becomes true if any language or level comes back checked.
     */
    private void addRadioButton() {
        boolean hasFilter = false;
        List<String> lastSetLangs = BookHistoryCacheUitls.getInstance().getLangs(mBookId);

        mLanguageGroup.removeAllViews();
        // A null or empty language list leaves the group with no children.
        if (mLanguages != null && mLanguages.size() > 0) {
            for (int i = 0; i < mLanguages.size(); i++) {
                CheckBox checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.rwb_radio_button_language, null);
                // The box shows the display name, while the raw code is what gets compared with
                // the cache and stored.
                checkBox.setText(HJRawWordLang.getLangName(mLanguages.get(i)));
                if (lastSetLangs != null && lastSetLangs.contains(mLanguages.get(i))) {
                    checkBox.setChecked(true);
                    hasFilter = true;
                } else {
                    checkBox.setChecked(false);
                }
                mLanguageGroup.addView(checkBox);
            }
        }
        List<String> lastSetLevels = BookHistoryCacheUitls.getInstance().getLevels(mBookId);
        // Parallel arrays: index 0 pairs the unfamiliar box with STRANGENESS, 1 the impression box
        // with KNOW, 2 the familiar box with SKILL. Levels are cached by enum name, so cached
        // levels of ["KNOW"] check only the impression box and set hasFilter.
        CheckBox[] levelCheckBoxs = {mUnfamiliarCheckBox, mImpressionCheckBox, mFamiliarCheckBox};
        HJRawWordLevel[] raws = {HJRawWordLevel.STRANGENESS, HJRawWordLevel.KNOW, HJRawWordLevel.SKILL};
        for (int j = 0; j < levelCheckBoxs.length; j++) {
            CheckBox checkBox = levelCheckBoxs[j];
            HJRawWordLevel level = raws[j];
            if (lastSetLevels != null && lastSetLevels.contains(level.name())) {
                checkBox.setChecked(true);
                hasFilter = true;
            } else {
                checkBox.setChecked(false);
            }
        }
        initLangRadioButtonTheme();
        // Reports the restored state at once, so a listener set after init misses this first
        // report.
        if (mIFilterStatusListener != null) {
            mIFilterStatusListener.filterPopStatusListener(mBookId, hasFilter);
        }
    }

    /**
     * Opens the panel below root if it is closed and closes it otherwise. hasFamiliar only shows
     * or hides the familiar row; hiding it does not uncheck that box, so a checked familiar level
     * still counts in getFilterLevel.
     */
    public void toggle(View root, boolean hasFamiliar) {
        if (!isShowing()) {
            if (hasFamiliar) {
                mFamiliarLayout.setVisibility(View.VISIBLE);
            } else {
                mFamiliarLayout.setVisibility(View.GONE);
            }
            showAsDropDown(root);

            if (mPopBgCallback != null) {
                mPopBgCallback.onShowPopWindow();
            }
        } else {
            if (mPopBgCallback != null) {
                mPopBgCallback.onDismissPopWindow();
            }
            dismiss();
        }
    }

    /**
     * Clears the boxes only; the cache keeps the earlier filter until confirm, so closing without
     * confirming restores it at the next init.
     */
    public void reset() {
        int childCount = mLanguageGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLanguageGroup.getChildAt(i);
            if (childAt instanceof CheckBox) {
                ((CheckBox) childAt).setChecked(false);
            }
        }
        mUnfamiliarCheckBox.setChecked(false);
        mImpressionCheckBox.setChecked(false);
        mFamiliarCheckBox.setChecked(false);
    }

    /**
     * Clears this book's cached languages, then adds the code of each checked box, using the child
     * index as the index into mLanguages. With codes A, B, C and only the second box checked, the
     * cache ends up holding B. The result is the cache's list, which may be null.
     */
    public List<String> getFilterLanguages() {
        BookHistoryCacheUitls.getInstance().resetLang(mBookId);
        int childCount = mLanguageGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLanguageGroup.getChildAt(i);
            if (childAt instanceof CheckBox) {
                if (((CheckBox) childAt).isChecked()) {
                    BookHistoryCacheUitls.getInstance().addLang(mBookId, mLanguages.get(i));
                } else {
                    BookHistoryCacheUitls.getInstance().removeLang(mBookId, mLanguages.get(i));
                }
            }
        }
        return BookHistoryCacheUitls.getInstance().getLangs(mBookId);
    }

    /**
     * Rewrites the cached levels the same way but returns a new list in the fixed order
     * STRANGENESS, KNOW, SKILL; with nothing checked it is empty, never null.
     */
    public List<HJRawWordLevel> getFilterLevel() {
        BookHistoryCacheUitls.getInstance().resetLevel(mBookId);
        CheckBox[] levelCheckBoxs = {mUnfamiliarCheckBox, mImpressionCheckBox, mFamiliarCheckBox};
        HJRawWordLevel[] raws = {HJRawWordLevel.STRANGENESS, HJRawWordLevel.KNOW, HJRawWordLevel.SKILL};
        List<HJRawWordLevel> levels = new ArrayList<>();
        for (int j = 0; j < levelCheckBoxs.length; j++) {
            CheckBox checkBox = levelCheckBoxs[j];
            HJRawWordLevel level = raws[j];
            if (checkBox.isChecked()) {
                levels.add(level);
                BookHistoryCacheUitls.getInstance().addLevel(mBookId, level.name());
            } else {
                BookHistoryCacheUitls.getInstance().removeLevel(mBookId, level.name());
            }
        }
        return levels;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset) {
            BIUtils.doBIAction(mContext, "wordlist_filter_reset", null);
            reset();
        } else if (v.getId() == R.id.tv_confirm) {
            List<HJRawWordLevel> filterLevel = getFilterLevel();
            List<String> filterLanguages = getFilterLanguages();
            if (mWordFilterCallback != null) {
                mWordFilterCallback.confirm(filterLevel, filterLanguages);
            }
            if (mIFilterStatusListener != null) {
                boolean hasFilter = false;
                // A filter counts as set when at least one level or language is chosen; the null
                // check covers a null list from the cache.
                if ((filterLevel != null && filterLevel.size() > 0) || (filterLanguages != null && filterLanguages.size() > 0)) {
                    hasFilter = true;
                }
                mIFilterStatusListener.filterPopStatusListener(mBookId, hasFilter);
            }
            dismiss();
        }
    }

    private WordFilterCallback mWordFilterCallback;

    public void setWordFilterCallback(WordFilterCallback wordFilterCallback) {
        mWordFilterCallback = wordFilterCallback;
    }

    /**
     * Receives the checked levels and languages when the user confirms.
     */
    public interface WordFilterCallback {
        void confirm(List<HJRawWordLevel> levels, List<String> langs);
    }

    /**
     * Receives, per book id, whether any language or level filter is active, both after init
     * restores the cache and after confirm.
     */
    public interface IFilterStatusListener {
        void filterPopStatusListener(long bookId, boolean hasFilter);
    }
}
