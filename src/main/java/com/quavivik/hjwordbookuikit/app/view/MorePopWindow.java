/*
 * Shows a focusable drop-down menu under an anchor view, built as a ListView. Its header row is a
 * batch-processing entry and its other rows come from MorePopWindowContent items. toggle opens or
 * closes the menu. A header tap goes to the batch callback. A row tap goes either to the
 * item-action listener or to an ACTION_VIEW intent built from the row's scheme. Header and row
 * taps close the popup, except a row whose adapter item is null. The callbacks are plain fields
 * and can be set any time before taps arrive.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.MorePopWindowContent;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.app.adapter.MorePopWindowAdapter;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MorePopWindow extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public interface BatchOperateCallback {
        /** 批量操作 */
        void batchOperate();
    }

    public interface OnItemActionListener {
        /** 某项操作 */
        void onItemAction(int position, MorePopWindowContent item);
    }

    private Activity mContext;
    private View mContentView;
    private ListView mListView;

    private View mBackgroundView;
    private TextView mBatch;
    private MorePopWindowAdapter mAdapter;
    private List<MorePopWindowContent> mMoreContents;

    private BatchOperateCallback mCallbcak;
    private OnItemActionListener mItemActionListener;

    private boolean mBatchEnable = true;

    public MorePopWindow(Activity context, List<MorePopWindowContent> contents,
            boolean batchEnable) {
        super(context);
        this.mContext = context;
        this.mMoreContents = contents;
        this.mBatchEnable = batchEnable;
        mContentView = View.inflate(context, R.layout.rwb_popwindow_more, null);
        setContentView(mContentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is fixed at 136 dp, converted to pixels for the screen density, and the height
        // follows the list content.
        setWidth(DensityUtils.dp2px(context, 136.0F));
        // initView must run before onApplyTheme, which styles mBackgroundView and mBatch, both
        // found by initView.
        initView();
        onApplyTheme();
    }
    
    /**
     * Reads static HJWordBookTheme fields, so the theme has to be set before construction; only
     * the background and the header row are styled here.
     */
    private void onApplyTheme(){
        mBackgroundView.setBackgroundResource(HJWordBookTheme.imgMorePopwindowBg);
        mBatch.setTextColor(mContext.getResources().getColorStateList(HJWordBookTheme.selectorMorePopwindowItemText));
        mBatch.setTextSize(HJWordBookTheme.sizeMorePopwindowItemText);
    }

    private void initView() {
        mListView = (ListView) mContentView.findViewById(R.id.more_contents);
        mBackgroundView = mContentView.findViewById(R.id.background);
        View hearder = View.inflate(mContext, R.layout.rwb_item_more_pop, null);
        mBatch = (TextView) hearder.findViewById(R.id.more_item);
        mBatch.setText(mContext.getString(R.string.rwb_batch_deal));
        mBatch.setEnabled(mBatchEnable);
        mBatch.setOnClickListener(this);
        // As a header view, the batch entry occupies list position 0, ahead of every content row.
        mListView.addHeaderView(hearder);

        // A null or empty list gets an empty adapter, so the popup shows only the header row.
        if (mMoreContents != null && mMoreContents.size() > 0) {
            mAdapter = new MorePopWindowAdapter(mContext, mMoreContents);
        } else {
            mAdapter = new MorePopWindowAdapter(mContext,
                    new ArrayList<MorePopWindowContent>());
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Opens below v and logs the menu event, or dismisses if already showing; the event is logged
     * only when opening.
     */
    public void toggle(View v) {
        if (!isShowing()) {
            this.showAsDropDown(v);
            BIUtils.doBIAction(mContext, "wordlist_menu", null);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.more_item) {
            if (mCallbcak != null) {
                mCallbcak.batchOperate();
            }
            // Dismisses even when no batch callback is set.
            this.dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // parent.getAdapter() is the header-wrapping adapter, so getItem resolves rows correctly,
        // but position counts the header: the first content row arrives as 1.
        Object object = parent.getAdapter().getItem(position);
        // The header was added with null data, so its position yields null here and the popup
        // stays open.
        if (object == null) {
            return;
        }
        MorePopWindowContent content = (MorePopWindowContent) object;

        // A listener and a callback object are both needed to take this path; otherwise the item
        // falls through to its URI scheme.
        if (mItemActionListener != null && content.getIBaseCallback() != null) {
            mItemActionListener.onItemAction(position, content);
            this.dismiss();
            return;
        }

        // An empty scheme just closes the popup. A scheme that no activity handles makes
        // startActivity throw, which is caught, so the popup still closes.
        try {
            String action = content.getActionScheme();
            if (TextUtils.isEmpty(action)) {
                this.dismiss();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.dismiss();
    }

    public void setMoreContents(List<MorePopWindowContent> mMoreContents) {
        this.mMoreContents = mMoreContents;
    }

    public void setBatchOperateCallback(BatchOperateCallback callbcak) {
        this.mCallbcak = callbcak;
    }

    public void setOnItemActionListener(OnItemActionListener itemActionClickListener) {
        this.mItemActionListener = itemActionClickListener;
    }

    /**
     * Updates both the field and the live header view, which exists from construction onward.
     */
    public void setBatchEnable(boolean isEnable) {
        this.mBatchEnable = isEnable;
        mBatch.setEnabled(isEnable);
    }
}
