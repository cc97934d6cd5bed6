/*
 * Shows a generic drop-down list inside a PopupWindow. Subclasses supply the row views through
 * getItemView and may supply the whole content layout through createCustomView, which the
 * constructor calls. Items live in a list that the inner adapter reads directly; the add methods
 * do not notify it, so refresh() or setItems() is needed to redraw. A row click first dismisses
 * the popup and then passes the click to the optional external listener.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个仿系统的下拉菜单
 *
 * @param <T>
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class PopupList<T> implements AdapterView.OnItemClickListener {
    private PopupWindow popupWindow;
    private ListView listView;
    /**
     * The add methods change this list in place, and setItems swaps the reference. The adapter is
     * only notified by refresh and setItems.
     */
    private List<T> items;
    private BaseAdapter adapter;
    /**
     * Called after the popup has been dismissed, with the same arguments the list click carried.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;

    private static final String TAG = "PopupList";


    /**
     * The popup is full width, and its height wraps the list content.
     */
    public PopupList(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public PopupList(Context context, int width, int height) {
        this.context = context;
        items = new ArrayList<T>();
        // This runs while the base constructor is still executing, before a subclass's field
        // initialisers run, so an override must not depend on subclass fields. A custom view has
        // to contain a ListView with id listView.
        View view = createCustomView();
        if (view == null) {
            listView = new ListView(context);
            popupWindow = new PopupWindow(listView, width, height);
        } else {
            listView = (ListView) view.findViewById(R.id.listView);
            popupWindow = new PopupWindow(view, width, height);
        }
        // A focusable popup receives key input, including the back key, instead of the window
        // behind it.
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // INPUT_METHOD_NEEDED lets the popup work together with the soft keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        adapter = new PopupAdapter();
        listView.setAdapter(adapter);
        // Rows also get their own click listener in PopupAdapter.getView, which calls onItemClick
        // directly, so both paths end in the same handler.
        listView.setOnItemClickListener(this);
    }

    /**
     * 添加列表项
     *
     * @param item 要添加的项
     */
    public void addItem(T item) {
        // Does not notify the adapter. Call refresh() to show the new item.
        items.add(item);
    }

    /**
     * 添加列表项
     *
     * @param items 要添加的项s
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    /**
     * 添加列表项
     *
     * @param items 要添加的项s
     */
    public void addItemsArray(T[] items) {
        // Appends the array elements in order. Duplicates are kept.
        Collections.addAll(this.items, items);
    }

    /**
     * 关闭下拉列表
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 返回下拉列表内容的高度
     *
     * @return 内容的高度
     */
    public int measureHeight() {
        // Measures the content view outside any layout pass, so the height reflects the content
        // itself and not a limit from the screen.
        measureView(popupWindow.getContentView());
        return popupWindow.getContentView().getMeasuredHeight();
    }

    /**
     * 获得列表项布局
     *
     * @param position    位置
     * @param item        对象
     * @param convertView 布局
     * @param parent      父布局
     * @return 列表项View
     */
    public abstract View getItemView(int position, T item, View convertView, ViewGroup parent);

    protected View createCustomView() {
        return null;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 刷新列表映像数据
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置下拉列表框背景
     *
     * @param d 背景
     */
    public void setBackground(Drawable d) {
        popupWindow.setBackgroundDrawable(d);
    }

    /**
     * 设置项列表
     *
     * @param items 列表项
     */
    public void setItems(List<T> items) {
        // A null list is ignored. Any other list is stored as is, so later changes to it appear at
        // the next refresh.
        if (items == null) {
            return;
        }
        this.items = items;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d(TAG, "onItemClick position = " + position);
        //隐藏弹出窗口
        dismiss();
        // The popup closes before the external listener runs, so the listener sees it already
        // dismissed.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(adapterView, view, position, id);
        }
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    /**
     * 设置列表点击事件侦听器
     *
     * @param itemClickListener 事件侦听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOutsideTouchable(boolean flag) {
        popupWindow.setOutsideTouchable(flag);
    }

    public void setTouchable(boolean flag) {
        popupWindow.setTouchable(flag);
    }

    /**
     * Anchors the popup directly below the view with no offset.
     */
    public void showAsDropDown(View v) {
        showAsDropDownAt(v, 0, 0);
    }

    public void showAsDropDownAt(View v, int x, int y) {
        popupWindow.showAsDropDown(v, x, y);
    }

    /**
     * Builds measure specs from the view's layout params, falling back to MATCH_PARENT by
     * WRAP_CONTENT when it has none. The width spec uses a parent spec of 0: an exact lp.width
     * gives EXACTLY that width, while MATCH_PARENT or WRAP_CONTENT gives an unspecified width. For
     * height, lp.height 300 gives EXACTLY 300, and WRAP_CONTENT (-2) or MATCH_PARENT (-1) gives
     * UNSPECIFIED, so the view reports its full natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Reads the outer class's items field on every call, so setItems takes effect without a new
     * adapter.
     */
    private final class PopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // getItemView must return a non-null view, because a listener is set on it straight away.
            View view = getItemView(position, getItem(position), convertView, parent);
            // A new listener is set on every bind and captures this position. The position is also
            // passed as the id, which matches getItemId.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(listView, v, position, position);
                }
            });
            return view;
        }

    }

}
