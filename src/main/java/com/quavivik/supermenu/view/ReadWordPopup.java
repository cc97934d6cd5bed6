/*
 * Shows a translation for a tapped word in a full-width popup with swipeable entry pages and an
 * arrow pointing at the touch. showTranslation stores the TranslateInfo, sets the head word,
 * builds the pages through createPagerAdapter and adds one pooled radio button per page as a page
 * indicator. showAsDropDown places the window the same way the error popup does and then writes
 * the stored book-time text. The details button opens an external dictionary, and the add button
 * reports the current word and page to addWordListener.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.framework.bi.BiManager;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuSettings;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.controller.ReadSplitPagerAdapter;
import com.quavivik.supermenu.interf.SelectionHandleView;
import com.quavivik.supermenu.interf.TranslationListeners.OnTranslateResultListener;

import com.quavivik.browser.util.AppUtils;
import util.RadioButtonPool;

public class ReadWordPopup extends FloatWindow implements View.OnClickListener {

    private ImageView topArrow;
    private ImageView bottomArrow;
    private ViewPager pager;
    private RadioGroup tabGroup;
    /**
     * clearTabs returns tab buttons to this pool and showTranslation takes them back out, so
     * buttons are reused across results instead of being inflated each time.
     */
    protected RadioButtonPool tabFactory = new RadioButtonPool(R.layout.sword_tip_radiobutton);
    private TextView bookTimeView;
    private TextView wordView;

    private ImageView addButton;
    private TextView detailsView;
    /**
     * Taken from each shown result and passed to the dictionary when it is opened.
     */
    private String fromLang = "";
    private TranslateInfo translateInfo;
    /**
     * This text reaches the view only inside showAsDropDown, after the window is shown, so
     * setBookTimeText has to be called before showing.
     */
    private String bookTimeText = "";
    private OnTranslateResultListener addWordListener;
    /**
     * When true (the default), a handled add click dismisses the popup.
     */
    private boolean closeAfterAdd = true;

    private void setBookTime(String text) {
        // A null or empty text clears the view.
        if (!TextUtils.isEmpty(text)) {
            this.bookTimeView.setText(text);
        } else {
            this.bookTimeView.setText("");
        }
    }

    /**
     * Dismisses the popup first, then opens the dictionary for the displayed word. For results
     * whose source language is "jp", it takes the value of the first pronounce of type 8 in the
     * entry on the current page as the extra type; for any other language the type stays empty. It
     * reads translateInfo, so it must not run before showTranslation.
     */
    private void speakWord() {
        this.dismiss();
        String word = "";
        String type = "";
        if (wordView == null) {
            word = getString(R.string.sword_str_lang_en);
        } else {
            word = wordView.getText().toString();
        }

        if (translateInfo.getData().getFromLang().equals("jp")) {
            TranslateInfo.DataBean.SubEntriesBean subEntriesBean = translateInfo.getData().getEntries().get(pager.getCurrentItem());
            for (int i = 0; i < subEntriesBean.getPronounces().size(); i++) {
                if (subEntriesBean.getPronounces().get(i).getType() == 8) {
                    type = subEntriesBean.getPronounces().get(i).getValue();
                    break;
                }
            }
        }
        AppUtils.openDict(getContext(), word, fromLang, type);
    }

    private void bindViews(View parent) {
        wordView = (TextView) parent.findViewById(R.id.read_word);
        addButton = (ImageView) parent.findViewById(R.id.read_add_word_book);
        pager = (ViewPager) parent.findViewById(R.id.read_word_vp);
        tabGroup = (RadioGroup) parent.findViewById(R.id.read_word_group);
        bookTimeView = (TextView) parent.findViewById(R.id.read_word_book_time);
        detailsView = (TextView) parent.findViewById(R.id.read_word_details);
        topArrow = (ImageView) parent.findViewById(R.id.read_word_top_arrow);
        bottomArrow = (ImageView) parent.findViewById(R.id.read_word_bottom_arrow);

        // This class handles clicks on both buttons, telling them apart by view id in onClick.
        detailsView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void showAsDropDown(SelectionHandleView parent, int xOffset, int yOffset,
                               int gravity) {
        int[] location = parent.getLocationInWindow();
        int top = 0;
        boolean isBottom = false;
        // Same centring rule as ErrorPopup: the touch x in window coordinates, plus xOffset, minus
        // half of getPopupHeight.
        int left = xOffset + location[0] + (int) parent.getTouchX() - getPopupHeight() / 2;
        // Example: location[1]=600, touchY=40, popup height 300 gives 340, which is at least 80,
        // so top = yOffset + 600 + 40 - 300 - 40 = yOffset + 300, and the bottom arrow is shown.
        if (location[1] + parent.getTouchY() - getPopupHeight() < 80) {
            top = (int) (yOffset + location[1] + parent.getTouchY() + 40);
        } else {
            top = yOffset + (int) parent.getTouchY() + location[1] - getPopupHeight() - 40;
            isBottom = true;
        }

        // left is clamped here the same way alignArrow clamps it, so the window and the arrow
        // agree.
        int screenWidth = AppUtils.getScreenWidth(parent.getContext().getResources());
        if (left < 0) {
            left = 0;
        } else if (left > screenWidth - getPopupHeight() - 100) {
            left = screenWidth - getPopupHeight();
        }
        alignArrow(parent, left);
        setArrowVisible(isBottom);

        // When the activity is finishing, the method returns without attaching the window, and the
        // book time is not written either.
        if (parent.getContext() instanceof Activity) {
            if (((Activity) parent.getContext()).isFinishing()) {
                return;
            }
        }

        popup.showAtLocation(parent.getView(), gravity, left, top);
        // Written on every show, so a new bookTimeText set between shows takes effect.
        setBookTime(this.bookTimeText);
    }

    @Override
    public PopupWindow createPopup(Context context, PopupWindow popup) {
        View layout = View.inflate(context, R.layout.sword_read_word_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bindViews(layout);
        return popupWindow;
    }


    /**
     * Applies the same clamp as showAsDropDown, then gives both arrows a left margin of the touch
     * x in window coordinates minus left. Example: location[0]=20, touchX=500, left=400 gives 120.
     */
    public void alignArrow(SelectionHandleView parent, int left) {

        int[] location = parent.getLocationInWindow();

        if (left < 0) {
            left = 0;
        } else if (left > (AppUtils.getScreenWidth(parent.getContext().getResources()) - this.getPopupHeight() - 100)) {
            left = AppUtils.getScreenWidth(parent.getContext().getResources()) - getPopupHeight();
        }

        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
        params.leftMargin = (int) parent.getTouchX() - left + location[0];
        bottomArrow.setLayoutParams(params);
        android.widget.RelativeLayout.LayoutParams tMargin = (android.widget.RelativeLayout.LayoutParams) topArrow.getLayoutParams();
        tMargin.leftMargin = (int) parent.getTouchX() - left + location[0];
        topArrow.setLayoutParams(tMargin);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.read_word_details) {
            // The event is logged on every details tap, before any dialog is shown.
            BiManager.getInstance().logEventInContext(getContext(), "search_word_more");

            if (AppUtils.isDictInstalled(getContext())) {
                // Opens the dictionary directly when the "Opened" preference is 1 or the app's
                // package name equals the one checked here. Otherwise a dialog asks first;
                // confirming it opens the dictionary and stores 1, so later taps skip the dialog.
                if (AppUtils.getIntPreference(getContext(), getString(R.string.sword_app_name), "Opened") == 1 ||
                        "com.quavivik.dict".equals(getContext().getPackageName())) {

                    speakWord();
                } else {
                    AppUtils.showDialog(getContext(), null, getString(SuperMenuSettings.openDictText), getString(R.string.sword_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            speakWord();
                            AppUtils.putIntPreference(getContext(), getString(R.string.sword_app_name), "Opened", 1);
                        }
                    });
                }
            } else {
                //没有词典
                AppUtils.showDialog(getContext(), "提示", getString(R.string.sword_want_install),
                        getString(R.string.sword_install), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The popup is dismissed before the dictionary download starts.
                                dismiss();
                                AppUtils.downloadDict(getContext());
                            }
                        });
            }
        } else if (v.getId() == R.id.read_add_word_book) {
            // With no listener set, the add button does nothing and the popup stays open.
            if (addWordListener == null) {
                return;
            }
            // An empty word is reported as "" with page 0 rather than the current page.
            if (!TextUtils.isEmpty(wordView.getText())) {
                addWordListener.onTranslateResult(wordView.getText().toString(), translateInfo, pager.getCurrentItem());
            } else {
                addWordListener.onTranslateResult("", translateInfo, 0);
            }
            if (closeAfterAdd) {
                popup.dismiss();
            }
        }

    }

    /**
     * @param isBottom 箭头是否在下面
     */
    public void setArrowVisible(boolean isBottom) {
        if (isBottom) {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
        } else {
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab button goes back to the pool while it is still a child; removeAllViews then
     * detaches them all in one step.
     */
    public void clearTabs() {
        if (tabGroup != null) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                tabFactory.recycle(tabGroup.getChildAt(i));
            }
            tabGroup.removeAllViews();
        }
    }

    public void setAddButtonIcon(int res) {
        addButton.setImageResource(res);
    }

    public void setCloseAfterAdd(boolean closeAfterAdd) {
        this.closeAfterAdd = closeAfterAdd;
    }

    public void showTranslation(final TranslateInfo info) {
        // A null result or a nonzero status is ignored, and the previous content stays in place.
        if (info == null || info.getStatus() != 0) {
            return;
        }

        // These views are bound in createPopup, so a result passed in before the popup is created
        // is dropped without being stored.
        if (tabGroup == null || pager == null) {
            return;
        }
        translateInfo = info;
        fromLang = info.getData().getFromLang();
        if (translateInfo != null && translateInfo.getData() != null) {
            // The add button shows only when there is exactly one entry; zero entries or several
            // entries hide it.
            if (translateInfo.getData().getEntries().size() != 1) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        }
        clearTabs();
        wordView.setText(info.getData().getHeadWord());
        PagerAdapter adapter = createPagerAdapter(info.getData());
        pager.setAdapter(adapter);
        int tabCount = adapter.getCount();
        // Tabs appear only when there is more than one page. They are added in page order, so
        // child i is the indicator for page i.
        if (tabCount > 1) {
            tabGroup.setVisibility(View.VISIBLE);

            RadioButton button;
            for (int i = 0; i < tabCount; i++) {
                button = (RadioButton) tabFactory.obtain(getContext());
                styleTab(button);
                tabGroup.addView(button);
            }
            ((RadioButton) tabGroup.getChildAt(pager.getCurrentItem())).setChecked(true);
        } else {
            tabGroup.setVisibility(View.GONE);
        }
        // Each call adds a new listener, so old ones are removed first to stop listeners tied to
        // earlier results from firing.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moves the check to the tab for the new page and shows that entry's query word.
                // If reading the entry throws for any reason, the head word is shown instead.
                tabGroup.clearCheck();
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
                try {
                    wordView.setText(info.getData().getEntries().get(position).getQueryWord());
                } catch (Exception e) {
                    wordView.setText(info.getData().getHeadWord());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setBookTimeText(String text) {
        bookTimeText = text;
    }

    public void setAddWordListener(OnTranslateResultListener listener) {
        this.addWordListener = listener;
    }

    public void setHeadWord(String word) {
        wordView.setText(word);
    }

    /**
     * Subclasses can override this to supply another adapter; the number of tabs follows its
     * getCount.
     */
    public PagerAdapter createPagerAdapter(TranslateInfo.DataBean result) {
        return new ReadSplitPagerAdapter(getContext(), result);
    }

    /**
     * The same LayoutParams object l is changed and applied again on every check change. Checked
     * tabs are 60 wide and unchecked ones 20, both 20 high. Margins start at 10 and become 15
     * after the first check change.
     */
    protected void styleTab(final RadioButton tab) {
        final RadioGroup.LayoutParams l = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        l.leftMargin = 10;
        l.rightMargin = 10;
        l.height = 20;
        // The width matches the check state at styling time. When the current page's tab is
        // checked later, that goes through the listener below and widens the tab to 60.
        l.width = tab.isChecked() ? 60 : 20;
        tab.setLayoutParams(l);

        tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                l.leftMargin = 15;
                l.rightMargin = 15;
                l.height = 20;
                if (!isChecked) {
                    l.width = 20;
                } else {
                    l.width = 60;
                }
                tab.setLayoutParams(l);
            }
        });
    }
}
