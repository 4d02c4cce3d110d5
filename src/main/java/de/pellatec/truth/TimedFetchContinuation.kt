/*
 * Resumes a suspended LocationFinder.awaitTask: invokeSuspend saves the result, flags labelVal
 * with its sign bit and calls awaitTask again with null, 0L, null and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TimedFetchContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    var callback: Function1<*, *>? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return LocationFinder.awaitTask(null, 0L, null, this)
    }
}
