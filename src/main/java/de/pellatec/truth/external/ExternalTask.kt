@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth.external

import de.pellatec.truth.GeoTruthManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A block (CoroutineScope) -> Unit that GeoTruthAdapter runs async on the manager of the context
 * it handed over (GeoTruthManager.appContext); does nothing without one.
 */
internal abstract class ExternalTask(arity: Int, completion: Continuation<Any?>?) :
    SuspendLambda(arity, completion), Function2<Any?, Any?, Any?> {

    var label = 0

    abstract fun copy(completion: Continuation<Any?>): ExternalTask

    abstract suspend fun run(manager: GeoTruthManager)

    override fun invoke(receiver: Any?, completion: Any?): Any? =
        (create(receiver, completion as Continuation<*>) as ExternalTask).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        copy(completion as Continuation<Any?>) as Continuation<Unit>

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        if (label == 1) return Unit
        val manager = GeoTruthManager.current() ?: return Unit
        label = 1
        val outcome = (suspend { run(manager) }).startCoroutineUninterceptedOrReturn(this as Continuation<Unit>)
        return if (outcome === COROUTINE_SUSPENDED) outcome else Unit
    }
}
