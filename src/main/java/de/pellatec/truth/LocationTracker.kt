package de.pellatec.truth

import com.google.android.material.carousel.e
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The strategy under which the tracker asks LocationFinder for fixes itself. */
@JvmField val STRATEGY_ONE: e = CarouselSize.SIZE_1

/** The reason of a fix the tracker's polling takes. */
@JvmField val PERIODIC_UPDATE: IntPriority = HighPriority.LOW

/** A fix, why it was taken and under which strategy. */
data class LocationFix(val location: android.location.Location, val reason: IntPriority, val strategy: e)

/** Tells which strategy is in force now. */
fun interface StrategySource {
    fun currentProvider(): e
}

/** How often the tracker polls, and the priority and time limit of each request. */
class TrackerSettings(val interval: Long, val priority: Int, val timeout: Long)

/**
 * Takes fixes from LocationFinder every settings.interval while its provider's strategy is
 * STRATEGY_ONE (CollectUpdatesLambda / EmitUpdatesLambda).
 */
class LocationTracker(val finder: LocationFinder, val provider: StrategySource, val settings: TrackerSettings) {

    /** One fix for the given reason, or null when none came within the time limit. */
    suspend fun requestFix(reason: IntPriority?, strategy: e?): LocationFix? {
        val location = finder.requestLocationWithTimeout(settings.timeout, settings.priority, settings.timeout) ?: return null
        return LocationFix(location, reason ?: PERIODIC_UPDATE, strategy ?: STRATEGY_ONE)
    }

    /** The polled fixes, until the collector stops. */
    fun updates(): Flow<LocationFix> = flow { CollectUpdatesLambda(this@LocationTracker)(this) }
}
