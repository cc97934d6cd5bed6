package ui.view;

import androidx.annotation.i0_2;

import nullability.NotNull;

/**
 * Base controller for a view of type T. stop() does nothing unless overridden.
 */
public abstract class ViewController<T extends Activatable> {
    @NotNull
    public abstract T getView();

    public abstract void setView(@NotNull T view);

    @i0_2
    public abstract void start();

    public void stop() {}
}
