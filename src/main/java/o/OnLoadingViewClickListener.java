package o;

import com.quavivik.imageselector.load.LoadingStatus;

/**
 * A tap on the loading view in its error state, with that state.
 */
public interface OnLoadingViewClickListener {
    void onLoadingViewClick(LoadingStatus state);
}
