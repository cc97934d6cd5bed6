package o;

/**
 * The pronunciation evaluation settings the debug tools screen reads and sets: the mode as a
 * 1-based number string ("1" sentence, "2" word) and the score coefficient as a one-decimal string
 * from 0.6 up.
 */
public final class PronEvaluateConfig {

    public static String mode = "1";

    public static String coefficient = "0.6";

    private PronEvaluateConfig() {
    }
}
