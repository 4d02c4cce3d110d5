/*
 * Resumes a suspended GeoTruthManager.process: invokeSuspend saves the resumed result, sets the
 * sign bit of labelVal and calls process again with only this continuation, returning its value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ProcessContinuation(
    val manager: GeoTruthManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    var cachedOwner: GeoTruthManager? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return manager.process(this)
    }
}
