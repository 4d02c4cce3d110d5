/*
 * A flow that collects source through a MapTheme wrapped around the downstream collector. The
 * wrapper receives the kind: 0 and 1 pass through unchanged, and any other value becomes 2.
 */
package de.pellatec.truth;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that wraps the collector of {@code source}; {@code kind} selects the wrapper variant.
 */
public final class MappingFlow implements Flow {
    public final Flow source;
    public final int kind;

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (this.kind) {
        case 0:
            {
                MapTheme wrapped = new MapTheme(0, collector);
                Object result = this.source.collect(wrapped, continuation);
                // Returns the suspension marker when the source suspends, and Unit when collection
                // finishes without suspending.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        case 1:
            {
                MapTheme wrapped = new MapTheme(1, collector);
                Object result = this.source.collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        // Any kind other than 0 or 1, such as 7, builds the wrapper with 2.
        default:
            {
                MapTheme wrapped = new MapTheme(2, collector);
                Object result = this.source.collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        }
    }

    /**
     * source and kind are fixed here. Each collect call builds its own wrapper, so separate
     * collections do not share a wrapper.
     */
    public MappingFlow(Flow source, int kind) {
        this.kind = kind;
        this.source = source;
    }

}
