/*
 * Resumes a suspended LocationFinder.awaitLocationUpdate: invokeSuspend saves the resumed result,
 * sets the sign bit of labelVal and calls awaitLocationUpdate again with 0 and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlinx.coroutines.Deferred
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ServiceBindContinuation(val finder: LocationFinder, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    var cachedOwner: LocationFinder? = null
    var job: Deferred<*>? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // For example, labelVal 1 becomes -2147483647, and its low bits still read 1.
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return finder.awaitLocationUpdate(0, this)
    }
}
