/*
 * Polls for a WorkManager instance and publishes it in managerRef: each pass calls
 * WorkManager.getInstance with the retryDelayMillis context and stops once it succeeds, otherwise
 * waiting logger milliseconds. The label and the saved scope let the loop continue after each
 * delay resumes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import android.content.Context
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class WorkManagerInitializer(
    val managerRef: kotlin.jvm.internal.Ref.ObjectRef<WorkManager?>,
    val retryDelayMillis: Context,
    val logger: Long,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var label = 0
    var scope: Any? = null

    override fun invoke(receiver: Any?, completion: Any?): Any? {
        return (create(receiver, completion as Continuation<*>) as WorkManagerInitializer).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineScope: CoroutineScope
        val intrinsics: Any = COROUTINE_SUSPENDED

        when (label) {
            0 -> {
                result.getOrThrow()
                coroutineScope = scope as CoroutineScope
            }
            1 -> {
                coroutineScope = scope as CoroutineScope
                result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        // poll until WorkManager has been initialized
        while (coroutineScope.isActive) {
            // getInstance throws IllegalStateException while WorkManager is not initialized; that
            // case is stored as null and retried.
            managerRef.element = try {
                WorkManager.getInstance(retryDelayMillis)
            } catch (e: IllegalStateException) {
                null
            }
            if (managerRef.element != null) break

            // The scope is saved before suspending because the label 1 branch reads it back on
            // resume.
            scope = coroutineScope
            label = 1
            // For example, with logger 500 and WorkManager ready on the third pass, there are two
            // delays, about 1000 ms in total. With logger 0 or less, delay returns at once and the
            // passes repeat without pausing.
            if ((suspend { kotlinx.coroutines.delay(logger) }).startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === intrinsics) return intrinsics
        }
        // Reached on success or once the scope is no longer active, in which case
        // managerRef.element may still be null.
        return kotlin.Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val initializer = WorkManagerInitializer(managerRef, retryDelayMillis, logger, completion as Continuation<Any?>)
        initializer.scope = value
        return initializer as Continuation<Unit>
    }
}
