/*
 * Shows one DSP image item per ad id inside the banner and reports their load results. setDspId
 * stores the ids once and derives an observer tag from the view's hash code and the id list.
 * rebuildItems then creates the items and passes them to setViews. With exactly two ids, it also
 * builds a second, linked item per id and leaves it out of load reporting. Each item stores its
 * result in a view tag, and onItemLoadResult gathers these tags into progress and completion
 * callbacks.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.proxy.ProxySwitch;
import com.quavivik.dsp.views.image.DSPImageGroupView;
import com.quavivik.dsp.views.image.DSPImageOptions;
import com.quavivik.dsp.views.image.DSPImageTypeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import reload.DSPReloadable;

/**
 * Dsp广告Banner显示类
 */
public class DSPBannerView extends BaseDspBannerView implements DSPReloadable {
    /**
     * Starts empty; setDspId acts only while it is empty and replaces it with the fixed-size list
     * from Arrays.asList.
     */
    private List<String> dspIds = new ArrayList<>();
    private BannerImageOptions options;

    private OnBannerLoadListener loadListener;
    private String observerTag;
    private List<View> itemViews = new ArrayList<View>();

    public DSPBannerView(@NonNull Context context) {
        this(context, null);
    }

    public DSPBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DSPBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addItem(String id, final boolean replaceMutexItem) {
        final DSPImageGroupView dspImage = new DSPImageGroupView(getBannerContext());
        // Falls back to freshly built default options when none were set; otherwise every item is
        // given the same options object.
        DSPImageOptions options = this.options == null ? new DSPImageOptions.OptionsBuilder().build() : this.options;
        options.setShowListener(new DSPImageOptions.ExposureListener() {
            @Override
            public void onExposed(String dspId) {
                // An exposure refreshes the pager's adapter, so pages are rebound; this is skipped
                // while the pager or its adapter is missing.
                if (getViewPager() != null && getViewPager().getAdapter() != null) {
                    getViewPager().getAdapter().notifyDataSetChanged();
                }
            }
        });
        dspImage.setOptions(options);

        // A linked item does not load network data. It is attached to the existing item with the
        // same id instead of standing alone.
        if (replaceMutexItem) {
            dspImage.setLoadNetworkData(false);
            replaceItemView(id, dspImage);
        }

        final String dspId = id;
        dspImage.loadAdWithListener(id, new DSPImageTypeView.LoadListener() {
            @Override
            public void onLoaded() {
                onItemLoadResult(dspImage, dspId, true);
            }

            @Override
            public void onFailed(View view, String s) {
                // The failure path uses the view and string passed by the callback, not the
                // captured item and id.
                onItemLoadResult((DSPImageTypeView) view, s, false);
            }
        });
        dspImage.setFixedSize(getMeasureSize().getWidth(), getMeasureSize().getHeight());
        dspImage.setTag(R.id.template_tag, observerTag);
        // Marks the item as linked; onItemLoadResult reads this tag to keep linked items out of
        // the counts.
        dspImage.setTag(R.id.dsp_banner_tag, replaceMutexItem);
        dspImage.setCorner(getCorner());
        itemViews.add(dspImage);
    }

