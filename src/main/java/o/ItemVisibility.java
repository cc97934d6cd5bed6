package o;

/**
 * Implemented by shelf item views that react to being scrolled into or out of sight.
 */
public interface ItemVisibility {
    void onVisible();

    void onInvisible();
}
