/*
 * Owns a coroutine scope built from a supervisor job, the IO dispatcher and a TaskScopeElement
 * that refers back to this object. launch starts coroutines in that scope.
 */
package de.pellatec.truth;

import kotlinx.coroutines.CoroutineStart;

/*
 * Holds the coroutine scope used to launch background work.
 */
public final class TaskScope {
    public final kotlinx.coroutines.CoroutineDispatcher dispatcher;
    public final ConfigHolder store;
    public volatile kotlinx.coroutines.CoroutineScope scope;

    /**
     * Launches {@code block} as a new coroutine in this scope's context.
     */
    public static kotlinx.coroutines.Job launch(TaskScope taskScope, kotlin.jvm.functions.Function2 block) {
        CoroutineStart start = CoroutineStart.DEFAULT;
        // An empty context means the coroutine takes everything from the scope's context, and
        // DEFAULT schedules it at once.
        return kotlinx.coroutines.BuildersKt.launch(taskScope.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, start, block);
    }

    public TaskScope() {
        kotlinx.coroutines.CoroutineDispatcher selectedDispatcher = kotlinx.coroutines.Dispatchers.getIO();
        // Each TaskScope gets a new ConfigHolder instead of the shared INSTANCE.
        ConfigHolder holder = new ConfigHolder();
        // The dispatcher is assigned before the scope is built, because building the scope reads
        // this.dispatcher.
        this.dispatcher = selectedDispatcher;
        this.store = holder;
        // The supervisor job keeps a failing child from cancelling its siblings or the scope.
        this.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(
                kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(this.dispatcher).plus(new TaskScopeElement(this)));
    }

}
