/*
 * Gets one-shot, last-known and repeating location fixes, using either the fused client or the
 * LocationManager reached through providers.b. getCurrentLocation goes to requestSingleLocation
 * when fusedClient is a NullFusedLocationApi, and to requestLocationAsync otherwise.
 * getLastLocation tries the cache first, then the platform's last-known fixes, then the fused
 * client's last location. Results from these paths pass through cacheBestLocation, which keeps the
 * shared, volatile lastLocation at the newest fix. The Android API level decides which platform
 * call is used, and fixes are returned only if they pass the coordinate check in s().
 */
package de.pellatec.truth

import android.app.PendingIntent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import androidx.appcompat.view.menu.p
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationRequest as Priority
import com.google.android.gms.tasks.CancellationTokenSource
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.tasks.await

/**
 * Internal utility for fetching location data.
 */
class LocationFinder(
    internal val fusedClient: FusedLocationApi,
    private val providers: p,
) {
    // Newest location seen so far
    @Volatile private var lastLocation: Location? = null

    /**
     * Gets the current location, through the platform providers when the fused client is a null one.
     */
    internal suspend fun getCurrentLocation(priority: Int, fallbackTimeout: Long? = null): Location? {
        // The naming is inverted: hasFusedClient is true when fusedClient is the null
        // implementation, so that case uses the platform providers.
        val best =
            if (hasFusedClient) {
                requestSingleLocation(priority)
            } else {
                requestLocationAsync(priority, fallbackTimeout)
            }

        val locations: List<Location> = best?.let { listOf(it) }.orEmpty()
        // The fix is cached before the validity check, so a 0/0 fix can still seed an empty cache.
        cacheBestLocation(locations)

        return best?.takeIf { it.isValid() }
    }

    internal suspend fun getLastLocation(stateChangeThreshold: Long): Location? {
        // Returns the cached fix right away if it is no older than stateChangeThreshold and valid.
        // Otherwise it falls through to a fresh lookup.
        lastLocation?.let { l(stateChangeThreshold, it) }?.takeIf { it.isValid() }?.let { return it }

        // Asks every platform provider except "fused" for its last-known fix. A provider that
        // throws is skipped, and if there is no manager or the listing fails, the list is empty.
        val locations =
            runCatching {
                (providers.b as LocationManager?)?.allProviders.orEmpty()
                    .minus("fused")
                    .distinct()
                    .mapNotNull {
                        runCatching { (providers.b as LocationManager?)?.getLastKnownLocation(it) }
                            .getOrNull()
                    }
            }.getOrNull()
                .orEmpty()

        // The age filter is applied after picking the newest fix. If the newest fix is too old,
        // best is null and the fused fallback runs.
        val best = locations.maxByOrNull { it.time }?.let { l(stateChangeThreshold, it) }
        if (best != null) {
            cacheBestLocation(listOf(best))
            return if (best.isValid()) best else null
        }

        // The fused client's lastLocation task is awaited through c with an empty error handler,
        // so failures become null without further action.
        val fallback =
            c(fusedClient.lastLocation, stateChangeThreshold) {}
                ?.let { l(stateChangeThreshold, it) }
        cacheBestLocation(fallback?.let { listOf(it) }.orEmpty())
        return fallback?.takeIf { it.isValid() }
    }

    internal suspend fun requestLocationAsync(
        priority: Int,
        fallbackTimeout: Long? = null,
    ): Location? {
        // Returns null when fusedClient is the null implementation, because this path relies on
        // the fused client.
        if (hasFusedClient) return null

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // On devices below S, a single-update request (count 1) is built, with fallbackTimeout
            // as its last argument.
            val request = LocationRequest2(0L, 0f, priority, 0L, 1, fallbackTimeout)
            val updates =
                if (hasFusedClient) {
                    emptyFlow<List<Location>>()
                } else {
                    kotlinx.coroutines.flow.callbackFlow {
                        val callback =
                            object : LocationCallback() {
                                override fun onLocationResult(result: LocationResult) {
                                    trySend(result.locations)
                                }
                            }
                        // Updates are delivered on the main looper, and each callback forwards its
                        // batch into the flow.
                        fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
                        awaitClose { fusedClient.removeLocationUpdates(callback) }
                    }
                }
            // firstOrNull takes the first batch and then cancels the flow, which runs awaitClose
            // and removes the callback. From that batch, the fix with the largest time wins; for
            // example, of times 100, 300 and 200, the fix at 300 is returned.
            return updates.firstOrNull()?.maxByOrNull { it.time }
        }

        return try {
            // On S and above, the token source is passed to await, so cancelling the coroutine
            // also cancels the pending request. A SecurityException yields null.
            val tokenSource = CancellationTokenSource()
            (fusedClient.getCurrentLocation(priority, tokenSource.token) as com.google.android.gms.tasks.Task<Location?>).await(tokenSource)
        } catch (e: SecurityException) {
            null
        }
    }

    internal suspend fun requestSingleLocation(priority: Int): Location? {
        // The request stops early with null when no provider name fits the priority.
        val provider = getProviderName(priority) ?: return null

        val resultFlow = CompletableDeferred<Location?>()

        val cancellationSignal =
            CancellationSignal().also { signal -> signal.setOnCancelListener { resultFlow.complete(null) } }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val executor = lazyExecutor
            val lm = providers.b as LocationManager?
            if (lm == null) {
                // With no LocationManager, the request is cancelled at once, so the result is
                // null.
                cancellationSignal.cancel()
            } else {
                // Android R and above deliver the single fix on lazyExecutor's thread.
                lm.getCurrentLocation(provider, cancellationSignal, executor) {
                    resultFlow.complete(it)
                }
            }
        } else {
            val locationFlow =
                kotlinx.coroutines.flow.callbackFlow<Location>(LocationUpdatesRequester(this, provider, 0L, 0f))
            // Below R, the first fix emitted by LocationUpdatesRequester is taken, and the flow is
            // then cancelled.
            val loc = locationFlow.firstOrNull()
            resultFlow.complete(loc)
        }

        val result = resultFlow.await()
        cacheBestLocation(result?.let { listOf(it) }.orEmpty())
        return result
    }

    internal fun cacheBestLocation(locations: List<Location>) {
        // Only the newest fix in the list is considered. An empty list leaves the cache unchanged.
        val newBest = locations.maxByOrNull { it.time }
        if (newBest != null) {
            val current = lastLocation
            // An empty cache accepts any fix. Otherwise the fix must be newer and valid; for
            // example, a cached time of 1000 is replaced by a valid fix at 2000 but kept against
            // one at 500.
            if (current == null || (newBest.time > current.time && newBest.isValid())) {
                lastLocation = newBest
            }
        }
    }

    internal suspend fun requestLocationWithTimeout(
        timeoutMs: Long,
        priority: Int,
        timeout: Long,
    ): Location? =
        kotlinx.coroutines.withTimeoutOrNull(timeout) {
            // timeoutMs is only passed through as the fallback timeout. The outer timeout bounds
            // the whole call, and null is returned if it expires.
            getCurrentLocation(priority, timeoutMs)
        }

    /**
     * Registers repeating updates that are delivered to the PendingIntent. Nothing happens when no
     * provider name fits or no LocationManager is present.
     */
    internal fun requestUpdates(request: LocationRequest2, intent: PendingIntent) {
        getProviderName(request.priority)
            .takeIf { !it.isNullOrBlank() }
            ?.let { provider ->
                (providers.b as LocationManager?)?.let { lm ->
                    val adjustedInterval =
                        request.intervalMillis.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || it >= 3_600_000L }
                            ?: 3_600_000L
                    // Below O, intervals under 3_600_000 ms are raised to that value; for example,
                    // 60_000 becomes 3_600_000. On O and above, the requested interval is used as
                    // is.
                    lm.requestLocationUpdates(provider, adjustedInterval, request.minDistance, intent)
                }
            }
    }

    // Provider Helpers

    internal fun getProviderName(priority: Int): String? =
        when (priority) {
            // Each priority tries its provider names in order and returns the first one that
            // providers.m accepts. Unknown priorities get null.
            Priority.PRIORITY_BALANCED_POWER_ACCURACY,
            Priority.PRIORITY_LOW_POWER,
            ->
                "network".takeIf { providers.m(it) }
                    ?: "passive".takeIf { providers.m(it) }
            Priority.PRIORITY_NO_POWER -> "passive".takeIf { providers.m(it) }
            Priority.PRIORITY_HIGH_ACCURACY -> "fused".takeIf { providers.m(it) }
                ?: "gps".takeIf { providers.m(it) }
                ?: "network".takeIf { providers.m(it) }
                ?: "passive".takeIf { providers.m(it) }
            else -> null
        }

    /**
     * A single thread, created on the first call on R and above, that receives getCurrentLocation
     * results.
     */
    private val lazyExecutor: ExecutorService by
        lazy {
            Executors.newSingleThreadExecutor()
        }

    private val hasFusedClient = fusedClient is NullFusedLocationApi

    private fun Location.isValid(): Boolean = s()

    /** The LocationManager holder under the names the callbacks use. */
    internal val locationService: p get() = providers
    internal val locationManagerHolder: p get() = providers

    /** The looper that location callbacks run on, made on first use. */
    internal val lazyCallbackFlow: ProviderSource2 = ProviderSource2 {
        // Starts a HandlerThread and hands out its looper, but only when getProvider is first
        // called.
        android.os.HandlerThread("gt-location").apply { start() }.looper
    }

    /** The fix if it is at most maxAge ms old, else null. */
    private fun l(maxAge: Long, location: Location): Location? =
        location.takeIf { System.currentTimeMillis() - it.time <= maxAge }

    /** The task's fix, or null when it fails; onError gets the failure. */
    private suspend fun c(task: com.google.android.gms.tasks.Task<*>, maxAge: Long, onError: (Throwable) -> Unit): Location? =
        try {
            // A result that is not a Location makes the cast throw. That exception is caught
            // below, the same as a failed task.
            task.await() as Location?
        } catch (e: Exception) {
            onError(e)
            null
        }

    /** A fix on the globe, and not the 0/0 a failed fix reports. */
    private fun Location.s(): Boolean =
        latitude in -90.0..90.0 && longitude in -180.0..180.0 && !(latitude == 0.0 && longitude == 0.0)

    companion object {}

    /** A lazily made value, handed out by getProvider(). */
    internal class ProviderSource2(init: () -> Any) {
        /**
         * The default Kotlin lazy is synchronized, so init runs at most once even when several
         * threads call getProvider.
         */
        private val value by lazy(init)

        fun getProvider(): Any = value
    }
}
