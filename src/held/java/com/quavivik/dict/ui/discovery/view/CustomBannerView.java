/*
 * Shows a full-width banner carousel that loops endlessly. When component data arrives, the view
 * records its id. It sizes the pager to the screen width at a 4:9 height ratio. It supplies an
 * adapter that reports a huge page count and maps each page back to a real image with a modulo. A
 * click on a page records a tracking event with its 1-based index and action URL, then forwards
 * the image model to the element click listener with the tag "carousel".
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata;
import com.quavivik.cshelf.data.model.BaseElementImageModel;
import com.quavivik.cshelf.data.model.FrameCarouselModel;
import com.quavivik.cshelf.view.viewpager.AutoScrollViewPager;
import com.quavivik.cshelf.view.viewpager.RecyclingPagerAdapter;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;

import java.util.HashMap;
import java.util.List;

import o.BaseBannerView;
import o.BuriedPointTracker;
import o.DensityUtil2;
import o.DisplayOptions;
import o.ElementClickListener;
import o.ImageDisplayer;
import o.ImageUrlUtil;
import o.ListUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Desc: 全局banner图组件
 */
public class CustomBannerView extends BaseBannerView {
    /**
     * Empty until updateComponentData receives non-null data.
     */
    private String moduleId = "";
    private Context context;
    DisplayOptions option;

    public CustomBannerView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Uses the large default picture as the placeholder for every page image.
        option = new DisplayOptions(new DisplayOptions.Builder().
                setPlaceholderResId(R.drawable.pic_default_large));
    }

    public CustomBannerView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void updateComponentData(FrameCarouselModel componentData) {
        super.updateComponentData(componentData);
        // Null data keeps the previously recorded module id.
        if (componentData != null) {
            moduleId = componentData.getId();
        }
    }

    @NonNull
    @Override
    public RecyclingPagerAdapter getImagePagerAdapter(@NonNull Context context,
                                                      @NonNull List<? extends BaseElementImageModel<BaseElementDataItemMetadata>> imageList) {
        return new customImageAdapter(context, imageList);
    }

    @Override
    public void updateComponentTheme(@Nullable FrameCarouselModel.Metadata metadata) {
        //获取mViewPager控件，根据屏幕宽度动态设置高度
        AutoScrollViewPager mViewPager = (AutoScrollViewPager) findViewById(R.id.component_banner_scroll_view_pager);
        if (mViewPager != null) {
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            if (params != null) {
                params.width = DensityUtil2.getScreenSize(context).x;
                // The height is four ninths of the width, so a 1080-pixel-wide screen gives a
                // 480-pixel-high pager.
                params.height = params.width * 4 / 9;
                mViewPager.setLayoutParams(params);
            }
        }
    }

    /**
     * Page adapter for the carousel. The list size is read once at construction, so later changes
     * to the list are not reflected in the count or the modulo.
     */
    class customImageAdapter extends RecyclingPagerAdapter {

        private Context context;//上下文
        private List<? extends BaseElementImageModel<BaseElementDataItemMetadata>> imageViews;//数据
        private int size;//大小

        public customImageAdapter(Context context, List<? extends BaseElementImageModel<BaseElementDataItemMetadata>> imageList) {
            this.context = context;
            this.imageViews = imageList;
            size = ListUtils.size(imageViews);
        }

        @Override
        public int getCount() {
            // With zero or one image the count is the real size, so nothing loops. With three
            // images the pager sees Integer.MAX_VALUE pages, and page 7 shows image 7 % 3 = 1.
            return size <= 1 ? size : Integer.MAX_VALUE;
        }

        @Override
        public View getView(final int position, View view, ViewGroup container) {
            ViewHolder viewHolder = null;
            // With no recycled view, a new ImageView is created, and its holder is stored as the
            // view's tag so later binds can reuse it.
            if (view == null) {
                viewHolder = new ViewHolder();
                viewHolder.draweeView = new ImageView(context);
                view = viewHolder.draweeView;
                view.setTag(viewHolder);
            } else if (view.getTag() instanceof ViewHolder) {
                //存在view,直接取出holder
                viewHolder = (ViewHolder) view.getTag();
            }
            // Scale and default background are reset on every bind, because recycled views keep
            // what the previous page set.
            viewHolder.draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.draweeView.setBackgroundResource(R.drawable.pic_default_large);
            if (viewHolder != null) {
                // The URL comes from the image at the mapped data position, not the raw page
                // position.
                String url = imageViews.get(getDataPosition(position)).getMetadata().getImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    // The URL is formatted for the screen width before loading, with the shared
                    // placeholder options.
                    ImageDisplayer.instance.display(
                            ImageUrlUtil.formatUrl(url
                                    , DensityUtil2.getScreenSize(context).x)
                            , viewHolder.draweeView, option, null);
                } else {
                    // An empty URL shows the default picture directly, so a recycled view does not
                    // keep the previous page's image.
                    viewHolder.draweeView.setImageResource(R.drawable.pic_default_large);
                }
            }
            final View finalView = view;
            // The listener is set again on every bind, which replaces the one left on a recycled
            // view.
            view.setOnClickListener(v -> {
                BaseElementImageModel<BaseElementDataItemMetadata> model = imageViews.get(getDataPosition(position));
                HashMap<String, String> maps = new HashMap<>();
                // The sort value is 1-based, so with three images page 5 maps to data index 2 and
                // records "3".
                maps.put("sort", String.valueOf(getDataPosition(position) + 1));
                maps.put("url", imageViews.get(getDataPosition(position)).getMetadata().getActionValue());
                BuriedPointTracker.track(context, BuriedPointType.DISCOVER_BANNER, maps);
                ElementClickListener elementClickListener = getMElementClickListener();
                if (elementClickListener != null) {
                    elementClickListener.onElementClick(finalView, imageViews.get(getDataPosition(position)), "carousel");
                }
            });
            return view;
        }


        /**
         * Only valid when size is above zero. With zero images getCount returns 0, so no page is
         * bound and this is never reached.
         */
        private int getDataPosition(int position) {
            return position % size;
        }

        class ViewHolder {
            ImageView draweeView;

            private ViewHolder() {
            }
        }
    }

}
