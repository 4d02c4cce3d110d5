package de.pellatec.truth;

import android.location.Location;

import de.pellatec.truth.external.ExternalTaskWaiter;

/**
 * Each asynchronous method takes its continuation as the last argument and returns Object.
 */
public interface LocationSource {
    kotlinx.coroutines.CoroutineScope getScope();

    void close();

    Object processRequest(GtWorkerContinuation cont);

    Object updateLocation(Location data, kotlin.coroutines.Continuation continuation);

    Object handleEvent(ExternalTaskWaiter cont);

    SyncConfig getSettings();

    /** Takes one value of a location flow (a Location is stored as updateLocation does). */
    Object emit(Object value, Object continuation);
}
