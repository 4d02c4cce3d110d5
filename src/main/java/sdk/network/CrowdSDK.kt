package sdk.network

import android.content.Context
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import sdk.data.utils.DelegatingFunction
import sdk.network.data.jobScheduler.implementation.WorkManagerLite
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.config.RemoteConfig

/** The Crowd SDK's entry: init fetches the config and starts the heartbeat, stop ends it. */
object CrowdSDK {

    /**
     * Runs in the background; exactly one of the callbacks is called, onSuccess with the
     * installation's instance id.
     */
    @JvmStatic
    fun init(context: Context, onSuccess: (String) -> Unit, onError: (Exception) -> Unit) {
        val appContext = context.applicationContext
        val reportError = DelegatingFunction(1, onError)
        SdkInitializer.scope.launch {
            val instanceId = try {
                val holder = SdkHelpers.createContextHolder(appContext)
                RemoteConfig.fetch()
                // A new init lifts an earlier stop, so the heartbeat is scheduled again.
                SdkHelpers.putEncryptedPreference(holder.database, "is_stop_called", "false")
                if (SdkInitializer.collectionManager == null) {
                    SdkInitializer.collectionManager = CollectionManager(appContext)
                }
                SdkInitializer.ensureInitialized(appContext)
                SdkInitializer.initialized.set(true)
                IdentityManager(holder).getInstanceId()
            } catch (e: Exception) {
                reportError.invoke(e)
                return@launch
            }
            onSuccess(instanceId)
        }
    }

    /** Records the stop, so neither boot nor a later heartbeat schedules again, and cancels the SDK's jobs. */
    @JvmStatic
    fun stop(context: Context) {
        val holder = SdkHelpers.createContextHolder(context)
        SdkHelpers.putEncryptedPreference(holder.database, "is_stop_called", "true")
        WorkManagerLite.stopAll(context)
        SdkInitializer.initialized.set(false)
        // The collectors are stopped before stop returns, so a following init starts them afresh.
        SdkInitializer.collectionManager?.let { manager -> runBlocking { manager.stopAll() } }
    }

    @JvmStatic
    fun notifyInitError(onError: Function1<Exception, Unit>, e: Exception): Any {
        onError.invoke(e)
        return Unit
    }
}
