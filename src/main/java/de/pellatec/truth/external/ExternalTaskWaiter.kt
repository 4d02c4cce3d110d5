package de.pellatec.truth.external

import de.pellatec.truth.GeoTruthManager
import kotlin.coroutines.Continuation

/** GeoTruthAdapter.onStop's block: cancels GtWorker and the VPN watch. */
internal class ExternalTaskWaiter(arity: Int, completion: Continuation<Any?>?) : ExternalTask(arity, completion) {
    override fun copy(completion: Continuation<Any?>): ExternalTask = ExternalTaskWaiter(2, completion)

    override suspend fun run(manager: GeoTruthManager) = manager.stop()
}
