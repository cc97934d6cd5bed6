/*
 * Runs a block on a closeable receiver and then closes it, whether the block returns or throws; a
 * null receiver is never closed.
 */
package app.io

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
public inline fun <T : AutoCloseable?, R> T.use(
  block: (T) -> R,
): R {
  contract {
    callsInPlace(block, InvocationKind.EXACTLY_ONCE)
  }

  var exception: Throwable? = null
  try {
    return block(this)
  } catch (e: Throwable) {
    exception = e
    throw e
  } finally {
    closeFinally(exception)
  }
}

@PublishedApi
internal fun AutoCloseable?.closeFinally(cause: Throwable?) = when {
  this == null -> {}
  cause == null -> close()
  else ->
    try {
      close()
    } catch (closeException: Throwable) {
      // A failure while closing is added to the block's exception as suppressed, so the block's
      // exception is the one rethrown.
      cause.addSuppressed(closeException)
    }
}
