package o;

import android.view.View;

import com.quavivik.cshelf.data.model.BaseModel;

/**
 * A tap on a shelf element view: the view, the element's model and the kind of element.
 */
public interface ElementClickListener {
    void onElementClick(View v, BaseModel<?> model, String type);
}
