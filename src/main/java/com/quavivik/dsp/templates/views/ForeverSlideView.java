/*
 * An endlessly scrolling carousel built from an inner ViewPager with a looping adapter and a row
 * of dots overlaid at its bottom. setViews installs the adapter, starts near the middle of a huge
 * page range aligned to the first view, attaches a page listener that moves the selected dot,
 * rebuilds the dots and starts auto-sliding. Auto-sliding is one Handler message that moves
 * forward one page and schedules itself again. Touch down, detaching and a hidden window stop it;
 * touch up or cancel, attaching and a visible window start it again. The last selected raw
 * position is kept across instance-state saves.
 */
package com.quavivik.dsp.templates.views;

import android.content.Context;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持无限滚动的view,类似ViewPager但不是继承于ViewPager
 */
public class ForeverSlideView extends FrameLayout {

    /**
     * Delay in milliseconds, used for both the first scheduled slide and every repeat.
     */
    private static int AUTO_SLIDE_INTERVAL = 3000;
    /**
     * Message code; removeMessages uses it so that cancelling affects only auto-slide messages.
     */
    private static final int AUTO_SLIDE_MESSAGE = 100001;
    /**
     * Colours are ARGB; createDot fills the selected and normal dots with them.
     */
    public static final int SELECTED_DOT_COLOR = 0xFF0094FF;
    public static final int NORMAL_DOT_COLOR = 0xFFFF0000;
    private AutoSlideHandler autoSlideHandler;
    private Context context;
    /**
     * Raw pager position from onPageSelected, not an index into the view list; this is what
     * instance state saves.
     */
    private int currentPosition;
    private GradientDrawable normalDot; //未选中状态时的圆点
    private GradientDrawable selectedDot; //选中状态时的圆点
    private LinearLayout indicatorLayout; //圆点的容器
    /**
     * About 6dp in pixels; it also sets dot margins, indicator padding and corner radius.
     */
    private int dotSize;

    private List<View> views = new ArrayList<>();
    /**
     * Gates both scheduling and cancelling in startAutoSlide and stopAutoSlide.
     */
    private boolean autoSlide = true;
    private ViewPager viewPager;
    OnSlideItemClickListener onSlideItemClickListener;
    private boolean enabled = true;

    public ForeverSlideView(@NonNull Context context) {
        this(context, null);
    }

    public ForeverSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForeverSlideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 支持循环的PagerAdapter
     */
    private class LoopPagerAdapter extends PagerAdapter {
        private List<View> views;

        LoopPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // The count is huge so the pager can keep scrolling in either direction. Real pages
            // repeat by modulo in instantiateItem. A single view is one page: its neighbours would
            // be the same View, laid out off screen.
            return views.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself, so identity is enough to match them.
            return view == object;
        }

