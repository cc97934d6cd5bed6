package o;

import android.os.Bundle;

/**
 * The life of a shelf view as its host drives it.
 */
public interface CShelfViewLifeCycleCallback {
    void onViewCreate(Bundle intentData, ICShelfViewCallback callback);

    void onViewVisibleChange(boolean visible);

    void onViewDestroy();
}
