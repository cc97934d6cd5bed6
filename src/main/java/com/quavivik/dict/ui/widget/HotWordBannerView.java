/*
 * Shows hot words as swipeable ViewPager pages over a row of dot indicators. setHotWord resets the
 * pager to page 0, hands the list to HotWordAdapter, which rebinds one reusable page view per
 * word, and redraws the dots. A page-change listener keeps currentPosition in step with the pager,
 * redraws the dots and reports a swipe event. Page clicks go to the listener from
 * setOnHotWordClickListener, read at click time.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.utils.DictAppUtils;

import java.util.ArrayList;
import java.util.List;

public class HotWordBannerView extends LinearLayout {
    private ViewPager viewPager;
    private HotWordAdapter adapter;
    private LinearLayout dotContainer;
    /**
     * Index of the page the dots highlight; the page-change listener acts only when the pager's
     * page differs from it.
     */
    private int currentPosition = 0;

    private OnHotWordClickListener clickListener;

    public interface OnHotWordClickListener {
        void onHotWordClick(HotWordRspModel.HotWordData data);
    }

    public HotWordBannerView(Context context) {
        this(context, null);
    }

    public HotWordBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View layout = inflate(getContext(), R.layout.item_hotword_banner, this);
        viewPager = (ViewPager) layout.findViewById(R.id.homepage_list_banner_hot_vp);
        adapter = new HotWordAdapter();
        viewPager.setAdapter(adapter);
        dotContainer = (LinearLayout) layout.findViewById(R.id.homepage_list_banner_hot_dot);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setHotWord sets currentPosition to 0 before jumping to page 0, so a selection
                // event from that jump finds no change and is not reported as a swipe.
                if (currentPosition != position) {
                    currentPosition = position;
                    updateDots();
                    BuriedPointReporter.reportEvent(getContext(), BuriedPointType.TODAY_SWIPEHOTWORD, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilt from scratch each call; with zero or one page the container stays empty. Each dot is
     * 10 by 3 dp with a 6 dp gap before every dot but the first.
     */
    private void updateDots() {
        dotContainer.removeAllViews();
        if (adapter.getCount() > 1) {
            int width = DictAppUtils.dpToPx(getContext(), 10.0F);
            int height = DictAppUtils.dpToPx(getContext(), 3.0F);
            int margin = DictAppUtils.dpToPx(getContext(), 6.0F);
            for (int i = 0; i < adapter.getCount(); i++) {
                TextView dot = new TextView(getContext());
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, height);
                lps.leftMargin = i == 0 ? 0 : margin;
                dot.setLayoutParams(lps);
                dot.setBackgroundResource(i == currentPosition ? R.drawable.homepage_hot_dot_focused : R.drawable.homepage_hot_dot_normal);
                dotContainer.addView(dot);
            }
        }
    }

    public void setHotWord(@NonNull List<HotWordRspModel.HotWordData> hotWords) {
        // An empty list is ignored, so the banner keeps the previous words.
        if (!hotWords.isEmpty()) {
            // Jumps to the first page without animation, before a shorter list can move the page.
            currentPosition = 0;
            viewPager.setCurrentItem(0, false);
            adapter.setData(hotWords);
            adapter.notifyDataSetChanged();
            updateDots();
        }
    }

    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        clickListener = listener;
    }

    public class HotWordAdapter extends PagerAdapter {
        /**
         * Page views kept across setData calls; pager position i is served by views.get(i).
         */
        private List<View> views = new ArrayList<>();
        /**
         * How many upcoming getItemPosition calls must answer POSITION_NONE; set to the page count
         * on each notifyDataSetChanged.
         */
        private int pendingRefresh = 0;

        /**
         * Rebinds the view at each existing index, inflates only for new indices, then trims views
         * past the list size; e.g. going from 5 words to 3 rebinds views 0 to 2 and drops 3 and 4.
         * Each click listener captures its own item.
         */
        void setData(List<HotWordRspModel.HotWordData> list) {
            for (int i = 0; i < list.size(); i++) {
                final HotWordRspModel.HotWordData item = list.get(i);
                View view;
                if (i >= views.size()) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_hotword_banner_item, null, false);
                    views.add(view);
                } else {
                    view = views.get(i);
                }

                ((TextView) view.findViewById(R.id.homepage_list_banner_item_hotword)).setText(item.getWord());
                ((TextView) view.findViewById(R.id.homepage_list_banner_item_hotword_des)).setText(item.getExplan());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onHotWordClick(item);
                        }
                    }
                });
            }
            while (views.size() > list.size()) {
                views.remove(views.size() - 1);
            }
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Reused pages are the same View objects, so the default answer would keep stale pages;
         * after a refresh the next getCount calls answer POSITION_NONE, making the pager remove
         * and re-add each page.
         */
        @Override
        public int getItemPosition(Object object) {
            if (!views.contains(object)) {
                return POSITION_NONE;
            }
            if (pendingRefresh > 0) {
                pendingRefresh--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position >= views.size()) {
                return null;
            }
            View child = views.get(position);
            // A reused view may still sit in a parent, and adding a view that already has one
            // throws, so it is detached first.
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            container.addView(child);
            return child;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            pendingRefresh = getCount();
            super.notifyDataSetChanged();
        }
    }
}
