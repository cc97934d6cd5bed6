/*
 * Bitwise not, or, and and xor for byte and short, each computed on int-promoted values and
 * narrowed back with a cast. All methods are private.
 */
package experimental;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class BitOperations {
    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final byte inv(byte $this$inv) {
        // Java promotes the byte to int first; ~(byte)5 is int -6, and the cast keeps the low
        // eight bits, giving byte -6.
        return (byte) (~$this$inv);
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final byte or(byte $this$or, byte other) {
        // Sign extension does no harm here: the cast drops the upper bits, so (byte)-128 | 1 gives
        // 0x81, that is -127.
        return (byte) ($this$or | other);
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final byte and(byte $this$and, byte other) {
        return (byte) ($this$and & other);
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final byte xor(byte $this$xor, byte other) {
        return (byte) ($this$xor ^ other);
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final short inv(short $this$inv) {
        // Same as the byte case with sixteen bits kept; ~(short)0 gives -1.
        return (short) (~$this$inv);
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final short or(short $this$or, short other) {
        return (short) ($this$or | other);
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final short and(short $this$and, short other) {
        return (short) ($this$and & other);
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.1"
    )
    private static final short xor(short $this$xor, short other) {
        return (short) ($this$xor ^ other);
    }
}
