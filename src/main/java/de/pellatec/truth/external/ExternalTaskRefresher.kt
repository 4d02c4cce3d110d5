package de.pellatec.truth.external

import de.pellatec.truth.GeoTruthManager
import kotlin.coroutines.Continuation

/** GeoTruthAdapter.onStart's block: schedules GtWorker and starts the VPN watch. */
internal class ExternalTaskRefresher(arity: Int, completion: Continuation<Any?>?) : ExternalTask(arity, completion) {
    override fun copy(completion: Continuation<Any?>): ExternalTask = ExternalTaskRefresher(2, completion)

    override suspend fun run(manager: GeoTruthManager) = manager.start()
}
