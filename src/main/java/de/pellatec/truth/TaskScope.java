package de.pellatec.truth;

import de.lanremex.SupportUtils;

import kotlinx.coroutines.CoroutineStart;

/*
 * Holds the coroutine scope used to launch background work.
 */
public final class TaskScope {
    public final kotlinx.coroutines.y dispatcher;
    public final ConfigHolder store;
    /**
     * This is volatile so that a scope written on one thread is seen by threads calling launch.
     */
    public volatile kotlinx.coroutines.internal.c scope;

    /**
     * Launches {@code block} as a new coroutine in this scope's context.
     */
    public static kotlinx.coroutines.t0 launch(TaskScope taskScope, kotlin.jvm.functions.p block) {
        // DEFAULT schedules the coroutine right away on the scope's dispatcher, with no lazy
        // start.
        CoroutineStart start = CoroutineStart.DEFAULT;
        kotlin.coroutines.k context = kotlinx.coroutines.v.b(taskScope.scope, kotlin.coroutines.l.a);
        CoroutineStart defaultStart = CoroutineStart.DEFAULT;
        kotlinx.coroutines.t0 coroutine = new kotlinx.coroutines.t0(context, true);
        coroutine.b0(start, coroutine, block);
        return coroutine;
    }

    public TaskScope() {
        kotlinx.coroutines.scheduling.f scheduler = kotlinx.coroutines.N.a;
        kotlinx.coroutines.scheduling.e selectedDispatcher = kotlinx.coroutines.scheduling.e.c;
        // Each TaskScope gets its own ConfigHolder, not ConfigHolder.INSTANCE.
        ConfigHolder holder = new ConfigHolder();
        this.dispatcher = selectedDispatcher;
        this.store = holder;
        // TaskScopeElement carries this TaskScope inside the scope's context.
        this.scope = kotlinx.coroutines.D.a(
                SupportUtils.plusContext(new kotlinx.coroutines.v0(), this.dispatcher).plus(new TaskScopeElement(this)));
    }

}
