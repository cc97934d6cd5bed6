package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.worddetail.IWordDetailDSP;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.ui.worddetail.WordDetail;
import com.quavivik.dict.ui.worddetail.WordEntryDetailExplain;
import com.quavivik.dict.ui.worddetail.WordEntrySimpleExplain;

import java.util.List;

/**
 * The sections of the older word detail list (WordDetailInfoFragment.java, lost package root): a
 * title row that opens or closes the section, and the content the section fills in.
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ExpandableHolder> {
    private final Context mContext;
    private final List<WordDetail> mDetails;

    public DetailAdapter(Context context, List<WordDetail> details) {
        mContext = context;
        mDetails = details;
    }

    @Override
    public ExpandableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpandableHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_detail_collapsible_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ExpandableHolder holder, int position) {
        final WordDetail detail = mDetails.get(position);
        holder.title.setText(detail.getTitle());
        holder.itemView.setTag(detail.getTitle());
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DictAppUtils.dpToPx(mContext, 12);
        content.setPadding(padding, padding, padding, padding);
        detail.getInfo(content);
        if (detail instanceof IWordDetailDSP) {
            ((IWordDetailDSP) detail).loadDSPView(content);
        }
        holder.info.removeAllViews();
        holder.info.addView(content);
        // A simple explanation stays open: its title neither folds it nor shows an arrow.
        if (detail instanceof WordEntrySimpleExplain && !(detail instanceof WordEntryDetailExplain)) {
            holder.setExpanded(true);
            holder.toggle.setVisibility(View.GONE);
            holder.titleLayout.setEnabled(false);
        } else {
            holder.setExpanded(detail.open());
            holder.toggle.setVisibility(View.VISIBLE);
            holder.titleLayout.setEnabled(true);
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail.changeStatus(true);
                    holder.setExpanded(detail.open());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDetails.size();
    }

    public static class ExpandableHolder extends RecyclerView.ViewHolder {
        final FrameLayout titleLayout;
        final TextView title;
        final ImageView toggle;
        final FrameLayout info;

        ExpandableHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.word_detail_title_layout);
            title = itemView.findViewById(R.id.word_detail_title);
            toggle = itemView.findViewById(R.id.word_detail_toggle);
            info = itemView.findViewById(R.id.word_detail_info);
        }

        public void setExpanded(boolean expanded) {
            info.setVisibility(expanded ? View.VISIBLE : View.GONE);
            toggle.setImageResource(expanded ? R.drawable.arrow_up : R.drawable.arrow_down);
        }
    }
}
