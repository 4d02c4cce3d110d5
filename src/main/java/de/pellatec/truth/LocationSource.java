package de.pellatec.truth;

import android.location.Location;

import de.pellatec.truth.external.ExternalTaskWaiter;

/**
 * Each asynchronous method takes its continuation as the last argument and returns Object.
 */
public interface LocationSource {
    kotlinx.coroutines.h0 getScope();

    void close();

    Object processRequest(GtWorkerContinuation cont);

    Object updateLocation(Location data, LocationUpdateContinuation continuation);

    Object handleEvent(ExternalTaskWaiter cont);

    SyncConfig getSettings();
}
