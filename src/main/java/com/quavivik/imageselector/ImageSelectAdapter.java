/*
 * Shows image thumbnails in a three-column grid and lets the user toggle them into a selection
 * list, up to a maximum count. The caller passes in the selection list and the adapter changes it
 * in place. Items match by originPath, not by object identity, so a different ImageItem with the
 * same path counts as selected. Each tap goes through toggleSelection. On success the adapter
 * flips the check icon and reports the whole list to the listener. When the cap is reached it
 * shows a toast instead.
 */
package com.quavivik.imageselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.HeaderAdapter;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import com.quavivik.common.util.DensityUtils;

public class ImageSelectAdapter extends HeaderAdapter<ImageItem> {
    
    private Context context3;
    private List<ImageItem> items2;
    private ArrayList<ImageItem> selectedItems;
    private int maxSelectCount;
    private OnSelectionChangedListener listener;

    public ImageSelectAdapter(Context context, List<ImageItem> items, ArrayList<ImageItem> selectedItems, int maxSelectCount) {
        super(context, items);
        this.context3 = context;
        this.items2 = items;
        this.selectedItems = selectedItems;
        // The Context must implement OnSelectionChangedListener, or this cast throws
        // ClassCastException.
        listener = (OnSelectionChangedListener) context;
        this.maxSelectCount = maxSelectCount;
    }
    
    /**
     * Linear search by originPath; returns -1 when absent. TextUtils.equals treats two null paths
     * as equal.
     */
    private int indexOfItem(ArrayList<ImageItem> items, ImageItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).originPath, item.originPath)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns false only when adding would pass the cap; a removal always succeeds. For example,
     * with maxSelectCount 9 and 9 selected, tapping an unselected item returns false, while
     * tapping a selected one removes it and returns true.
     */
    private boolean toggleSelection(final ImageItem item) {
        int loc = indexOfItem(selectedItems, item);
        if (loc < 0) {
            if ((selectedItems.size() >= maxSelectCount)) {
                return false;
            } else {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(loc);
        }

        return true;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View v = inflater.inflate(R.layout.image_selector_item_select_photo_gridview, null);
        
        // Cell side is screen width minus 8dp, split three ways with integer division. For
        // example, a 1080px screen at density 3 gives (1080 - 24) / 3 = 352px square.
        int width = (DensityUtils.getScreenSize(context3).x - DensityUtils.dp2px(context3, 8.0F)) / 3;
        v.setLayoutParams(new AbsListView.LayoutParams(width,width));
        viewHolder.image = (RoundedImageView) v.findViewById(R.id.image_view);
        viewHolder.checkIcon = (ImageView) v.findViewById(R.id.checked_image_view);
        viewHolder.checkIcon.setImageResource(ImageSelector.getInstance().getSelectedColor());
        v.setTag(viewHolder);
        
        return v;
    }
    
    @Override
    public void setItems(List<ImageItem> items) {
        super.setItems(items);
        // getCount and getItem read items2, so it must be replaced together with the superclass
        // list.
        items2 = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items2.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ImageItem getItem(int position) {
        return items2.get(position);
    }

    @Override
    protected void bindView(View v, final ImageItem item, final int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (items2 != null && items2.size() > position) {
            holder.image.setTag(item.originPath);
            try {
                // Loads the thumbnail when one exists, otherwise the original file. An
                // OutOfMemoryError is caught and printed, and the cell is left without the new
                // image.
                HJImageLoader.displayImage("file://"+(TextUtils.isEmpty(item.thumbnailPath) ? item.originPath : item.thumbnailPath), holder.image);  
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            
        } else {
            holder.image.setImageResource(R.drawable.image_selector_ic_launcher);
        }
        // Recomputed on every bind because recycled cells keep the previous item's icon state.
        holder.checkIcon.setVisibility(indexOfItem(selectedItems, item) >= 0 ? View.VISIBLE : View.GONE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                boolean succ = toggleSelection(item);
                if (succ) {
                    // Flips rather than recomputes, which relies on the icon matching the
                    // selection as set during bind.
                    holder.checkIcon.setVisibility(holder.checkIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    listener.onSelectionChanged(selectedItems);
                } else {
                    // maxSelectCount fills the format argument of the tip string.
                    ToastUtils.show(context3, context3.getString(R.string.image_selector_can_not_select_photos_tip, maxSelectCount));
                }
            }
        });
    }
    
    class ViewHolder {
        RoundedImageView image;
        ImageView checkIcon;
    }
    
    /**
     * 选择项改变接口
     */
    public interface OnSelectionChangedListener {
        
        /**
         *当选择项经过changed之后并且没有超过最大选择数量时回调
         * @param selectedItems 当前已选择项
         */
        void onSelectionChanged(ArrayList<ImageItem> selectedItems);
    }

}
