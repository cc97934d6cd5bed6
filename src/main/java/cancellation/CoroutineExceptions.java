/*
 * Builds CancellationExceptions that carry a cause; both builders are private, so the empty noOp
 * is the only public member.
 */
package cancellation;

import java.util.concurrent.CancellationException;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class CoroutineExceptions {
    @InlineOnly
    @SinceKotlin(
            version = "1.4"
    )
    private static final CancellationException createCancellationException(String message, Throwable cause) {
        CancellationException exception = new CancellationException(message);
        // CancellationException takes no cause in its constructor, so the cause is attached
        // afterwards.
        exception.initCause(cause);
        return exception;
    }

    @InlineOnly
    @SinceKotlin(
            version = "1.4"
    )
    private static final CancellationException createCancellationException(Throwable cause) {
        // A null cause yields a null message; otherwise the cause's toString text becomes the
        // message.
        String message = cause != null ? cause.toString() : null;
        CancellationException exception = new CancellationException(message);
        exception.initCause(cause);
        return exception;
    }

    @SinceKotlin(
            version = "1.4"
    )
    public static void noOp() {
    }
}
