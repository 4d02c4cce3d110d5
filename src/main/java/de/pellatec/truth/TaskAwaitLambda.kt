@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda that waits on task and returns its result from the second state.
 */
internal class TaskAwaitLambda(val task: Task<*>, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0

    override fun invoke(receiver: Any?, completion: Any?): Any? {
        // Each invocation builds a fresh instance, so label always starts at 0 for a new run.
        return (create(receiver, completion as Continuation<*>) as TaskAwaitLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                org.osmdroid.tileprovider.modules.t.R(result)
                // The label is advanced before the call, so a later resume lands in branch 1 and
                // not in branch 0 again.
                label = 1
                org.osmdroid.tileprovider.modules.g.d(task, null, this)
            }
            1 -> {
                org.osmdroid.tileprovider.modules.t.R(result)
                result.getOrNull()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Only task is copied across; the receiver value is not stored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return TaskAwaitLambda(task, completion as Continuation<Any?>) as Continuation<Unit>
    }
}
