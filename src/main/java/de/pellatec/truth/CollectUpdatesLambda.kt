/*
 * Runs EmitUpdatesLambda inside a child coroutine scope, so the emit loop ends once that scope is
 * cancelled.
 */
package de.pellatec.truth

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

class CollectUpdatesLambda(
    private val tracker: LocationTracker,
) {
    suspend operator fun invoke(collector: FlowCollector<LocationFix>) {
        coroutineScope { EmitUpdatesLambda(tracker, collector)(this) }
    }
}
