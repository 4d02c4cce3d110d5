/*
 * Consumer that resumes a coroutine continuation with each value it accepts, cast to Location.
 */
package de.pellatec.truth;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public LocationConsumer(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object location) {
        // A value that is not a Location throws ClassCastException before the continuation is
        // resumed; null passes the cast.
        this.continuation.resumeWith((Location) location);
    }
}
