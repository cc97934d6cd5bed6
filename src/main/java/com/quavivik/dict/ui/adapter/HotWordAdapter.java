/*
 * Shows a list of card models as ViewPager pages; each model builds its own view in
 * instantiateItem, and the adapter counts how many pages are currently attached.
 * notifyDataSetChanged snapshots that count so getItemPosition answers POSITION_NONE for that many
 * pages, which makes ViewPager drop and recreate them instead of keeping stale views.
 */
package com.quavivik.dict.ui.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.dict.ui.worddetail.HotWordCardModel;

import java.util.List;

import androidx.annotation.NonNull;

public class HotWordAdapter extends PagerAdapter {
    private List<HotWordCardModel> cardModels;
    /**
     * Number of upcoming getItemPosition calls that must still report POSITION_NONE after a data
     * change.
     */
    private int pendingRefreshCount;
    /**
     * Pages instantiated and not yet destroyed.
     */
    private int heldPageCount;

    public HotWordAdapter(List<HotWordCardModel> hotWordCardModelList) {
        this.cardModels = hotWordCardModelList;
    }

    @Override public int getCount() {
        return cardModels == null ? 0 : cardModels.size();
    }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override @NonNull public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HotWordCardModel cardModel = cardModels.get(position);
        // The model creates its view inside the container and then hands it back through getView.
        cardModel.createView(container);
        View view = cardModel.getView();
        container.addView(view);
        heldPageCount++;
        return view;
    }

    @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        heldPageCount--;
    }

    @Override public void notifyDataSetChanged() {
        // Taken before super so the refresh ViewPager runs from super sees the count; for example,
        // three held pages give three POSITION_NONE answers.
        pendingRefreshCount = heldPageCount;
        super.notifyDataSetChanged();
    }

    @Override public int getItemPosition(@NonNull Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            // Once the counter reaches zero, later calls fall back to the default answer.
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

}
