/*
 * Starts coroutines through their dispatcher with cancellation support and sends any failure
 * during start-up back to a continuation. Each start method intercepts the coroutine and resumes
 * it with Unit through resumeCancellableWith. On any Throwable it calls resumeWithException, which
 * first resumes the given continuation with a failure result and then rethrows the same throwable
 * unchecked through sneakyThrow.
 */
package coroutines.bridge;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.coroutines.InternalCoroutinesApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CoroutineHelpersKt {

    private static final void resumeWithException(Continuation<?> continuation, Throwable e) {
        try {
            Result.Companion companion = Result.Companion;
            // The failure reaches the continuation before the rethrow, so the waiting coroutine
            // learns of the error even though the exception still escapes here.
            continuation.resumeWith(ResultKt.createFailure(e));
            throw e;
        } catch (Throwable thrown) {
            // rethrows without declaring the checked type
            throw sneakyThrow(thrown);
        }
    }

    private static final void invokeSafely(Continuation<?> continuation,
            Function0<Unit> block) {
        try {
            // Any throwable from block, errors included, becomes a continuation failure and is
            // then rethrown.
            block.invoke();
        } catch (Throwable e) {
            resumeWithException(continuation, e);
        }
    }

    public static final void startCancellable(@NonNull Continuation<? super Unit> continuation, @NonNull Continuation<?> receiver) {
        try {
            // The continuation argument is the one resumed, but start-up failures are reported to
            // receiver, a separate continuation.
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(receiver, e);
        }
    }

    @InternalCoroutinesApi
    public static final <T> void startCoroutine(@NonNull Function1<? super Continuation<? super T>, ? extends Object> block,
            @NonNull Continuation<? super T> completion) {
        try {
            Continuation intercepted = IntrinsicsKt
                    .intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static final <R, T> void startCancellableWithReceiver(
            @NonNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
            R receiver,
            @NonNull Continuation<? super T> completion,
            @Nullable Function1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt
                    .intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            Result.Companion companion = Result.Companion;
            // onCancellation goes straight to resumeCancellableWith; null means no handler.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCancellableWithReceiver$default(Function2 block,
            Object receiver,
            Continuation completion,
            Function1 onCancellation, int mask, Object obj) {
        // When mask has bit value 4 set, as with 4 or 5, onCancellation is replaced by null; other
        // bits leave the arguments as passed.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }

        startCancellableWithReceiver(block, receiver, completion, onCancellation);
    }

    /**
     * The cast to T is unchecked and erased, so any throwable leaves without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(x), although it never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
