package ui.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The returned view is annotated as never null.
 */
public interface ViewProvider {
    /**
     * Provides an associated view instance.
     */
    @NonNull
    View getView();
}
