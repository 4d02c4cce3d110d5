/*
 * Bridges an Android CancellationSignal to a coroutine: when the signal is cancelled, the held
 * continuation is resumed.
 */
package de.pellatec.truth;

import android.os.CancellationSignal;

public final class CoroutineCancelListener implements CancellationSignal.OnCancelListener {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public CoroutineCancelListener(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override // android.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        // Resumes with null as the result value, so the waiting coroutine continues with null
        // rather than failing.
        this.continuation.resumeWith(null);
    }
}
