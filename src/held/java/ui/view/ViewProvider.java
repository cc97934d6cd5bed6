package ui.view;

import android.view.View;

import nullability.NotNull;

/**
 * The returned view is annotated as never null.
 */
public interface ViewProvider {
    /**
     * Provides an associated view instance.
     */
    @NotNull
    View getView();
}
