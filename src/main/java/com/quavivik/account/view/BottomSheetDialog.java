/*
 * Shows a bottom-pinned dialog with a horizontal row of icon-and-text items in a RecyclerView.
 * Callers add items and click listeners keyed by item text, then call build(), which runs the
 * onPrepare hook before inflating the layout, and then bindAdapter(). The adapter reads the
 * dialog's item list and listener map each time it binds a row. An icon comes from a drawable
 * resource when the item's URL is empty, and otherwise from the optional ImageLoader.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomSheetDialog extends Dialog {

    protected RecyclerView recyclerView;
    /**
     * The adapter reads this list through the outer instance on every bind rather than keeping its
     * own, so new items appear once the RecyclerView rebinds.
     */
    protected List<SheetItem> items = new ArrayList<>();
    /**
     * Keyed by the exact SheetItem text. bindAdapter passes this same map to the adapter, so a
     * listener added later is picked up at the next bind of its row.
     */
    protected Map<String, View.OnClickListener> clickListeners = new HashMap<>();
    protected Context context;
    /**
     * Optional. When it is null, items with a URL get no image set at all.
     */
    protected ImageLoader imageLoader;

    /**
     * Interface for loading image from specified url.
     *
     */
    public interface ImageLoader {

        /**
         * Load image from specified url.
         *
         * @param iv  image view to show the loaded image
         * @param url url to load image
         */
        void loadImage(ImageView iv, String url);
    }

    /**
     * Sheet item entity
     *
     */
    public class SheetItem {
        @DrawableRes
        int iconRes;
        String iconUrl;
        String text;


        /**
         * Equality looks only at text, so two items with the same text and different icons are
         * equal. An item whose text is null equals nothing, not even itself.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof SheetItem) {
                String text = ((SheetItem) o).text;
                return text != null && text.equals(this.text);
            }
            return false;
        }

        /**
         * Hashes the same field that equals compares, so equal items share a hash. The text must
         * be non-null before an item goes into a hashed collection.
         */
        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }

    /**
     * Looks up the icon and label views from dialog_bottom_item once per inflated row, so binding
     * does not search the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView description;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            description = itemView.findViewById(R.id.icon_description);
        }

    }

    /**
     * The map given to the constructor replaces the empty one the field starts with. The adapter
     * therefore shares the dialog's map and does not copy it.
     */
    protected class SheetItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        protected Map<String, View.OnClickListener> clickListeners = new HashMap<>();

        public SheetItemAdapter(Map<String, View.OnClickListener> clickListeners) {
            this.clickListeners = clickListeners;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(View.inflate(getContext(), R.layout.dialog_bottom_item, null));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            List<SheetItem> items = BottomSheetDialog.this.items;
            if (items != null) {
                SheetItem item = items.get(position);
                // TextUtils.isEmpty treats null and "" the same. For example, iconUrl "" with
                // iconRes set takes the resource branch, while a non-empty URL goes to the loader.
                if (TextUtils.isEmpty(item.iconUrl)) {
                    holder.icon.setImageResource(item.iconRes);
                } else {
                    if (imageLoader != null) {
                        imageLoader.loadImage(holder.icon, item.iconUrl);
                    }
                }

                holder.description.setText(item.text);
                // A text with no registered listener gives null, which also removes any listener
                // left on a recycled row view.
                View.OnClickListener clickListener = clickListeners.get(item.text);
                holder.itemView.setOnClickListener(clickListener);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Uses the noTitleDialog style from the module's resources as the default theme.
     */
    public BottomSheetDialog(Context context) {
        this(context, R.style.noTitleDialog);
    }

    public BottomSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BottomSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * onPrepare runs first so a subclass can register items or listeners before the layout is
     * inflated. This method must run before bindAdapter, because recyclerView is only assigned
     * here.
     */
    public BottomSheetDialog build() {
        onPrepare();
        setContentView(R.layout.dialog_bottom_sheet);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
            // its height wraps the sheet.
            window.setLayout(-1, -2);
        }
        recyclerView = findViewById(R.id.bottom_sheet_recyclerview);
        // Horizontal and not reversed, so items run left to right in the order they were added.
        LinearLayoutManager llManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llManager);
        return this;
    }

    /**
     * Add icon item into the dialog
     *
     * @param item item need to be shown
     * @return this
     */
    public BottomSheetDialog addItem(SheetItem item) {
        this.items.add(item);
        return this;
    }

    /**
     * Appends in the collection's iteration order. Duplicates are kept as separate rows.
     */
    public BottomSheetDialog addItems(Collection<SheetItem> items) {
        this.items.addAll(items);
        return this;
    }

    /**
     * Add <code>OnClickListener</code> for item with the specified desc.
     *
     * @param iconDesc the icon desc to search for the customized listener
     * @param listener the listener to be invoked once the icon specified
     *                 is clicked
     * @return thus, it can be built chained
     */
    public BottomSheetDialog addClickListener(String iconDesc, View.OnClickListener listener) {
        // A second listener for the same description replaces the first one.
        clickListeners.put(iconDesc, listener);
        return this;
    }

    public BottomSheetDialog addClickListeners(Map<String, View.OnClickListener> listeners) {
        this.clickListeners.putAll(listeners);
        return this;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Empty by default. It is called at the start of build(), before any view exists.
     */
    protected void onPrepare() {
    }


    /**
     * Throws if build() has not run yet, since recyclerView is still null then.
     */
    public BottomSheetDialog bindAdapter() {
        recyclerView.setAdapter(new SheetItemAdapter(clickListeners));
        return this;
    }

    public BottomSheetDialog setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }
}
