/*
 * Resumes a suspended GeoTruthManager.awaitWorkManager: invokeSuspend keeps the incoming result,
 * flags labelVal with its sign bit and re-enters awaitWorkManager with null, 0L, 0L and this
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ModuleLoadContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    var holder: kotlin.jvm.internal.Ref.ObjectRef<*>? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelVal = this.labelVal or Int.MIN_VALUE
        return GeoTruthManager.awaitWorkManager(null, 0L, 0L, this)
    }
}
