package ui.view;

import androidx.annotation.MainThread;

import androidx.annotation.NonNull;

/**
 * Base controller for a view of type T. stop() does nothing unless overridden.
 */
public abstract class ViewController<T extends Activatable> {
    @NonNull
    public abstract T getView();

    public abstract void setView(@NonNull T view);

    @MainThread
    public abstract void start();

    public void stop() {}
}
