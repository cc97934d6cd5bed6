/*
 * Shows recommended word lists as RecyclerView rows, each with a book name, a word capacity and a
 * download figure. Tapping a row's add area reports an analytics event carrying the book id, then
 * opens the details screen for that entry. The list comes only through setItems, which redraws
 * every row; until then getItemCount treats the null list as empty, so no row is bound.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.NoteDataRecommendRspModel;
import com.quavivik.dict.ui.activity.RecommendWordDetailsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 词表推荐适配器
 */

public class RecommendWordAdapter extends RecyclerView.Adapter<RecommendWordAdapter.RecommendWordViewHolder> {

    private Context context;

    private List<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean.NoteListBean> items;

    public RecommendWordAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecommendWordViewHolder holder, int position) {
        // A null entry returns at once, so a recycled holder keeps the texts and click listener
        // from the row it showed before.
        final NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean.NoteListBean bean = items.get(position);
        if (bean == null) {
            return;
        }

        // A null book name is shown as an empty string rather than passed to setText as null.
        holder.bookNameView.setText(bean.getBookName() == null ? "" : bean.getBookName());
        holder.wordNumberView.setText(String.valueOf(bean.getCapacity()));


        // Below 10000 downloads the exact count is formatted into the msg_9 string, so 532
        // downloads shows 532. From 10000 upward the fixed msg_10 text is shown with no number.
        if (bean.getDownloads() < 10000) {
            holder.downloadNumberView.setText(String.format(context.getString(R.string.recommend_custom_dialog_msg_9), bean.getDownloads()));
        } else {
            holder.downloadNumberView.setText(R.string.recommend_custom_dialog_msg_10);
        }

        // The listener captures the bean bound at this moment, and each rebind replaces it, so a
        // click always acts on the entry the row now shows.
        holder.addViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // The book id is turned into a string by concatenation and sent under the key
                // "downloadbook ID".
                map.put("downloadbook ID", bean.getBookId() + "");
                BuriedPointReporter.reportEvent(context, BuriedPointType.WORDLIST_DOWNLOADBOOK_PREVIEW, map);
                RecommendWordDetailsActivity.start(context, bean);
            }
        });
    }

    @NonNull
    @Override
    public RecommendWordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        return new RecommendWordViewHolder(LayoutInflater.from(context).inflate(R.layout.view_recommend_word_item_layout, parent, false));
    }

    public void setItems(List<NoteDataRecommendRspModel.NoteDataRecommendRspSynModel.ListBean.TypeListBean.NoteListBean> items) {
        // The adapter keeps the caller's list reference, not a copy, and redraws all rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class RecommendWordViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout addViewGroup;
        TextView bookNameView;
        TextView wordNumberView;
        TextView downloadNumberView;

        public RecommendWordViewHolder(@NonNull View itemView) {
            super(itemView);
            addViewGroup = itemView.findViewById(R.id.recommend_word_add_view_group);
            bookNameView = itemView.findViewById(R.id.recommend_word_add_book_name);
            wordNumberView = itemView.findViewById(R.id.recommend_word_add_word_number);
            downloadNumberView = itemView.findViewById(R.id.recommend_word_add_down_number);
        }
    }
}
