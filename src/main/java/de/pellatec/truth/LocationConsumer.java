package de.pellatec.truth;

import android.location.Location;

import java.util.function.Consumer;

/**
 * Each accepted object is cast to Location. Any other type throws ClassCastException.
 */
public final class LocationConsumer implements Consumer {
    public final kotlinx.coroutines.r continuation;

    public LocationConsumer(kotlinx.coroutines.r continuation) {
        this.continuation = continuation;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object location) {
        this.continuation.M((Location) location);
    }
}
