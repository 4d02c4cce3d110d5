/*
 * A flow that collects source through a TileOverlay built from the downstream collector and
 * mapper, so every emission passes through that overlay.
 */
package de.pellatec.truth;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/*
 * Flow that passes the source's values through a collector bound to {@code mapper}.
 */
public final class FilteringFlow implements Flow {
    public final MappingFlow source;
    public final LocationTracker mapper;

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        TileOverlay overlay = new TileOverlay(collector, this.mapper);
        Object result = this.source.collect(overlay, continuation);
        // The suspension marker is passed up so the calling coroutine suspends. Any other outcome
        // is reported as Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public FilteringFlow(MappingFlow source, LocationTracker mapper) {
        this.source = source;
        this.mapper = mapper;
    }

}
