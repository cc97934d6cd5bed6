/*
 * Shows the added child views as an endlessly looping pager with optional auto-advance and page
 * dots. prepare reads size, padding and the paging attributes, hides the frame and builds an
 * image-size listener; onChildAdded then sizes and collects each child, and the last expected
 * child triggers setupLayout, which installs the adapter, dots and frame event listener. The
 * adapter reports a huge page count and maps positions to children by modulo. A self-rescheduling
 * handler message advances pages; touch, visibility and attach events stop and restart it, and
 * attach/detach also register the listener that reveals the frame once images report their sizes.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.common.util.SdkUtils;
import com.quavivik.dsp.R;
import com.quavivik.dsp.templates.ElementSize;
import com.quavivik.dsp.templates.TemplateContainer;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.elements.ImageElementRegistry;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.dsp.templates.views.EventFrameLayout;
import com.quavivik.common.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播
 */
public class ForeverSlideComponent extends TemplateContainer {

    private static final int NO_POSITION = -1;
    private static final int NO_INDEX = -1;
    /**
     * Static, so an interval parsed in any instance's prepare is what every instance's handler
     * uses when it next schedules a page turn.
     */
    private static int scrollIntervalMs = 3000;
    private static final int MSG_AUTO_SCROLL = 100001;

    /**
     * Page size from prepare; onChildAdded lays every child out at this width and height, and the
     * dot row is this tall.
     */
    private int width;
    private int height;
    /**
     * Counts children accepted by onChildAdded; reaching getItemCount triggers setupLayout.
     */
    private int addedCount;
    private boolean autoScroll = true;
    private boolean showIndicator = true;
    private Context context;
    private EventFrameLayout frame;
    private ViewPager viewPager;
    /**
     * Child views in arrival order; the adapter indexes this same list, so pager position p shows
     * items[p % size].
     */
    private List<View> items = new ArrayList<>();
    private AutoScrollHandler autoScrollHandler;

    // 指示器相关
    private LinearLayout dotContainer;          // 指示器容器
    /**
     * One normal and one wider selected drawable, swapped onto the dot ImageViews as pages change.
     */
    private GradientDrawable dotNormal;
    private GradientDrawable dotSelected;
    private int dotSize;
    /**
     * Bottom padding in pixels for the dot row, from anchor_offset given in dp; zero or less falls
     * back to twice the dot size.
     */
    private int anchorOffset;

    public ForeverSlideComponent(Context context) {
        this.context = context;
        this.frame = new EventFrameLayout(context);
        this.viewPager = new ViewPager(context);
        this.autoScrollHandler = new AutoScrollHandler(new WeakReference<>(viewPager));
    }