        /**
         * Nothing is removed here; a view still in the container is taken out and added again when
         * instantiateItem needs it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;

            if (views.size() > 0) {
                // Folds the huge position into a real index: with 3 views, position 7 gives index
                // 1.
                int index = position % views.size();
                view = views.get(index);

                // A View can have only one parent, so it is removed first when it is already in
                // this container before being added again.
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
            }
            // Returns null when the list is empty.
            return view;
        }
    }

    public void setViews(List<View> views) {
        // Null or empty lists are ignored, keeping the current adapter and dots.
        if (views == null)
            return;

        if (views.isEmpty()){
            return;
        }

        LoopPagerAdapter adapter = new LoopPagerAdapter(views);
        // The old listener captured the previous list; clearing it stops stale dot updates and
        // duplicate listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(adapter);
        // 从中间开始，可以向两边无限滑动，并对齐到第一项
        int position = 1073741823;
        // Subtracting the remainder lands on index 0: with 2 views, 1073741823 % 2 = 1, so the
        // pager starts at 1073741822. With one view the count is 1 and ViewPager clamps the item
        // to 0.
        int offset = position % views.size();
        viewPager.setCurrentItem(position - offset);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    ImageView imageView;
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        imageView = (ImageView) indicatorLayout.getChildAt(i);
                        // The dot index is the raw position modulo the list size captured from
                        // setViews.
                        imageView.setImageDrawable(i == position % views.size() ? selectedDot : normalDot);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // startAutoSlide cancels any pending message first, so calling setViews again does not
        // pile up slides.
        startAutoSlide();


        // One dot per view; dot 0 starts selected to match the aligned start position.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Half a dot on each side leaves a gap of one full dotSize between neighbouring dots.
            layoutParams.leftMargin = dotSize / 2;
            layoutParams.rightMargin = dotSize / 2;
            imageView.setImageDrawable(i == 0 ? selectedDot : normalDot);
            indicatorLayout.addView(imageView, layoutParams);
        }

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; bottom gravity overlays the dots on the
        // pager.
        LayoutParams params = new LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM;
        // Removing before adding keeps a single copy and makes the row the last child, drawn above
        // the pager.
        removeView(indicatorLayout);
        addView(indicatorLayout, params);
    }

    private void init(Context context) {
        this.context = context;
        viewPager = new ViewPager(context);
        // Full width, height from content.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        addView(viewPager, layoutParams);
        setupIndicator();
        // The handler is built after the pager exists and runs on the looper of the thread that
        // creates the view.
        autoSlideHandler = new AutoSlideHandler(new WeakReference<>(viewPager));
    }

    private static class AutoSlideHandler extends Handler {

        ViewPager viewPager;

        public AutoSlideHandler(WeakReference<ViewPager> weakReference) {
            viewPager = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == AUTO_SLIDE_MESSAGE) {
                if (viewPager != null) {
                    // Smooth-scrolls one page forward and sends the next message, so a single
                    // message keeps the cycle going until it is removed.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    sendEmptyMessageDelayed(AUTO_SLIDE_MESSAGE, AUTO_SLIDE_INTERVAL);
                }
            }
        }
    }

    private void setupIndicator() {
        // 6dp rounded to pixels: at density 3.0, 6 * 3 + 0.5 = 18.5, which truncates to 18.
        dotSize = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        normalDot = createDot(dotSize, dotSize, dotSize, NORMAL_DOT_COLOR);
        selectedDot = createDot(dotSize, dotSize, dotSize, SELECTED_DOT_COLOR);

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        // Padding of two dots on every side keeps the dots clear of the edges.
        indicatorLayout.setPadding(dotSize * 2, dotSize * 2, dotSize * 2, dotSize * 2);
    }

    private GradientDrawable createDot(int width, int height, int cornerRadius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(width, height);
        // A corner radius equal to the side is at least half of it, so the square drawable is
        // drawn as a circle.
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    private void startAutoSlide() {
        // Cancelling before scheduling keeps at most one auto-slide message pending.
        stopAutoSlide();
        if (autoSlide) {
            autoSlideHandler.sendEmptyMessageDelayed(AUTO_SLIDE_MESSAGE, AUTO_SLIDE_INTERVAL);
        }
    }

    private void stopAutoSlide() {
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
        if (autoSlide) {
            // Pending messages are removed only while autoSlide is true.
            if (autoSlideHandler != null) {
                autoSlideHandler.removeMessages(AUTO_SLIDE_MESSAGE);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Touch only pauses and resumes auto-sliding; the event still goes to super, so swipes
        // work as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoSlide();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoSlide();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoSlide();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        currentPosition = ss.position;

        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Stores the raw pager position, not the index into the view list.
        ss.position = currentPosition;

        return ss;
    }

    /**
     * The parcel holds the super state and then one int; the reading constructor must use the same
     * order as writeToParcel.
     */
    private static class SavedState extends BaseSavedState {
        int position;

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnSlideItemClickListener {
        void onItemClick(int index);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // VISIBLE resumes auto-sliding; INVISIBLE or GONE stops it.
        if (visibility == VISIBLE) {
            startAutoSlide();
        } else {
            stopAutoSlide();
        }
    }

    public void setOnSlideItemClickListener(OnSlideItemClickListener onSlideItemClickListener) {
        this.onSlideItemClickListener = onSlideItemClickListener;
    }

    public OnSlideItemClickListener getOnSlideItemClickListener() {
        return onSlideItemClickListener;
    }
}
