@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.room.Room
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import de.pellatec.truth.components.room.GtDatabase
import de.pellatec.truth.components.work.GtWorker
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import de.pellatec.truth.external.ExternalTaskWaiter
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * The centre of geotruth: schedules GtWorker, and per run (process) takes a location from
 * LocationFinder, stores its geohash in GtDatabase (table ghd), sends the newest rows signed to
 * the back end and deletes them once the signed reply has been verified. No rows are sent while a
 * VPN network is up (the back end compares the sender's address with the geohashes).
 */
internal class GeoTruthManager(val context: Context) : LocationSource {

    private val settings: SyncConfig = SyncConfig(
        null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null as Int?
    )

    /** The fused provider where Play services are present, else the platform's providers. */
    val finder: LocationFinder = LocationFinder(
        if (LazyProvider(0, context).invoke() == true) GmsFusedLocationApi(context) else NullFusedLocationApi(),
        androidx.appcompat.view.menu.p(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?),
    )

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun getScope(): CoroutineScope = scope

    override fun getSettings(): SyncConfig = settings

    /** Ends the manager's own coroutines (the VPN watch). */
    override fun close() {
        scope.coroutineContext[Job]?.cancelChildren()
        synchronized(this) { vpnWatch = null }
    }

    override fun processRequest(cont: GtWorkerContinuation): Any? =
        (suspend { process() }).startCoroutineUninterceptedOrReturn(cont as Continuation<Boolean>)

    /** Stores a fix as a row. */
    override suspend fun updateLocation(data: Location?): Any? {
        if (data != null) store(data)
        return Unit
    }

    override fun handleEvent(cont: ExternalTaskWaiter): Any? =
        (suspend { stop() }).startCoroutineUninterceptedOrReturn(cont as Continuation<Unit>)

    override fun emit(value: Any?, continuation: Any?): Any? {
        if (value !is Location) return Unit
        return (suspend { store(value) }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }

    /** Stores the fix's geohash and keeps at most MAX_ROWS rows. */
    suspend fun store(location: Location) = withContext(Dispatchers.IO) {
        val dao = database(context).provider
        dao.insert(listOf(toRow(location)))
        dao.trim(MAX_ROWS)
        Unit
    }

    /** Whether a VPN network is up, as NetworkCallbackRegistrar reports it. */
    @Volatile var vpnActive: Boolean = false

    private var vpnWatch: Job? = null

    /** Enqueues the periodic GtWorker once WorkManager is ready, and starts the VPN watch. */
    suspend fun start() {
        val manager = awaitWorkManager() ?: return
        val request = PeriodicWorkRequest.Builder(GtWorker::class.java, settings.longIntervalMillis, TimeUnit.MILLISECONDS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        manager.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        watchVpn()
    }

    /** Cancels GtWorker and the VPN watch. */
    suspend fun stop() {
        awaitWorkManager()?.cancelUniqueWork(WORK_NAME)
        synchronized(this) {
            vpnWatch?.cancel()
            vpnWatch = null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun awaitWorkManager(): WorkManager? {
        val ref = kotlin.jvm.internal.Ref.ObjectRef<WorkManager?>()
        withTimeoutOrNull(settings.maxWaitMillis) {
            coroutineScope(WorkManagerInitializer(ref, context, 100L, null) as suspend CoroutineScope.() -> Unit)
        }
        return ref.element
    }

    @Suppress("UNCHECKED_CAST")
    private fun watchVpn() = synchronized(this) {
        if (vpnWatch != null) return@synchronized
        val connectivity = androidx.appcompat.app.A(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
        val registrar = NetworkCallbackRegistrar(connectivity, NetworkMonitor(null as ProducerScope<*>?), null)
        vpnWatch = scope.launch {
            callbackFlow(registrar as suspend ProducerScope<Any>.() -> Unit).collect { event ->
                vpnActive = event is MediumPriority
            }
        }
    }

    /** Another run after delayMs. */
    suspend fun retry(delayMs: Long): Boolean {
        kotlinx.coroutines.delay(delayMs)
        return process()
    }

    /** One run of GtWorker; false asks WorkManager to retry later. */
    suspend fun process(): Boolean = withContext(Dispatchers.IO) {
        val dao = database(context).provider
        locate()?.let { store(it) }
        if (vpnActive) {
            Log.i(TAG, "VPN up, nothing sent")
            return@withContext false
        }
        upload(dao)
    }

    /** The last fix if fresh enough, else a new one; null without a fix or permission. */
    suspend fun locate(): Location? =
        try {
            finder.getLastLocation(settings.maxAgeMillis)
                ?: finder.requestLocationWithTimeout(settings.maxWaitMillis, settings.priority, settings.timeoutMillis)
        } catch (e: SecurityException) {
            null
        }

    /** Sends the newest rows; they are deleted when the back end's signed reply checks out. */
    fun upload(dao: RemoteService): Boolean {
        val rows = dao.getNewest(settings.sampleCount)
        if (rows.isEmpty()) return true
        val items = JSONArray()
        for (row in rows) {
            items.put(JSONObject().put("gh", row.gh).put("cc", row.cc).put("pc", row.pc ?: JSONObject.NULL).put("ca", row.ca))
        }
        val body = JSONObject().put("ghd", items).toString()
        val result = ConfigHolder.INSTANCE.getConfig(context).post(PATH, body)
        if (result !is ApiSuccess) {
            Log.w(TAG, "upload refused")
            return false
        }
        for (row in rows) dao.delete(row.id)
        return true
    }

    private fun toRow(location: Location): GeoHashData {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val country = telephony?.networkCountryIso?.takeIf { it.isNotBlank() } ?: Locale.getDefault().country
        return GeoHashData(
            0L, country.uppercase(Locale.ROOT), geohash(location.latitude, location.longitude, PRECISION),
            location.provider, System.currentTimeMillis(),
        )
    }

    companion object {
        const val TAG = "GeoTruth"
        const val WORK_NAME = "gt-worker"
        const val PATH = "v1/ghd"
        const val PRECISION = 7
        const val MAX_ROWS = 500L
        private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

        /** The application context, which GeoTruthAdapter hands over on start and stop. */
        @Volatile @JvmField var appContext: Context? = null

        @Volatile private var instance: GeoTruthManager? = null

        @JvmStatic
        fun get(context: Context): GeoTruthManager {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: synchronized(this) {
                instance?.takeIf { it.context === app } ?: GeoTruthManager(app).also { instance = it }
            }
        }

        /** The manager of appContext; null before the adapter handed one over. */
        @JvmStatic
        fun current(): GeoTruthManager? = appContext?.let { get(it) }

        @JvmStatic
        fun database(context: Context): GtDatabase =
            ConfigHolder.instance ?: synchronized(ConfigHolder.LOCK) {
                ConfigHolder.instance ?: Room.databaseBuilder(context.applicationContext, GtDatabase::class.java, "gt-database")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { ConfigHolder.instance = it }
            }

        /** Standard geohash (base 32, longitude bit first) of the given number of characters. */
        @JvmStatic
        fun geohash(latitude: Double, longitude: Double, precision: Int): String {
            var latMin = -90.0
            var latMax = 90.0
            var lonMin = -180.0
            var lonMax = 180.0
            val out = StringBuilder()
            var even = true
            var bit = 0
            var ch = 0
            while (out.length < precision) {
                if (even) {
                    val mid = (lonMin + lonMax) / 2
                    if (longitude >= mid) { ch = ch or (16 shr bit); lonMin = mid } else lonMax = mid
                } else {
                    val mid = (latMin + latMax) / 2
                    if (latitude >= mid) { ch = ch or (16 shr bit); latMin = mid } else latMax = mid
                }
                even = !even
                if (bit < 4) bit++ else { out.append(BASE32[ch]); bit = 0; ch = 0 }
            }
            return out.toString()
        }
    }
}
