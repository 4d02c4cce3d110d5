/*
 * Resumes a suspended LocationFinder.lastKnownLocation: invokeSuspend saves the result, flags
 * labelVal with its sign bit and calls lastKnownLocation again with 0L and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TimeoutContinuation(val finder: LocationFinder, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    var cachedOwner: LocationFinder? = null
    var timeout: Long = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return finder.lastKnownLocation(0L, this)
    }
}
