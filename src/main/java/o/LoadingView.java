package o;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.imageselector.load.LoadingStatus;

/**
 * The status panel of the image selector, with its current state readable and tips per state.
 */
public class LoadingView extends com.quavivik.imageselector.load.LoadingView {

    private LoadingStatus status;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(LoadingStatus status) {
        setStatus(status, null);
    }

    /** A null or empty tips text gives the state's default text. */
    public void setStatus(LoadingStatus status, CharSequence tips) {
        this.status = status;
        showStatus(status, tips);
    }

    public void setOnLoadingViewClickListener(final OnLoadingViewClickListener listener) {
        setOnLoadingViewClickListener(new com.quavivik.imageselector.load.OnLoadingViewClickListener() {
            @Override
            public void onRetry(LoadingStatus status) {
                listener.onLoadingViewClick(status);
            }
        });
    }
}
