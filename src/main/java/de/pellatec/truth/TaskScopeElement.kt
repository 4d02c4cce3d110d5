package de.pellatec.truth

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Carries the TaskScope in its coroutines' context. */
class TaskScopeElement(@JvmField val taskScope: TaskScope) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<TaskScopeElement>
}
