package o;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.cshelf.R;
import com.quavivik.cshelf.data.model.BaseMetadata;
import com.quavivik.cshelf.data.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.HeaderFooterRecyclerViewAdapter;

/**
 * The shelf's default adapter: one row per frame showing its title; a tap goes to the callback
 * with the frame, its id and its position.
 */
public class CShelfComponentsAdapter extends HeaderFooterRecyclerViewAdapter {

    private final List<Serializable> items;
    private final CShelfBIEventListener biEventListener;
    private final ICShelfViewAdapterCallback callback;

    public CShelfComponentsAdapter(List<Serializable> items, CShelfBIEventListener biEventListener, ICShelfViewAdapterCallback callback) {
        this.items = items != null ? items : new ArrayList<Serializable>();
        this.biEventListener = biEventListener;
        this.callback = callback;
    }

    public List<Serializable> getItems() {
        return items;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(getContentPosition(position));
        }
    }

    /** Draws the item at position again. */
    public void render(int position) {
        notifyItemChanged(getContentPosition(position));
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public int getContentItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cshelf_item_frame, parent, false);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindContentViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BaseModel<?> model = (BaseModel<?>) items.get(position);
        BaseMetadata metadata = model.getMetadata();
        ((TextView) holder.itemView.findViewById(R.id.cshelf_frame_title)).setText(metadata != null ? metadata.getTitle() : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                callback.onElementClick(v, model, model.getId(), adapterPosition - getContentPosition(0));
            }
        });
    }
}
