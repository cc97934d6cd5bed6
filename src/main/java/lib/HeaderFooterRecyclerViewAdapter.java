package lib;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that shows the header views first, then the subclass's content items,
 * then the footer views. Header and footer view types are negative, so they never clash with the
 * content's types.
 */
public abstract class HeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A header or footer view with the index it was added at. */
    public static class FixedViewInfo {
        private final int index;
        private final View view;

        public FixedViewInfo(int index, View view) {
            this.index = index;
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private List<FixedViewInfo> mHeaders = new ArrayList<>();
    private List<FixedViewInfo> mFooters = new ArrayList<>();

    public abstract int getContentItemCount();

    public abstract int getContentItemViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setHeaders(List<FixedViewInfo> headers) {
        mHeaders = headers;
    }

    public void setFooters(List<FixedViewInfo> footers) {
        mFooters = footers;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + getContentItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER + position;
        }
        int content = position - mHeaders.size();
        if (content < getContentItemCount()) {
            return getContentItemViewType(content);
        }
        return TYPE_FOOTER + content - getContentItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
            return new RecyclerView.ViewHolder(mHeaders.get(viewType - TYPE_HEADER).getView()) {
            };
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooters.size()) {
            return new RecyclerView.ViewHolder(mFooters.get(viewType - TYPE_FOOTER).getView()) {
            };
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int content = position - mHeaders.size();
        if (content >= 0 && content < getContentItemCount()) {
            onBindContentViewHolder(holder, content);
        }
    }

    public void notifyHeaderInserted(int index) {
        notifyItemInserted(index);
    }

    public void notifyHeaderRemoved(int index) {
        notifyItemRemoved(index);
    }

    public void notifyFooterInserted(int index) {
        notifyItemInserted(mHeaders.size() + getContentItemCount() + index);
    }

    public void notifyFooterRemoved(int index) {
        notifyItemRemoved(mHeaders.size() + getContentItemCount() + index);
    }

    /** Position of a content item in the whole list. */
    public int getContentPosition(int contentIndex) {
        return mHeaders.size() + contentIndex;
    }
}
