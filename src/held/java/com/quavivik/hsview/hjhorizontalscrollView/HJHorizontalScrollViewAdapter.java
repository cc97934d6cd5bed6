/*
 * Keeps the child views of a ScrollContainer in step with a list of items, through an
 * ItemViewFactory that creates and binds each view. The constructor fills the container at once.
 * setData then either rebuilds every view or reuses the existing ones, trimming or padding them to
 * the new size before rebinding. Each bound view gets a click handler that reports its own item to
 * the optional ItemClickListener.
 */
package com.quavivik.hsview.hjhorizontalscrollView;

import android.view.View;

import java.util.List;

import common.ItemClickListener;
import common.ItemViewFactory;
import common.ScrollContainer;

/**
 * 水平ScrollView适配器
 */
public class HJHorizontalScrollViewAdapter<T> {
    private ScrollContainer scrollContainer;

    private List<T> data;

    private DataStatus dataStatus;
    private ItemViewFactory<T> itemViewFactory;
    private ItemClickListener<T> itemClickListener;

    public HJHorizontalScrollViewAdapter(ScrollContainer scrollContainer, List<T> data, ItemViewFactory<T> itemViewFactory) {
        this.data = data;
        this.scrollContainer = scrollContainer;
        this.itemViewFactory = itemViewFactory;
        fillAll();
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<T> data) {

        if (data == null) {
            return;
        }
        // Views are reused only when there was old data and the new list is non-empty. An empty
        // list falls to a full rebuild, which clears the container.
        dataStatus = DataStatus.CHANGE_ALL;
        if (this.data != null && data.size() != 0) {
            dataStatus = DataStatus.CHANGE_ITEM;
        } else {
            dataStatus = DataStatus.CHANGE_ALL;
        }
        this.data = data;
        applyChanges();
    }

    private void fillAll() {
        // Without a factory nothing is built and the container is left as it is.
        if (itemViewFactory == null) {
            return;
        }
        scrollContainer.clearViews();
        for (final T item : data) {
            if (itemViewFactory == null) {
                break;
            }
            View view = itemViewFactory.createView();
            itemViewFactory.bindView(item, view);
            // The handler keeps hold of its item and reads itemClickListener at click time, so a
            // listener set after binding still receives clicks.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, v);
                    }

                }
            });
            scrollContainer.addView(view);
        }
    }

    private void applyChanges() {
        try {
            switch (dataStatus) {
                case CHANGE_ALL:
                    fillAll();
                    break;
                case CHANGE_ITEM:
                    int views = scrollContainer.getViewCount();
                    // An empty container cannot be reused, so it is filled from scratch.
                    if (views == 0) {
                        fillAll();
                        return;
                    }
                    // With 5 views and 3 items, offset is 2 and views 3 and 4 are removed. With 2
                    // views and 4 items, offset is -2 and two blank views are added.
                    int offset = views - data.size();
                    if (offset > 0) {
                        scrollContainer.removeViews(views - offset, offset);
                    } else {
                        for (int i = 0; i < -offset; i++) {
                            View view = itemViewFactory.createView();
                            scrollContainer.addView(view);
                        }
                    }
                    // Reused views still hold their old item and handler, so every view is bound
                    // again.
                    for (int i = 0; i < data.size(); i++) {
                        View view = scrollContainer.getView(i);
                        final T item = data.get(i);
                        itemViewFactory.bindView(item, view);
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(item, v);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure is only printed, which can leave the container part updated.
            e.printStackTrace();
        }
    }

    /**
     * Counts list items, not container views.
     */
    public int getItemCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    enum DataStatus {
        CHANGE_ALL,
        CHANGE_ITEM,
    }
}
