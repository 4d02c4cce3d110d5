/*
 * Holds process-wide SDK state and performs startup. ensureInitialized loads the config store
 * while it is still unset, then runs a time sync on Dispatchers.Default when a store exists. After
 * that, scheduleHeartbeat enqueues a periodic collector job unless the SDK was stopped.
 */
package sdk.network

import android.content.Context
import android.os.Build
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import sdk.network.data.jobScheduler.CollectorWorker
import sdk.network.data.jobScheduler.implementation.PeriodicWorkRequest
import sdk.network.data.jobScheduler.implementation.WorkManagerLite
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.network.TracerouteEngine
import sdk.network.data.remote.speedtest.SpeedTestEngine

internal object SdkInitializer {


    var collectionManager: CollectionManager? = null
    var speedTestEngine: SpeedTestEngine? =null

    var tracerouteEngine: TracerouteEngine? =null

    var stateHolder: NetworkTools? = null

    var settings: TrueTimeSource? = null

    var scheduleState: HiveRepository? = null

    val initialized = AtomicBoolean(false)
    /**
     * Built on a plain Job, so a failing child coroutine cancels this scope and all of its other
     * children.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)


    @JvmStatic
    fun scheduleHeartbeat(appContext: Context) {
        val db = SdkHelpers.createContextHolder(appContext).database
        // Only a stored value that parses to true blocks scheduling; a missing value or any other
        // value lets the heartbeat be queued.
        val beraubt = SdkHelpers.getEncryptedPreference(db, "is_stop_called")?.toBoolean() != true
        // Scheduling also requires API level 26 (Android O) or higher.
        if (beraubt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Repeats every 15 minutes (900,000 ms) with a 50-minute flex window (3,000,000
                // ms).
                val request = PeriodicWorkRequest(
                    workerClass = CollectorWorker::class.java,
                    repeatIntervalMillis = 15 * 60 * 1000L,
                    flexMillis = 50 * 60 * 1000L,
                    tag = "crowd_sdk_heartbeat"
                )
                WorkManagerLite.enqueue(request, appContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun ensureInitialized(appContext: Context) {
        if (settings == null) {
            settings = SdkHelpers.getConfigStore(appContext)
        }

        if (settings != null) {
            withContext(Dispatchers.Default) {
                TrueTimeSource.sync()
            }
        }

        scheduleHeartbeat(appContext)
    }


}
