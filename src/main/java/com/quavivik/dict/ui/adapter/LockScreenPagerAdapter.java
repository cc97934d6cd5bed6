/*
 * Pages through word models for a lock screen. Each page is the model's own view, which serves as
 * both the page and its key, so isViewFromObject is an identity check and destroyItem simply
 * removes the view. getItemPosition returns POSITION_NONE, so every page is rebuilt after
 * notifyDataSetChanged.
 */
package com.quavivik.dict.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.dict.framework.manager.LockScreenManager;
import com.quavivik.dict.ui.worddetail.WordLockScreenModel;

import java.util.List;

public class LockScreenPagerAdapter extends PagerAdapter {

    private static final String TAG = "LockScreenPagerAdapter";
    private List<WordLockScreenModel> models;

    public LockScreenPagerAdapter(List<WordLockScreenModel> models) {
        this.models = models;
    }

    /**
     * Ignores out-of-range indexes. Otherwise it fetches online detail for a word that is not
     * online, and hides the definition hint while the manager reports it as not shown.
     */
    public void prepareItem(int index) {
        if (index < 0 || index >= models.size()) {
            return;
        }
        WordLockScreenModel model = models.get(index);
        if (!model.getLockScreenWord().isOnline()) {
            model.getOnlineWordDetail();
        }
        if (!LockScreenManager.getInstance().isHintShown()) {
            model.hideDefHint();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The model's view must not already have a parent, or addView throws.
        WordLockScreenModel model = models.get(position);
        View view = model.getView();
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
