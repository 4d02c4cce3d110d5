/*
 * Resolves a location in up to two suspending steps: first LocationFinder.lastKnownLocation, and
 * only when that yields null, currentLocation with fallbackSignatures and timestamp. The label
 * field records which call is pending, so invokeSuspend can continue after either one resumes it.
 * A SecurityException from either call, whether thrown directly or delivered through the resumed
 * result, ends the lambda with null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import android.location.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class LastLocationLambda(
    val finder: LocationFinder,
    val timestamp: Long,
    val fallbackSignatures: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var label = 0

    /**
     * The receiver is ignored: create copies the captured fields into a fresh instance, which
     * starts at label 0.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        return (create(receiver, completion as Continuation<*>) as LastLocationLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LastLocationLambda(finder, timestamp, fallbackSignatures, completion as Continuation<Any?>) as Continuation<Unit>
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        var value: Any? = null
        when (label) {
            0 -> {
                result.getOrThrow()
                try {
                    label = 1
                    value = finder.lastKnownLocation(timestamp, this)
                    if (value === suspended) {
                        return suspended
                    }
                } catch (e: SecurityException) {
                    return null
                }
            }
            // Resumed with the outcome of lastKnownLocation; a successful value falls through to
            // the null check below.
            1 -> {
                try {
                    result.getOrThrow()
                } catch (e: SecurityException) {
                    return null
                }
                value = result.getOrNull()
            }
            // Resumed with the outcome of currentLocation, which is returned as is, possibly null.
            2 -> {
                try {
                    result.getOrThrow()
                    return result.getOrNull() as Location?
                } catch (e: SecurityException) {
                    return null
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // no last known location: fall back to a fresh request
        try {
            val location = value as Location?
            if (location != null) {
                return location
            }
            // Label 2 is set before the call, so a later resume returns the fresh result directly.
            label = 2
            value = finder.currentLocation(fallbackSignatures, timestamp, this)
            if (value === suspended) {
                return suspended
            }
        } catch (e: SecurityException) {
            return null
        }
        return value as Location?
    }
}
