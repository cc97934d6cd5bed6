package util;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Views inflated from one layout, kept for reuse: obtain takes a recycled one or inflates a new one.
 */
public class RadioButtonPool {
    private final int layoutRes;
    private final ArrayList<View> recycled = new ArrayList<>();

    public RadioButtonPool(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public View obtain(Context context) {
        return recycled.isEmpty() ? View.inflate(context, layoutRes, null) : recycled.remove(recycled.size() - 1);
    }

    public View obtainView(Context context) {
        return obtain(context);
    }

    public void recycle(View view) {
        recycled.add(view);
    }
}
