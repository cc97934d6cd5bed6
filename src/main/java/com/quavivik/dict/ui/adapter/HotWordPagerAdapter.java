/*
 * Pages a list of card models in a ViewPager, using each card's own view as the page key. It
 * counts the pages currently attached, and each notifyDataSetChanged copies that count into a
 * reset counter so that getItemPosition asks the pager to rebuild every held page once.
 */
package com.quavivik.dict.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.dict.ui.worddetail.HotWordCardModel;

import java.util.List;

public class HotWordPagerAdapter extends PagerAdapter {

    private List<HotWordCardModel> cards;
    /**
     * Number of upcoming getItemPosition calls that still answer POSITION_NONE.
     */
    private int pendingResets;
    /**
     * Pages instantiated and not yet destroyed.
     */
    private int heldPageCount;

    public HotWordPagerAdapter(List<HotWordCardModel> cards) {
        this.cards = cards;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        heldPageCount--;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Answers POSITION_NONE to one query per held page after a notify, so the ViewPager
        // destroys and re-instantiates those pages. After that it answers POSITION_UNCHANGED.
        if (pendingResets > 0) {
            pendingResets --;
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The card builds its view into the container first; that same view is returned as the
        // page key and compared by identity in isViewFromObject.
        HotWordCardModel card = cards.get(position);
        card.createView(container);
        View view = card.getView();
        container.addView(view);
        heldPageCount++;
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Copied before calling super, because the ViewPager queries getItemPosition for each held
        // page inside that call.
        pendingResets = heldPageCount;
        super.notifyDataSetChanged();
    }
}
