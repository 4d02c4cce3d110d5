/*
 * Turns the process-wide start and stop events of ProcessLifecycleOwner into foreground and
 * background callbacks for registered listeners, after first notifying ApiLifecycle with the
 * stored application context. initialize must run before any callbacks fire; listeners added
 * earlier are kept and are notified from then on. addListener can also report the current state at
 * once.
 */
package com.ixdatra.lifecycle

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixdatra.Ixdatra
import com.ixdatra.atomic.AtomicFlag
import com.ixdatra.lifecycle.api.ApiLifecycle
import java.util.concurrent.CopyOnWriteArraySet

@SuppressLint("StaticFieldLeak")
@Keep
object ProcessLifecycle {

    @Keep
    abstract class Listener {
        open fun onForeground() {}
        open fun onBackground() {}
    }

    /**
     * The copy-on-write set ignores duplicates and lets listeners add or remove themselves during
     * a callback without breaking iteration.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    private var context: Context? = null

    private val initialized = AtomicFlag()

    /**
     * Fetched on each access; isForeground reads it directly, so it does not depend on initialize.
     */
    private val lifecycle get() = ProcessLifecycleOwner.get().lifecycle

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) = Unit
        override fun onPause(owner: LifecycleOwner) = Unit
        override fun onCreate(owner: LifecycleOwner) = Unit
        override fun onDestroy(owner: LifecycleOwner) = Unit

        override fun onStart(owner: LifecycleOwner) {
            // context stays null until initialize; ApiLifecycle hears of the change before any
            // listener does.
            context?.let { ApiLifecycle.onStateChanged(it) }
            listeners.forEach { it.onForeground() }
        }

        override fun onStop(owner: LifecycleOwner) {
            context?.let { ApiLifecycle.onStateChanged(it) }
            listeners.forEach { it.onBackground() }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun addListener(listener: Listener, notifyCurrent: Boolean = false) {
        listeners.add(listener)

        // With notifyCurrent, the new listener gets exactly one callback that matches the current
        // state.
        if (!notifyCurrent) return

        when {
            isForeground -> listener.onForeground()
            else -> listener.onBackground()
        }
    }

    @JvmStatic
    val isForeground: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    internal fun initialize(context: Context) {
        if (!initialized.set()) return

        this.context = context.applicationContext

        // Deferred until Ixdatra finishes initializing; it receives the passed context, not the
        // stored application one.
        @Suppress("UNCHECKED_CAST")
        Ixdatra.waitForInitialization(ConsentLifecycleAction(0, context) as (Boolean) -> Unit)

        // Registered last, after context is set; LifecycleRegistry replays missed events, so
        // onStart fires at once if the process has already started.
        lifecycle.addObserver(lifecycleObserver)
    }

    /** The waitForInitialization callback (ConsentLifecycleAction kind 0): the state at initialization. */
    @JvmStatic
    fun initializeWithContext(context: Context, initialized: Boolean): Any = ApiLifecycle.onInitialized(context)
}
