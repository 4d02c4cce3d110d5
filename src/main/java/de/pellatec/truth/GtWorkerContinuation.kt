/*
 * Resumes GtWorker.doWork after a suspension: invokeSuspend records the incoming result, sets the
 * sign bit of labelVal, then starts doWork directly on this continuation without going through a
 * dispatcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import androidx.work.ListenableWorker
import de.pellatec.truth.components.work.GtWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GtWorkerContinuation(val worker: GtWorker, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var labelVal: Int = 0
    var result: Result<Any?> = Result.success(null)
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The bitwise or keeps the stored step: labelVal 3 becomes -2147483645, so the low bits
        // still read 3.
        this.labelVal = this.labelVal or Int.MIN_VALUE
        // resumes doWork with this continuation
        return worker::doWork.startCoroutineUninterceptedOrReturn(this as Continuation<ListenableWorker.Result>)
    }
}
