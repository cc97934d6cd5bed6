package o;

/**
 * Shared values of the shelf view.
 */
public final class CShelfConstants {

    private CShelfConstants() {
    }

    /** The visibility flag handed to onViewVisibleChange when the shelf goes away. */
    public static boolean defaultVisible() {
        return true;
    }
}
