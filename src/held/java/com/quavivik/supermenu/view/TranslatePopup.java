/*
 * Shows a translation in an arrow popup: the head word becomes the title, the data fills a
 * ViewPager through a SplitPagerAdapter, and a row of small radio buttons marks the current page.
 * attachHandle must run before showData so the pager and tip group are found. Tip buttons come
 * from a RadioButtonPool and hideLangGroup returns them. Changing page moves the checked tip and
 * sets the title to that entry's query word.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.controller.SplitPagerAdapter;
import com.quavivik.supermenu.interf.SelectionHandleView;

import java.util.List;

import util.RadioButtonPool;

public class TranslatePopup extends ArrowPopup<TranslateInfo> {

    protected ViewPager pager;
    protected RadioGroup tipGroup;
    protected RadioButtonPool tipPool = new RadioButtonPool(R.layout.sword_tip_radiobutton);

    /**
     * showData uses this adapter's count to decide whether tips appear, so an override changes
     * both the pages and the tips.
     */
    public PagerAdapter createPagerAdapter(TranslateInfo.DataBean bean) {
        return new SplitPagerAdapter(getContext(), bean);
    }

    @Deprecated
    public PagerAdapter createEntryPagerAdapter(List<TranslateInfo.DataBean.SubEntriesBean> entries) {
        return new SplitPagerAdapter(getContext(), entries);
    }

    @Override
    public void hideLangGroup() {

        super.hideLangGroup();
        // Each tip goes back to the pool before removal, so the next showData can reuse it. This
        // also runs after every language pick in ArrowPopup, clearing the tips then too. During
        // the first attachHandle tipGroup is still null, so only the base group is hidden.
        if (tipGroup != null) {
            for (int i = 0; i < tipGroup.getChildCount(); i++) {
                View child = tipGroup.getChildAt(i);
                tipPool.recycle(child);
            }
            tipGroup.removeAllViews();
        }
    }

    /**
     * Checked tips are 60 wide and others 20, all 20 high. Margins start at 10 and become 15 after
     * the first check change. The listener reuses this one LayoutParams and sets it again so the
     * new size is laid out.
     */
    protected void styleTipButton(final RadioButton button) {
        final RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = 10;
        lp1.rightMargin = 10;
        lp1.height = 20;
        lp1.width = button.isChecked() ? 60 : 20;
        button.setLayoutParams(lp1);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lp1.leftMargin = 15;
                lp1.rightMargin = 15;
                lp1.height = 20;
                lp1.width = (isChecked) ? 60 : 20;
                button.setLayoutParams(lp1);
            }
        });
    }

    @Override
    public void showData(final TranslateInfo info) {
        // Only status 0 is shown; null or any other status leaves the popup unchanged.
        if (info == null || info.getStatus() != 0) {
            return;
        }
        if (tipGroup == null || pager == null) {
            return;
        }
        // Clears tips from an earlier call, or the new buttons would be added after the old ones.
        hideLangGroup();
        titleView.setText(info.getData().getHeadWord());
        final PagerAdapter adapter = createPagerAdapter(info.getData());
        pager.setAdapter(adapter);
        final int c = adapter.getCount();
        // One page or none hides the tips; with 3 pages three buttons are added and the one at the
        // pager's current item is checked.
        if (c > 1) {
            tipGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < c; i++) {
                final RadioButton radio = (RadioButton) tipPool
                        .obtain(getContext());
                styleTipButton(radio);
                tipGroup.addView(radio);
            }
            ((RadioButton) tipGroup.getChildAt(pager.getCurrentItem()))
                    .setChecked(true);
        } else {
            tipGroup.setVisibility(View.GONE);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int idx) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int idx) {
                tipGroup.clearCheck();
                RadioButton radio = (RadioButton) tipGroup.getChildAt(idx);
                radio.setChecked(true);
                try {
                    // If this lookup throws, for example on a null list or an index past its end,
                    // the head word is shown instead.
                    titleView.setText(((TranslateInfo.DataBean.SubEntriesBean) info.getData().getEntries().get(idx))
                            .getQueryWord());
                } catch (Exception err) {
                    titleView.setText(info.getData().getHeadWord());
                }
            }
        });
    }

    @Override
    public void attachHandle(SelectionHandleView handle) {
        super.attachHandle(handle);
        View view = popup.getContentView();
        // Looked up only after super.attachHandle, so these stay null while the base class runs
        // bindViews.
        tipGroup = (RadioGroup) view.findViewById(R.id.tip_group);
        pager = (ViewPager) view.findViewById(R.id.sword_ll_group);
    }

    @Override
    public PopupWindow createPopup(Context context, PopupWindow oldPopup) {
        // Each call inflates a fresh view and window; the last constructor argument makes the
        // window focusable.
        View view = View.inflate(context, R.layout.sword_popup_content, null);
        PopupWindow res = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        res.setTouchable(true);
        return res;
    }

}
