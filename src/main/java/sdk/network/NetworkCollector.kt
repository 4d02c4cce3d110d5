package sdk.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A source of network data that CollectionManager starts and stops. collect registers what the
 * collector listens to; reset restarts it.
 */
abstract class NetworkCollector {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    abstract suspend fun collect(): CollectResult

    abstract suspend fun onStop()

    open suspend fun reset() {
        onStop()
        collect()
    }
}
