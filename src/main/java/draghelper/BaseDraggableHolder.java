package draghelper;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * A row that the drag-and-drop manager can move; it keeps the drag state flags.
 */
public abstract class BaseDraggableHolder extends AbstractDraggableItemViewHolder {

    public BaseDraggableHolder(View itemView) {
        super(itemView);
    }
}
