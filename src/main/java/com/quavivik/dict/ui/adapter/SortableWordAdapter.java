/*
 * Lets the user reorder word-detail items by dragging them in a RecyclerView. loadItems takes the
 * map entries that WordDetailStatusManager holds for the lexicon, keeps those with a non-zero
 * order and sorts them. Drags move items within the list and set WordListSortActivity.reordered.
 * saveOrder numbers the items 1..n in their current positions and saves the whole map back. Drags
 * start only from a row's handle, and the dragged row is drawn transparent with grey text.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordListSortActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SortableWordAdapter extends RecyclerView.Adapter<SortableWordAdapter.SortViewHolder>
        implements DraggableItemAdapter<SortableWordAdapter.SortViewHolder> {

    /**
     * Used by WordDetailStatusManager both to load the map and to save it.
     */
    private LexiconEntry lexiconManager;

    /**
     * Holds the same objects as the map values, so setOrder in saveOrder updates the map that is
     * saved.
     */
    private List<WordDetailStatusManager.WordItemData> items;

    private Map<String, WordDetailStatusManager.WordItemData> dataMap;

    private Context context;

    public SortableWordAdapter(Context context, LexiconEntry lexiconManager) {
        this.context = context;
        this.lexiconManager = lexiconManager;
        loadItems();
        // Ids come from getItemId, which returns each item's own id so the id follows the item as
        // it moves.
        setHasStableIds(true);
    }

    /**
     * Bounds are the view's edges in its parent plus its translation rounded to the nearest pixel;
     * a translation of 2.6 adds 3. Edges count as inside.
     */
    private boolean isPointInView(View v, int x, int y) {
        final int translationX = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int translationY = (int) (ViewCompat.getTranslationY(v) + 0.5f);

        final int left = v.getLeft() + translationX;
        final int right = v.getRight() + translationX;
        final int top = v.getTop() + translationY;
        final int bottom = v.getBottom() + translationY;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    @Override
    public boolean onCheckCanDrop(int i, int i1) {
        // Any drop position is accepted.
        return true;
    }

    /**
     * Rebuilds the list from scratch. A null or empty map leaves it empty, and entries with order
     * 0 are left out, so saveOrder keeps them at 0. The sort uses the items' natural ordering.
     */
    public void loadItems() {
        items = new ArrayList<>();
        dataMap = WordDetailStatusManager.getInstance().getDataMap(lexiconManager);
        if (dataMap == null || dataMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, WordDetailStatusManager.WordItemData> data : dataMap.entrySet()) {
            if (data != null && data.getValue() != null && data.getValue().getOrder() != 0) {
                items.add(data.getValue());
            }
        }
        // 排序
        Collections.sort(items);
    }

    @Override
    public boolean onCheckCanStartDrag(SortViewHolder sortViewHolder, int position, int x, int y) {
        FrameLayout layout = sortViewHolder.container;
        View textView = sortViewHolder.dragHandle;

        final int offsetX = layout.getLeft() + (int) (ViewCompat.getTranslationX(layout) + 0.5f);
        final int offsetY = layout.getTop() + (int) (ViewCompat.getTranslationY(layout) + 0.5f);

        return isPointInView(textView, x - offsetX, y - offsetY);
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.list_item_detail_sort, viewGroup, false);
        return new SortViewHolder(view);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(SortViewHolder sortViewHolder, int i) {
        // With no range given, an item may be dragged across the whole list.
        return null;
    }

    /**
     * Numbering starts at 1 so that 0 stays reserved for entries left out by loadItems; three
     * items get 1, 2 and 3. A null map means nothing was loaded, so nothing is saved.
     */
    public void saveOrder() {
        if (dataMap == null) {
            return;
        }
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOrder(i + 1);
        }
        WordDetailStatusManager.getInstance().saveItemDatas(dataMap, lexiconManager);
    }

    @Override
    public void onItemDragStarted(int i) {

    }

    @Override
    public void onItemDragFinished(int i, int i1, boolean b) {

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        if (items == null || items.isEmpty()) {
            return super.getItemId(i);
        }

        return items.get(i).getId();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(SortViewHolder viewHolder, int i) {
        if (items == null || items.isEmpty()) {
            return;
        }
        WordDetailStatusManager.WordItemData data = items.get(i);

        viewHolder.titleView.setText(data.getText());
        // Colours change only when the flags have been updated; otherwise the row keeps the
        // colours it already has.
        int flag = viewHolder.getDragStateFlags();
        // drag state flags have been updated
        if ((flag & 0x80000000) != 0) {
            int bgResId = 0;
            int textColor = 0;

            Resources resources = context.getResources();
            int black = resources.getColor(R.color.alter_black);
            int gray = resources.getColor(R.color.common_word_information);

            // this item is the one being dragged
            if ((flag & 2) != 0) {
                bgResId = R.color.transparent;

                textColor = gray;

            } else  {
                bgResId = R.color.white;

                textColor =  black;
            }

            viewHolder.container.setBackgroundResource(bgResId);
            viewHolder.titleView.setTextColor(textColor);
        }
    }

    @Override
    public void onMoveItem(int from, int to) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (from == to) {
            return;
        }
        WordDetailStatusManager.WordItemData data = items.remove(from);
        items.add(to, data);
        WordListSortActivity.reordered = true;
        notifyItemMoved(from, to);
    }

    /**
     * Holds the row's container, used for drag colours and hit offsets, its drag handle and its
     * title.
     */
    static class SortViewHolder extends AbstractDraggableItemViewHolder {

        FrameLayout container;
        View dragHandle;
        TextView titleView;

        SortViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.detail_sort_container);
            dragHandle = itemView.findViewById(R.id.detail_sort_drag_handle);
            titleView = itemView.findViewById(R.id.detail_sort_title);
        }
    }
}
