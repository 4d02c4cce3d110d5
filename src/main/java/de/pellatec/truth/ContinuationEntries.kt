@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/*
 * The calls that the decompiled continuation and lambda classes make. A continuation that re-enters
 * its function (FreshLocationContinuation, TimeoutContinuation, ServiceBindContinuation,
 * StateContinuation, ProcessContinuation, RetryContinuation, ModuleLoadContinuation,
 * TimedFetchContinuation) hands the result it was resumed with on to its caller; a lambda that calls
 * a suspend function (LastLocationLambda) runs it with itself as the continuation.
 */

internal fun LocationFinder.currentLocation(priority: Int, timeout: Long?, caller: LastLocationLambda): Any? =
    (suspend { getCurrentLocation(priority, timeout) }).startCoroutineUninterceptedOrReturn(caller as Continuation<Location?>)

internal fun LocationFinder.lastKnownLocation(maxAge: Long, caller: LastLocationLambda): Any? =
    (suspend { getLastLocation(maxAge) }).startCoroutineUninterceptedOrReturn(caller as Continuation<Location?>)

internal fun LocationFinder.currentLocation(priority: Int, timeout: Long?, resumed: FreshLocationContinuation): Any? =
    resumed.result.getOrThrow()

internal fun LocationFinder.lastKnownLocation(maxAge: Long, resumed: TimeoutContinuation): Any? =
    resumed.result.getOrThrow()

internal fun LocationFinder.awaitLocationUpdate(priority: Int, resumed: ServiceBindContinuation): Any? =
    resumed.result.getOrThrow()

internal fun LocationFinder.awaitLocation(priority: Int, timeout: Long?, resumed: StateContinuation): Any? =
    resumed.result.getOrThrow()

internal fun LocationFinder.Companion.awaitTask(task: Any?, timeout: Long, onError: Any?, resumed: TimedFetchContinuation): Any? =
    resumed.result.getOrThrow()

internal fun GeoTruthManager.process(resumed: ProcessContinuation): Any? = resumed.result.getOrThrow()

internal fun GeoTruthManager.retry(delay: Long, resumed: RetryContinuation): Any? = resumed.result.getOrThrow()

internal fun GeoTruthManager.Companion.awaitWorkManager(context: Context?, timeout: Long, retryDelay: Long, resumed: ModuleLoadContinuation): Any? =
    resumed.result.getOrThrow()

private typealias Location = android.location.Location
