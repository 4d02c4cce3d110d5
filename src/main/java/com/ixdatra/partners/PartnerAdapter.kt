package com.ixdatra.partners

import android.content.Context
import com.ixdatra.IxdatraLog
import com.ixdatra.error.ErrorCollector
import com.ixdatra.models.Extras

/**
 * The shell of one partner SDK. Ixdatra drives it through initialize, start, stop and
 * clearUserData; an adapter overrides the on* hooks it needs. A hook that throws leaves the
 * adapter in its former state and is reported to the back end when the config enables it.
 */
abstract class PartnerAdapter(
    val name: String,
    val displayName: String,
    private val versionName: String,
) {
    @Volatile
    var isInitialized: Boolean = false
        private set

    @Volatile
    var isStarted: Boolean = false
        private set

    @Volatile
    var isStopped: Boolean = false
        private set

    fun getId(): String = name

    fun getVersion(): String = versionName

    /** The adapter's extras; empty when onExtras throws. */
    suspend fun getExtras(context: Context): Extras =
        runCatching { onExtras(context) }.getOrElse { Extras() }

    open suspend fun onExtras(context: Context): Extras = Extras()

    open suspend fun onInitialize(context: Context, extras: Extras) {}

    open suspend fun onStart(context: Context) {}

    open suspend fun onStop(context: Context) {}

    open suspend fun onClearUserData(context: Context) {}

    internal suspend fun initialize(context: Context, extras: Extras): Boolean {
        if (isInitialized) return true
        return runHook(context, "initialize") { onInitialize(context, extras) }
            .also { isInitialized = it }
    }

    internal suspend fun start(context: Context): Boolean {
        if (isStarted) return true
        val ok = runHook(context, "start") { onStart(context) }
        if (ok) {
            isStarted = true
            isStopped = false
        }
        return ok
    }

    internal suspend fun stop(context: Context): Boolean {
        if (!isStarted) return false
        val ok = runHook(context, "stop") { onStop(context) }
        if (ok) {
            isStarted = false
            isStopped = true
        }
        return ok
    }

    internal suspend fun clearUserData(context: Context): Boolean =
        runHook(context, "clear user data") { onClearUserData(context) }

    /** A failing hook is logged and reported to the back end (ErrorCollector). */
    private suspend fun runHook(context: Context, what: String, hook: suspend () -> Unit): Boolean {
        val failure = runCatching { hook() }.exceptionOrNull() ?: return true
        IxdatraLog.e("$displayName: $what failed", failure)
        ErrorCollector.report(context, this, failure)
        return false
    }

    override fun toString(): String = "$displayName ($name $versionName)"
}
