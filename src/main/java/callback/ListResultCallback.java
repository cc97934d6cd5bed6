package callback;

import com.quavivik.dict.data.UpdateMode;

/**
 * A ResultCallback for paged lists, told besides when the list has no more items; mode is the page
 * its caller asked for (the loader moves by it, the result is placed by it).
 */
public abstract class ListResultCallback<T> implements ResultCallback<T> {

    public UpdateMode mode = UpdateMode.NONE;

    public abstract void onNoMoreResult();
}
