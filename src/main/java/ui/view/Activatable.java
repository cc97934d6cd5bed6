/*
 * A single query for whether the implementing object is active.
 */
package ui.view;

public interface Activatable {
    boolean isActive();
}
