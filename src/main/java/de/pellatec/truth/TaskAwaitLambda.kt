/*
 * Suspends until a Play services Task completes and returns its result, with label telling the
 * first run apart from the resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import com.google.android.gms.tasks.Task
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.tasks.await
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class TaskAwaitLambda(val task: Task<*>, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0

    /**
     * The receiver is ignored; create builds a fresh instance around the same task, starting at
     * label 0.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        return (create(receiver, completion as Continuation<*>) as TaskAwaitLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                result.getOrThrow()
                // Label 1 is set before awaiting, so a resume after the task finishes takes the
                // result branch; if await does not suspend, its value is returned directly.
                label = 1
                (suspend { task.await() }).startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
            }
            // A failed or cancelled task arrives as a failure result, and getOrThrow rethrows it.
            1 -> {
                result.getOrThrow()
                result.getOrNull()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return TaskAwaitLambda(task, completion as Continuation<Any?>) as Continuation<Unit>
    }
}
