/*
 * Resumes a suspended LocationFinder.awaitLocation: invokeSuspend saves the result, sets the sign
 * bit of labelVal and calls awaitLocation again with 0, null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class StateContinuation(val finder: LocationFinder, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return finder.awaitLocation(0, null, this)
    }
}
