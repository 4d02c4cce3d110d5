/*
 * A Runnable that hands a future's outcome to a cancellable continuation. A value resumes it, a
 * failure resumes it with the unwrapped cause, and cancellation cancels it.
 */
package de.pellatec.truth;

import java.util.concurrent.CancellationException;

/*
 * Resumes the continuation with the future's outcome; cancellation cancels the continuation.
 */
public final class FutureResumer implements Runnable {
    public final kotlinx.coroutines.CancellableContinuation continuation;
    public final com.google.common.util.concurrent.ListenableFuture future;

    @Override
    public final void run() {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        try {
            // get blocks until the future finishes, so running this before completion holds the
            // current thread.
            continuation.resumeWith(this.future.get());
        } catch (Throwable e) {
            // get wraps failures in an exception whose cause is the real error. That cause is
            // unwrapped, and an exception without a cause is used as it is.
            Throwable cause = e.getCause();
            if (cause == null) {
                cause = e;
            }
            // The thrown exception is checked, not its cause: a cancelled future throws
            // CancellationException from get, and that cancels the continuation.
            if (e instanceof CancellationException) {
                continuation.cancel(cause);
            } else {
                continuation.resumeWith(kotlin.ResultKt.createFailure(cause));
            }
        }
    }

    public FutureResumer(kotlinx.coroutines.CancellableContinuation continuation, com.google.common.util.concurrent.ListenableFuture future) {
        this.continuation = continuation;
        this.future = future;
    }

}
