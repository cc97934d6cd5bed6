package divider;

import android.graphics.drawable.Drawable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

/**
 * The divider drawn between list rows, over the rows when overlap is true.
 */
public class ListDividerDecoration extends SimpleListDividerDecorator {

    public ListDividerDecoration(Drawable divider, boolean overlap) {
        super(divider, overlap);
    }
}
