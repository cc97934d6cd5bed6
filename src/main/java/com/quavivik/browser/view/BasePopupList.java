/*
 * Wraps a PopupWindow around a ListView whose rows subclasses draw through getItemView, backed by
 * the mutable items list. The constructor builds the window from createContentView, or from a bare
 * ListView when that returns null, and attaches an inner adapter that reads items directly. Each
 * show method sets cancelOnDismiss, so a dismissal that does not go through dismiss() is reported
 * to the CancelListener; dismiss() and item clicks clear the flag first. setItems swaps the list,
 * refreshes the adapter and, for WRAP_CONTENT dimensions, resizes the window from the measured
 * rows.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 popup list 的定义
 *
 * @param <T> 列表项的类型
 */
public abstract class BasePopupList<T> implements AdapterView.OnItemClickListener {
    private static final String TAG = "PopupList";
    private Context context;
    private ListView listView;
    private PopupAdapter adapter;
    private PopupWindow popupWindow;
    protected List<T> items;
    /**
     * Requested size from the constructor; updateSize overrides a dimension only when it was
     * WRAP_CONTENT.
     */
    private int width;
    private int height;
    private CancelListener cancelListener;
    /**
     * True while a dismissal should count as a cancel; each show method sets it and
     * dismissWithFlag overwrites it just before closing.
     */
    private boolean cancelOnDismiss;
    private AdapterView.OnItemClickListener itemClickListener;

    public BasePopupList(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupList(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        items = new ArrayList<T>();
        View contentView = createContentView();
        if (contentView == null) {
            listView = new ListView(context);
            popupWindow = new PopupWindow(listView, width, height);
        } else {
            // A custom content view must contain a ListView with id listView, and the popup shows
            // the whole inflated view, not just the list.
            listView = (ListView) contentView.findViewById(R.id.listView);
            popupWindow = new PopupWindow(contentView, width, height);
        }

        popupWindow.setFocusable(true);
        // Starts fully transparent; setBackground replaces this drawable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Keeps the popup able to work with the soft keyboard whether or not it is focusable.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        adapter = new PopupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stays silent after dismiss() or an item click, because both clear the flag
                // before the window closes; dismissWithFlag(true) or a dismissal that bypasses
                // these methods reports a cancel.
                if (cancelListener != null && cancelOnDismiss) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The parent spec of 0 is UNSPECIFIED mode with size 0, so a fixed layout width is
        // measured exactly while MATCH_PARENT or WRAP_CONTENT lets the row take its natural width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        int lpHeight = p.height;
        // Only a positive fixed height is enforced; 0, MATCH_PARENT and WRAP_CONTENT all measure
        // unconstrained, so the row reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void updateSize() {
        if (adapter == null) {
            return;
        }
        int maxW = 0;
        int maxH = 0;
        // Each row is inflated fresh with a null convertView and measured; heights are summed and
        // the widest row is kept.
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, listView);
            measureChild(child);
            maxH += child.getMeasuredHeight();
            maxW = Math.max(maxW, child.getMeasuredWidth());
        }
        maxW += listView.getPaddingLeft() + listView.getPaddingRight();
        // Example: three rows of 48 px, a 1 px divider and 8 px top and bottom padding give 144 +
        // 2 + 16 = 162; Math.max keeps an empty list at zero dividers.
        maxH += (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + listView.getPaddingBottom() + listView
                .getPaddingTop());
        // With the default constructor the width is MATCH_PARENT, so only the height follows the
        // content.
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            popupWindow.setWidth(maxW);
        }
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            popupWindow.setHeight(maxH);
        }
    }

    public abstract View getItemView(int position, T item, View convertView,
                                     ViewGroup parent);

    public void showAsDropDown(View anchor) {
        cancelOnDismiss = true;
        showAsDropDownAt(anchor, 0, 0);
    }

    public void showAsDropDownAt(View anchor, int x, int y) {
        cancelOnDismiss = true;
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        cancelOnDismiss = true;
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * add, addAll and addArray only append: call refresh for the new rows to show; the window size
     * is not recomputed.
     */
    public void add(T i) {
        items.add(i);
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
    }

    public void addArray(T[] items) {
        for (T i : items) {
            this.items.add(i);
        }
    }

    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.web_popup_list, null);
    }

    public void dismiss() {
        dismissWithFlag(false);
    }

    /**
     * Passing true makes this dismissal report to the CancelListener; false, as dismiss() passes,
     * keeps it silent.
     */
    public void dismissWithFlag(boolean correct) {
        cancelOnDismiss = correct;
        popupWindow.dismiss();
    }

    public Context getContext() {
        return context;
    }

    public int getHeight() {
        return popupWindow.getHeight();
    }

    public T getItem(int index) {
        return adapter.getItem(index);
    }

    public ListView getListView() {
        return listView;
    }

    public int getWidth() {
        return popupWindow.getWidth();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick position = " + position);
        // Dismisses before forwarding, so the listener sees a closed popup and cancelOnDismiss is
        // already false.
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setBackground(Drawable drawable) {
        popupWindow.setBackgroundDrawable(drawable);
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setItems(List<T> listItems) {
        if (listItems == null) {
            return;
        }
        // The list is kept by reference, so later changes to the caller's list appear after
        // refresh(); a null argument is ignored and the old list stays.
        this.items = listItems;
        adapter.notifyDataSetChanged();
        updateSize();
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    public void setTouchable(boolean touchable) {
        popupWindow.setTouchable(touchable);
    }

    private final class PopupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // items is protected and subclasses may replace it, so null is treated as an empty
            // list.
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, matching the id onItemClick receives from row
            // clicks.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getItemView(position, getItem(position), convertView, parent);
            // Each row gets its own click listener that calls onItemClick with the ListView as
            // parent and the row position as both position and id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePopupList.this.onItemClick(listView, v, position, position);
                }
            });
            return view;
        }
    }

    /**
     * 点击区域外，取消 popupu list 的监听器
     * 实现类实现该监听以监听用户取消事件
     */
    public interface CancelListener {
        void onCancel();
    }
}