    private void onItemLoadResult(DSPImageTypeView dspImage, String dspId, boolean success) {
        // Stored as the string "true" or "false"; a null tag later means the item has not reported
        // yet.
        dspImage.setTag(R.id.dsp_banner_load, String.valueOf(success));

        if (loadListener == null) {
            return;
        }

        boolean createMutex = (Boolean) dspImage.getTag(R.id.dsp_banner_tag);
        if (createMutex) {
            return;
        }

        // Rescans every item on each callback, so the lists hold all results reported so far, not
        // just this one.
        List<String> successList = new ArrayList<>();
        List<String> failedList = new ArrayList<>();

        for (View itemView : itemViews) {
            if (itemView instanceof DSPImageTypeView) {
                String resultStr = (String) itemView.getTag(R.id.dsp_banner_load);

                if (resultStr == null) {
                    continue;
                }

                createMutex = (Boolean) itemView.getTag(R.id.dsp_banner_tag);
                if (createMutex) {
                    continue;
                }

                String itemDspId = ((DSPImageTypeView) itemView).getDspId();
                boolean result = Boolean.valueOf(resultStr);

                if (result) {
                    successList.add(itemDspId);
                } else {
                    failedList.add(itemDspId);
                }
            }
        }

        loadListener.onLoadProgress(dspIds, failedList, successList);
        // Example: with ids a and b, the two linked items are skipped. After a succeeds, the lists
        // hold 1 of 2 and only progress fires. When b fails they hold 2 of 2, so completion fires
        // too.
        if (dspIds.size() == failedList.size() + successList.size()) {
            loadListener.onLoadComplete(dspIds, failedList, successList);
        }
    }

    private void updateObserverTag() {
        String[] ids = dspIds.toArray(new String[dspIds.size()]);
        // Example: hash code 12345 with ids a and b gives the tag 12345[a, b], which the base size
        // listener compares with registry events.
        observerTag = "" + hashCode() + Arrays.toString(ids);
    }

    private void rebuildItems(List<String> dspIds) {
        itemViews.clear();

        // ProxySwitch is enabled only while addItem starts each load, and is disabled again before
        // the views are handed over.
        if (options != null && options.useProxy) {
            ProxySwitch.enable();
        }

        for (String dspId : dspIds) {
            addItem(dspId, false);
        }

        // 支持2个banner的互斥运营位
        if (dspIds.size() == 2) {
            for (String dspId : dspIds) {
                addItem(dspId, true);
            }
        }

        if (options != null && options.useProxy) {
            ProxySwitch.disable();
        }

        setViews(itemViews);
        if (loadListener != null) {
            loadListener.onViewsReady();
        }
    }

    private void replaceItemView(String dspId, DSPImageGroupView newGroupView) {
        for (View itemView : itemViews) {
            if (itemView instanceof DSPImageGroupView) {
                DSPImageGroupView viewGroup = ((DSPImageGroupView) itemView);
                // Stops at the first item with a matching id; primaries come first in itemViews,
                // so with distinct ids the match is the primary item.
                if (viewGroup.getDspId().equals(dspId)) {
                    viewGroup.addLinkedView(newGroupView);
                    break;
                }
            }
        }
    }

    /**
     * 获取模板数据数目
     * @return 模板数据数目
     */
    @Override
    protected int getDspSize() {
        return dspIds.size();
    }

    @Override
    protected String getObserverTag() {
        return observerTag;
    }

    @Override
    protected List<View> getViews() {
        return itemViews;
    }

    @Override
    public void reloadData() {
        // Rebuilds from the ids already set; with none set, this yields no items and an empty view
        // list.
        updateObserverTag();
        rebuildItems(dspIds);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        if (loadListener != null) {
            loadListener.onSizeChanged(width, height);
        }
    }

    /**
     * 设置DspId后加载并展示DSP广告数据，只在尚未设置时生效
     */
    public void setDspId(String... dspIds) {
        // Calls after the first are ignored, so setOptions and setOnLoadListener must come first
        // to affect this build.
        if (this.dspIds.isEmpty()) {
            this.dspIds = Arrays.asList(dspIds);
            updateObserverTag();
            rebuildItems(this.dspIds);
        }
    }

    public void setOnLoadListener(OnBannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOptions(BannerImageOptions options) {
        this.options = options;
    }

    /**
     * totalList is the view's own id list. The failed and success lists are built fresh on every
     * call.
     */
    public interface OnBannerLoadListener {
        void onViewsReady();

        void onSizeChanged(int width, int height);

        void onLoadProgress(List<String> totalList, List<String> failedList, List<String> successList);

        void onLoadComplete(List<String> totalList, List<String> failedList, List<String> successList);
    }
}
