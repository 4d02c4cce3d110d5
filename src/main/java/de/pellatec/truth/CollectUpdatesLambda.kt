package de.pellatec.truth

import kotlinx.coroutines.D
import kotlinx.coroutines.flow.FlowCollector

class CollectUpdatesLambda(
    private val tracker: LocationTracker,
) {
    suspend operator fun invoke(collector: FlowCollector<LocationFix>) {
        // Runs the polling loop inside D.g using the scope it supplies.
        D.g { EmitUpdatesLambda(tracker, collector)(it) }
    }
}
