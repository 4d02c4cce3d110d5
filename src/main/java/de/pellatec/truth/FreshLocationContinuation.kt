/*
 * Resumes a suspended LocationFinder.currentLocation: invokeSuspend stores the result, flags
 * labelVal with its sign bit and calls currentLocation again with 0, null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FreshLocationContinuation(val finder: LocationFinder, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    var cachedOwner: LocationFinder? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The bitwise or keeps the stored step: labelVal 2 becomes -2147483646, and its low bits
        // still read 2.
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return finder.currentLocation(0, null, this)
    }
}
