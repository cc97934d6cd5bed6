/*
 * Hosts a swiping, auto-advancing banner. setViews installs a ViewPager whose adapter repeats the
 * given views over an effectively endless range of positions, plus a row of dot indicators drawn
 * over its bottom edge. A subclass supplies a BannerSizer, which gives the number of distinct
 * banners for the dots and receives the first measurement. Auto-scroll is a delayed Handler
 * message that moves the pager one page forward and reschedules itself; touch, window attachment
 * and visibility stop and restart it. The target size is estimated from layout attributes in the
 * constructor and then replaced by the first onMeasure pass.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.templates.ElementSize;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.common.util.DensityUtils;

import java.util.List;

public abstract class AbsBannerView extends FrameLayout {

    private Context context;
    private ViewPager viewPager;
    private int currentPosition;
    private LinearLayout indicatorLayout;
    private GradientDrawable dotNormal, dotSelected;
    private int corner;
    private int dotMargin;
    private int measureCount = 0;
    /**
     * Created by the subclass during construction and never null afterwards; its count decides how
     * many dots appear and which dot matches a pager position.
     */
    private BannerSizer bannerCompat;
    /**
     * Target banner size in pixels with padding removed; filled in by the constructor and
     * overwritten once, on the first measure pass.
     */
    private ElementSize measureSize = new ElementSize(0, 0);
    private AutoScrollHandler autoScrollHandler;
    private boolean autoScrollEnabled = true;
    private static final int UNSET_WIDTH = -1;
    private static final int UNSET_HEIGHT = -1;

    public AbsBannerView(@NonNull Context context) {
        this(context, null);
    }

    public AbsBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Estimates the banner size before any measure pass by reading layout_width and layout_height
     * as raw strings and turning them into pixel sizes through DspUtils.resolveTemplateType.
     */
    public AbsBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] params = new int[] {
            android.R.attr.layout_width, android.R.attr.layout_height
        };

        // 获取布局中的宽度和高度
        TypedArray typedArray = context.obtainStyledAttributes(attrs, params);
        String width = typedArray.getString(0);
        String height = typedArray.getString(1);
        DspLogger.logInfoTagged("typedArray", "width=" + width + ";height=" + height);
        typedArray.recycle();

        // 重新计算宽和高
        int realWidth = DspUtils.resolveTemplateType(width, context);
        int realHeight = DspUtils.resolveTemplateType(height, context);
        // A resolved value of -1 is replaced by the full screen width or height.
        if (realWidth == UNSET_WIDTH) {
            realWidth = DensityUtils.getScreenSize(context).x;
        }
        if (realHeight == UNSET_HEIGHT) {
            realHeight = DensityUtils.getScreenSize(context).y;
        }

        // 重新设置
        if (realWidth > 0) { // pixels
            // Padding is removed only from positive sizes, so zero and other negative results pass
            // through unchanged. For example, a -1 width on a 1080-pixel-wide screen with 16-pixel
            // side paddings ends up as 1048.
            realWidth -= getPaddingLeft() + getPaddingRight();
        }
        if (realHeight > 0) {
            realHeight -= getPaddingTop() + getPaddingBottom();
        }

        measureSize = new ElementSize(realWidth, realHeight);
        DspLogger.logInfo("init: width:" + width + ",height:" + height);

        init(context);
    }

    /**
     * createBannerCompat is called from the constructor, so a subclass implementation runs before
     * that subclass's own field initializers and constructor body, and must not rely on them. A
     * null result aborts construction.
     */
    private void init(Context context) {
        this.context = context;
        autoScrollHandler = new AutoScrollHandler();
        initIndicators();
        bannerCompat = createBannerCompat();
        if (bannerCompat == null) {
            throw new IllegalArgumentException("banner compat impl must be not null");
        }
    }

    private void initIndicators() {
        float density = context.getResources().getDisplayMetrics().density;
        // Dot size is 6dp rounded to the nearest pixel. At density 3 that is (int) 18.5 = 18,
        // giving an 18 by 18 normal dot and a 45 by 18 selected pill, each with corner radius 18
        // so the ends are fully rounded.
        dotMargin = (int) (density * 6 + 0.5f);
        dotNormal = createDot(dotMargin, dotMargin, dotMargin, Color.WHITE);
        dotSelected = createDot((int) (dotMargin * 2.5), dotMargin, dotMargin, Color.WHITE);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.setPadding(dotMargin * 2, dotMargin * 2, dotMargin * 2,
            dotMargin * 2);
    }

    private GradientDrawable createDot(int width, int height, int cornersRadius, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setSize(width, height);
        shape.setCornerRadius(cornersRadius);
        shape.setColor(color);
        return shape;
    }

    /**
     * Detaches the indicator row and adds it back last so it sits above the pager that setViews
     * added. Dots appear only when BannerSizer reports more than one banner. The selected dot is
     * the current pager item modulo that count, so with two banners and the pager on item
     * 1073741821 the second dot is selected.
     */
    private void rebuildIndicators() {
        indicatorLayout.removeAllViews();
        removeView(indicatorLayout);
        int count = bannerCompat.getCount();
        if (count > 1) {
            int selectedIndex = viewPager != null ? viewPager.getCurrentItem() % count : 0;
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = dotMargin / 2;
                lp.rightMargin = dotMargin / 2;
                imageView.setImageDrawable(i == selectedIndex ? dotSelected : dotNormal);
                indicatorLayout.addView(imageView, lp);

            }
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        this.addView(indicatorLayout, params);
    }

    /**
     * Cancels first so that at most one scroll message is pending. It then schedules only when
     * auto-scroll is enabled and the adapter reports more than one page, which with
     * ViewListAdapter means more than one view.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        if (autoScrollEnabled && viewPager != null && viewPager.getAdapter() != null &&
            viewPager.getAdapter().getCount() > 1) {
            autoScrollHandler.schedule();
        }
    }

    private void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            stopAutoScroll();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startAutoScroll();
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设配置style及各个状态小圆点的颜色
     *
     * @param dotNormalColor      未选中时圆点颜色
     * @param dotSelectedColor    选中时圆点颜色
     */
    public void setDotColors(int dotNormalColor, int dotSelectedColor) {
        // Rebuilds the dots right away so the new colors apply to the existing indicator row.
        dotNormal = createDot(dotMargin, dotMargin, dotMargin, dotNormalColor);
        dotSelected = createDot((int) (dotMargin * 2.5), dotMargin, dotMargin, dotSelectedColor);
        rebuildIndicators();
    }

    /**
     * 是否显示插入的小圆点
     *
     * @param visible true:显示小圆点，false:不显示小圆点
     */
    public void setIndicatorVisible(boolean visible) {
        if (indicatorLayout == null) {
            return;
        }
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * Only the first pass updates measureSize and informs the BannerSizer; later passes leave both
     * untouched. Width always comes from the spec minus padding, but height is taken only when the
     * mode is not AT_MOST, so a wrap_content height keeps the constructor's estimate.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureCount < 1) {
            measureSize.setWidth(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
                measureSize.setHeight(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
            }
            measureCount++;
            bannerCompat.measure(widthMeasureSpec, heightMeasureSpec, measureSize);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        currentPosition = ss.savedPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.savedPosition = currentPosition;
        return ss;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * 设置是否自动滚动
     *
     * @param autoScrollEnabled true:自动滚动，false:不自动滚动
     */
    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        // Stored before starting, because startAutoScroll checks this flag.
        this.autoScrollEnabled = autoScrollEnabled;
        if (autoScrollEnabled) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * 设置轮播图自动滚动时间间隔，单位毫秒
     *
     * @param intervalTime 间隔时间，须大于10毫秒
     */
    public void setAutoScrollIntervalTime(int intervalTime) {
        // Values of 10 ms or less are ignored. A new interval applies from the next scheduled
        // message, not to the one already pending.
        if (intervalTime > 10 && autoScrollHandler != null) {
            autoScrollHandler.intervalMillis = intervalTime;
        }
    }

    /**
     * 设置圆角
     *
     * @param corner 圆角半径
     */
    public void setCorner(int corner) {
        // Only stored here; it takes effect where a subclass reads getCorner while building its
        // views.
        this.corner = corner;
    }

    /**
     * 插入自定义View，适用于自定义插入广告样式
     *
     * @param views 插入viewpage的dspViews
     */
    public void setViews(List<View> views) {
        // Replaces everything in this layout, including the indicator row, with a new ViewPager
        // over the given views. A null or empty list leaves the current banner as it is.
        if (views == null || views.isEmpty()) {
            return;
        }
        // data set, should dereference a ViewPager first
        autoScrollHandler.viewPager = null;
        // This also detaches the indicator row; rebuildIndicators adds it back at the end.
        removeAllViews();
        viewPager = new ViewPager(context);
        LayoutParams view = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        addView(viewPager, view);

        autoScrollHandler.viewPager = viewPager;
        viewPager.removeAllViews();
        ViewListAdapter adapter = new ViewListAdapter(views);
        viewPager.setAdapter(adapter);
        // Starts near the middle of the endless range, aligned down to a multiple of the view
        // count, so the first view shows first and there is room to swipe backwards. With 4 views
        // this gives 1073741823 - 1073741823 % 4 = 1073741820.
        viewPager.setCurrentItem(views.size() == 1
            ? 0
            : (Integer.MAX_VALUE / 2) -
                (Integer.MAX_VALUE / 2) % views.size());
        // The listener only records the position and repaints the dots. It uses BannerSizer's
        // count, which can be smaller than the list size when views are repeated.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dot at position modulo getCount() is marked selected.
                currentPosition = position;
                if (indicatorLayout == null || indicatorLayout.getChildCount() <= 0) {
                    return;
                }

                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    GradientDrawable dot = position % bannerCompat.getCount() == i ? dotSelected : dotNormal;
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(dot);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Auto-scroll is started before the dots are rebuilt; both work from the new pager.
        startAutoScroll();
        rebuildIndicators();
    }

    /**
     * Reports Integer.MAX_VALUE pages when there is more than one view, so swiping has no
     * practical end, and maps each position to views.get(position % size). A single view gives one
     * fixed page.
     */
    private class ViewListAdapter extends PagerAdapter {

        private List<View> views;

        ViewListAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent, so the view for this position is detached from
            // wherever it sits before being added. When two nearby positions map to the same view,
            // the later call takes it over.
            if (views.size() > 0) {
                View view = views.get(position % views.size());
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }
            return null;
        }

        /**
         * Left empty: views are not removed here but are moved to their next position by
         * instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Created in the constructor with Handler's no-argument constructor, so its messages run on
     * that thread's Looper. setViews clears viewPager while it swaps pagers, so a pending message
     * then does nothing and the cycle stops.
     */
    private class AutoScrollHandler extends Handler {
        static final int MSG_AUTO_SCROLL = 100001;
        ViewPager viewPager;
        int intervalMillis = 3000;

        void cancel() {
            removeMessages(MSG_AUTO_SCROLL);
        }

        void schedule() {
            sendEmptyMessageDelayed(MSG_AUTO_SCROLL, intervalMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                case MSG_AUTO_SCROLL:
                    if (viewPager != null) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        schedule();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Implemented by the subclass. getCount is the number of distinct banners for the dots, and
     * measure receives the first measure specs along with the padding-free size.
     */
    interface BannerSizer {
        int getCount();

        void measure(int widthMeasureSpec, int heightMeasureSpec, ElementSize size);
    }

    protected Context getBannerContext() {
        return context;
    }

    protected AutoScrollHandler getAutoScrollHandler() {
        return autoScrollHandler;
    }

    public int getCorner() {
        return corner;
    }

    protected ElementSize getMeasureSize() {
        return measureSize;
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    protected abstract BannerSizer createBannerCompat();

    public boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }

    /**
     * Stores the page position after the superclass state; the Parcel constructor must read fields
     * in the same order writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        int savedPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.savedPosition);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
