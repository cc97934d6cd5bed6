/*
 * Home-screen banner that pages through hot words in a ViewPager, with a row of dot indicators
 * under it. setHotWord rebinds the inner Adapter, which reuses inflated item views, and redraws
 * the dots; swiping updates currentPosition, redraws the dots and reports a swipe event. Clicking
 * an item forwards its hot-word data to the listener set through setOnHotWordClickListener.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;

import java.util.ArrayList;
import java.util.List;

import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.utils.DisplayUtils;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class HomePageHotWordBanner extends LinearLayout {

    private ViewPager viewPager;
    private Adapter hotWordAdapter;
    /**
     * Selected page index, shared by the page listener, setHotWord and updateDots to decide which
     * dot is highlighted.
     */
    private int currentPosition = 0 ;
    private LinearLayout dotContainer ;

    public HomePageHotWordBanner(Context context) {
        this(context , null);
    }

    public HomePageHotWordBanner(Context context , @Nullable AttributeSet attrs) {
        this(context , attrs , 0);
    }

    public HomePageHotWordBanner(Context context , @Nullable AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        initViews();
    }

    private void initViews(){

        // Inflates with this view as parent, so the banner layout becomes this LinearLayout's
        // children; the pager and dot row are found inside it.
        View layoutView = inflate(getContext() , R.layout.item_hotword_banner , this) ;
        viewPager = (ViewPager) layoutView.findViewById(R.id.homepage_list_banner_hot_vp) ;
        hotWordAdapter = new Adapter();
        viewPager.setAdapter(hotWordAdapter);

        dotContainer = (LinearLayout) layoutView.findViewById(R.id.homepage_list_banner_hot_dot) ;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips repeat selections of the same page, so neither the dots nor the swipe
                // report fire for them.
                if(currentPosition != position){
                    currentPosition = position ;
                    updateDots();
                    BuriedPointReporter.reportEvent(getContext() , BuriedPointType.TODAY_SWIPEHOTWORD , null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setHotWord(@NonNull List<HotWordRspModel.HotWordData> hotWordDataList) {
        // An empty list is ignored, so the previously shown words stay on screen.
        if (!hotWordDataList.isEmpty()) {
            // Jumps without animation before rebinding. currentPosition is reset first, so
            // onPageSelected does not treat the jump as a swipe.
            currentPosition = 0 ;
            viewPager.setCurrentItem(0, false);
            hotWordAdapter.bindHotWords(hotWordDataList);
            hotWordAdapter.notifyDataSetChanged();
            updateDots();
        }
    }

    /**
     * Rebuilds every dot from scratch each time, with no dots at all when there are zero or one
     * pages.
     */
    private void updateDots(){

        dotContainer.removeAllViews();
        if(hotWordAdapter.getCount() <= 1){
            return ;
        }

        // Dots are 10dp by 3dp with 6dp gaps, converted to pixels for the current display.
        int dotNormalWidth = DisplayUtils.dpToPx(getContext() , 10) ;
        int dotHeight = DisplayUtils.dpToPx(getContext() , 3) ;
        int dotMarginLeft = DisplayUtils.dpToPx(getContext() , 6);

        for (int i =0 ; i < hotWordAdapter.getCount() ; i ++){

            TextView dotView = new TextView(getContext()) ;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotNormalWidth , dotHeight) ;
            // Only dots after the first get a left margin, so gaps sit between dots and not before
            // the row.
            layoutParams.leftMargin = i == 0 ? 0 : dotMarginLeft ;
            dotView.setLayoutParams(layoutParams);
            if(i == currentPosition){
                dotView.setBackgroundResource(R.drawable.homepage_hot_dot_focused);
            }else {
                dotView.setBackgroundResource(R.drawable.homepage_hot_dot_normal);
            }
            dotContainer.addView(dotView);
        }
    }

    /**
     * Owns the page views: bindHotWords fills itemViews, and the ViewPager then attaches or
     * removes them by index.
     */
    public class Adapter extends PagerAdapter {
        private List<View> itemViews;
        private int pendingRefreshCount;

        public Adapter() {
            itemViews = new ArrayList<>();
            pendingRefreshCount = 0 ;
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (position >= itemViews.size()) {
                // A position beyond the current views yields null instead of throwing.
                return null;
            }

            View itemView = itemViews.get(position);
            // A reused view may still sit in a container from an earlier pass; it is detached
            // first because a view can have only one parent.
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override public void notifyDataSetChanged() {
            // Takes the larger of the new page count and the views still attached to the pager, so
            // that when the list shrinks from three words to two, all three old pages still get
            // POSITION_NONE and are removed or rebuilt.
            pendingRefreshCount = Math.max(getCount(), viewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        @Override public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Reuses existing item views by index and inflates new ones only for extra entries; for
         * example, going from three views to five inflates two, and from five to two drops the
         * last three.
         */
        void bindHotWords(List<HotWordRspModel.HotWordData> hotWordDataList) {
            for (int i = 0; i < hotWordDataList.size(); i++) {
                final HotWordRspModel.HotWordData data = hotWordDataList.get(i);
                View itemView;
                if (i >= itemViews.size()) {
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_hotword_banner_item, null, false);
                    itemViews.add(itemView);
                } else {
                    itemView = itemViews.get(i);
                }
                ((TextView) itemView.findViewById(R.id.homepage_list_banner_item_hotword)).setText(data.getWord());
                ((TextView) itemView.findViewById(R.id.homepage_list_banner_item_hotword_des)).setText(data.getExplan());

                // The listener is read at click time, so one set after binding still receives
                // clicks; with none set, clicks do nothing.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onHotWordClick(data);
                        }
                    }
                });
            }

            // Trims views left over from a longer earlier list so getCount matches the new data.
            while (itemViews.size() > hotWordDataList.size()) {
                itemViews.remove(itemViews.size() - 1);
            }

            // Triggers the pager refresh using the POSITION_NONE counting above.
            notifyDataSetChanged();
        }
    }

    public interface OnHotWordClickListener {
        void onHotWordClick(HotWordRspModel.HotWordData data);
    }

    /**
     * May stay null; clicks are then ignored.
     */
    private OnHotWordClickListener clickListener;

    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        clickListener = listener;
    }
}
