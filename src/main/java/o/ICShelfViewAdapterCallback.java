package o;

import android.view.View;

import com.quavivik.cshelf.data.model.BaseModel;

/**
 * What a shelf adapter reports: a tap on an element. Returns whether the tap was handled.
 */
public interface ICShelfViewAdapterCallback {
    boolean onElementClick(View v, BaseModel<?> baseModel, String tid, int position);
}
