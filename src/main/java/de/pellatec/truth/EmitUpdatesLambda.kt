/*
 * Polls the tracker in a loop for as long as the given scope is active. In each round it requests
 * a PERIODIC_UPDATE fix, but only when the tracker's current provider is STRATEGY_ONE. It emits
 * any non-null fix to the collector and waits settings.interval before the next round.
 */
package de.pellatec.truth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class EmitUpdatesLambda(
    private val tracker: LocationTracker,
    private val collector: FlowCollector<LocationFix>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            val fix =
                tracker.provider.currentProvider()
                    .takeIf {
                        it == STRATEGY_ONE
                    }
                    ?.let { tracker.requestFix(PERIODIC_UPDATE, it) }
            fix?.let {
                collector.emit(it)
            }
            // The wait also runs after rounds that emitted nothing, and cancellation of the scope
            // ends the loop here.
            delay(tracker.settings.interval)
        }
    }
}
