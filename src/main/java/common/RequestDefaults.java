package common;

/**
 * The shared default instance that request models read when they are built.
 */
public final class RequestDefaults {
    public static final Companion DEFAULT = new Companion();

    public static final class Companion {
    }
}
