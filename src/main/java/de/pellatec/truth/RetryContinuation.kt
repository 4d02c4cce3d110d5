/*
 * Resumes a suspended GeoTruthManager.retry: invokeSuspend saves the result, flags labelVal with
 * its sign bit and calls retry again with 0L and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RetryContinuation(
    val manager: GeoTruthManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return manager.retry(0L, this)
    }
}