    /**
     * Creates one dot per expected item with the first marked selected, matching the start page,
     * which is a multiple of the item count. The row spans the frame width, is this.height tall
     * and is pinned to the bottom.
     */
    private void addIndicators() {
        setupIndicators();

        // 创建指示点
        for (int i = 0; i < getItemCount(); i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dotParams.leftMargin = dotSize / 2;
            dotParams.rightMargin = dotSize / 2;

            // 设置当前点的样式
            if (i == 0) {
                dot.setImageDrawable(dotSelected);
            } else {
                dot.setImageDrawable(dotNormal);
            }

            dotContainer.addView(dot, dotParams);
        }
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                this.height
        );
        frameLp.gravity = Gravity.BOTTOM;
        this.frame.addView(dotContainer, frameLp);
    }

    private GradientDrawable createDot(int w, int h, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(w, h);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Dot size is 6dp rounded to pixels; at density 2.0 that is (int)(12 + 0.5) = 12px, so normal
     * dots are 12x12 and the selected one 30x12. A corner radius equal to the size draws both as
     * fully rounded shapes.
     */
    private void setupIndicators() {
        float density = context.getResources().getDisplayMetrics().density;
        this.dotSize = (int) (6 * density + 0.5f);

        dotNormal = createDot(dotSize, dotSize, dotSize, Color.WHITE);
        dotSelected = createDot((int) (dotSize * 2.5), dotSize, dotSize, Color.WHITE);
        // 指示器容器
        dotContainer = new LinearLayout(context);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        dotContainer.setGravity(Gravity.CENTER);
        // anchorOffset stays 0 unless anchor_offset was set, so by default the bottom padding
        // matches the other three sides.
        int anchor = this.anchorOffset <= 0 ? 2 * dotSize : this.anchorOffset;

        dotContainer.setPadding(2 * dotSize, 2 * dotSize, 2 * dotSize, anchor);


    }

    /**
     * Must run after all children are in items, because the adapter's count and the start index
     * both depend on the final item count.
     */
    private void setupPager() {
        if (viewPager != null) {
            viewPager.setAdapter(new LoopPagerAdapter(items));
            int startIndex = Integer.MAX_VALUE / 2;
            // Starts on a multiple of the item count near the middle of the range so item 0 shows
            // first and swiping has a long way to go either way. With 4 items: 1073741823 % 4 = 3,
            // so the start page is 1073741820, which maps to item 0.
            viewPager.setCurrentItem(startIndex - (startIndex % getItemCount()));

            // 监听页面变化
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // No dots exist when indicators are off or there is only one item.
                    if (dotContainer == null || dotContainer.getChildCount() <= 0) {
                        return;
                    }
                    // Maps the virtual page back to a child index; page 1073741821 with 4 items
                    // selects dot 1.
                    int dotPosition = position % getItemCount();
                    for (int i = 0; i < dotContainer.getChildCount(); i++) {
                        ImageView iv = (ImageView) dotContainer.getChildAt(i);
                        if (i == dotPosition) {
                            iv.setImageDrawable(dotSelected);
                        } else {
                            iv.setImageDrawable(dotNormal);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            startAutoScroll();
        }
    }

    /**
     * Runs once the last expected child has arrived; dots are skipped for a single item because
     * the adapter then exposes only one page.
     */
    private void setupLayout() {
        setupPager();
        if (showIndicator && getItemCount() > 1) {
            addIndicators();
        }
        bindFrameListener();
    }

    /**
     * Ties the auto-scroll loop to what the user sees: it pauses while hidden, detached or
     * touched, and restarts with a full interval afterwards.
     */
    private void bindFrameListener() {
        if (frame != null) {
            frame.setOnFrameLayoutEventListener(new EventFrameLayout.OnFrameLayoutEventListener() {
                @Override
                public void onWindowVisibility(int visibility) {
                    if (visibility == View.VISIBLE) {
                        startAutoScroll();
                    } else {
                        stopAutoScroll();
                    }
                }

                @Override
                public void onTouchDown() {
                    stopAutoScroll();
                }

                @Override
                public void onTouchCancel() {
                    startAutoScroll();
                }

                @Override
                public void onTouchUp() {
                    startAutoScroll();
                }

                @Override
                public void onAttachedToWindow() {
                    // Registered here and removed on detach, so the registry holds this listener
                    // only while the frame is attached.
                    ImageElementRegistry.getInstance().addListener(elementListener);
                    startAutoScroll();
                }

                @Override
                public void onDetachedFromWindow() {
                    ImageElementRegistry.getInstance().removeListener(elementListener);
                    stopAutoScroll();
                }
            });
        }
    }

    /**
     * Clears any pending message first, so repeated calls never queue a second page turn; nothing
     * is posted when auto_scroll is false or no child has been added.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        if (autoScroll && items.size() > 0) {
            autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, scrollIntervalMs);
        }

    }

    /**
     * Re-setting the current page without animation settles the pager there; removing the message
     * then halts the loop until startAutoScroll posts again.
     */
    private void stopAutoScroll() {
        if (viewPager != null) {
            int item = viewPager.getCurrentItem();
            viewPager.setCurrentItem(item, false);
        }
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
        }
    }

    @Override
    public View createView() {
        return frame;
    }

    /**
     * Must run before children arrive, because onChildAdded sizes each child from the width and
     * height set here. Each side's padding uses its own attribute when present, otherwise the
     * shared padding; e.g. padding "8" with padding_top "0" gives top from "0" and the other sides
     * from "8".
     */
    @Override
    protected void prepare() {
        String padding, paddingTop, paddingRight, paddingLeft, paddingBottom;

        final ElementSize secondarySize = TemplateLayoutHelper.buildSize(context, getAttributes(), this);
        setSecondarySize(secondarySize);
        this.width = secondarySize.getWidth();
        this.height = secondarySize.getHeight();
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.frame.removeAllViews();
        this.frame.addView(this.viewPager, frameLp);


        padding = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding"));
        paddingTop = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_top"));
        paddingBottom = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_bottom"));
        paddingLeft = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_left"));
        paddingRight = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_right"));

        int lp = 0;
        int tp = 0;
        int rp = 0;
        int bp = 0;

        if (TextUtils.isEmpty(paddingLeft)) {
            lp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            lp = TemplateLayoutHelper.parseDimension(context, paddingLeft);
        }
        if (TextUtils.isEmpty(paddingTop)) {
            tp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            tp = TemplateLayoutHelper.parseDimension(context, paddingTop);
        }
        if (TextUtils.isEmpty(paddingRight)) {
            rp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            rp = TemplateLayoutHelper.parseDimension(context, paddingRight);
        }
        if (TextUtils.isEmpty(paddingBottom)) {
            bp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            bp = TemplateLayoutHelper.parseDimension(context, paddingBottom);
        }
        this.frame.setPadding(lp, tp, rp, bp);


        String autoScrollValue = getAttributes().getValue("auto_scroll");
        if (!TextUtils.isEmpty(autoScrollValue)) {
            autoScroll = SdkUtils.parseBoolean(autoScrollValue);
        }

        String pageAnchorValue = getAttributes().getValue("page_anchor");
        if (!TextUtils.isEmpty(pageAnchorValue)) {
            showIndicator = SdkUtils.parseBoolean(pageAnchorValue);
        }

        String intervalValue = getAttributes().getValue("interval");
        if (!TextUtils.isEmpty(intervalValue)) {
            // interval is a count of seconds: a value parsed as 5 becomes 5000ms.
            scrollIntervalMs = SdkUtils.parseInt(intervalValue) * 1000;
        }

        String anchorOffsetValue = getAttributes().getValue("anchor_offset");
        if (!TextUtils.isEmpty(anchorOffsetValue)) {
            this.anchorOffset = DensityUtils.dp2px(context, SdkUtils.parseNumber(anchorOffsetValue));
        }


        // The frame stays hidden until the listener has counted one matching callback per item,
        // keeping an unsized pager off screen.
        this.loadedCount = 0;
        this.frame.setVisibility(View.GONE);
        final int topPadding = tp;
        final int bottomPadding = bp;
        this.elementListener = new ImageElementRegistry.ImageSizeListener() {
            @Override
            public void onSizeChanged(String imageFilePath, int imageWdith, int imageHeight) {
                // The path compared is the tag stored on the frame itself, so only callbacks for
                // that path advance the count.
                String path = (String) createView().getTag(R.id.template_tag);
                if (TextUtils.equals(path, imageFilePath)) {
                    loadedCount++;
                    if (loadedCount == getItemCount()) {
                        ViewGroup.LayoutParams vlp = frame.getLayoutParams();
                        // Height becomes the reported image height plus vertical padding; a 300px
                        // image with 16px top and bottom padding gives 332px.
                        vlp.height = imageHeight + topPadding + bottomPadding;
                        frame.setVisibility(View.VISIBLE);
                        if (viewPager != null) {
                            int startIndex = Integer.MAX_VALUE / 2;
                            viewPager.setCurrentItem(startIndex - (startIndex % getItemCount()));
                        }
                    }
                }
            }
        };
    }

    private ImageElementRegistry.ImageSizeListener elementListener;
    private int loadedCount;

    @Override
    public void onChildAdded(TemplateElement element) {
        if (element != null) {
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
            element.createView().setLayoutParams(relativeLayoutParams);
            element.setPrimarySize(new ElementSize(this.width, this.height));
            items.add(element.createView());
            addedCount++;
            if (addedCount == getItemCount()) {
                setupLayout();
            }
        }
    }

    @Override
    protected void layoutChildren(List<TemplateElement> elements) {

    }

    private class LoopPagerAdapter extends PagerAdapter {
        private List<View> views;

        LoopPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // One item gives a single page that cannot be swiped; otherwise the count is so large
            // that swiping never reaches an end in practice.
            return items.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (views != null && views.size() > 0) {
                View currentV = views.get(position % (views.size()));
                // The same child view serves many positions, so it is detached first when the
                // pager already holds it, since a View cannot be added while it still has that
                // parent.
                if (container.equals(currentV.getParent())) {
                    container.removeView(currentV);
                }
                container.addView(currentV);
                return currentV;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面视图循环复用，由instantiateItem负责移除
        }
    }

    /**
     * Each page-turn message moves the pager one page forward with animation and posts the next,
     * so the loop runs until stopAutoScroll removes the pending message.
     */
    private static class AutoScrollHandler extends Handler {
        ViewPager pager;

        public AutoScrollHandler(WeakReference<ViewPager> pager) {
            this.pager = pager.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == MSG_AUTO_SCROLL) {
                if (pager != null) {
                    int currentItem = pager.getCurrentItem();
                    pager.setCurrentItem(currentItem + 1, true);
                    sendEmptyMessageDelayed(MSG_AUTO_SCROLL, scrollIntervalMs);
                }
            }
        }
    }
}
