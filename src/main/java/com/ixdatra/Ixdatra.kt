package com.ixdatra

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixdatra.config.ConfigManager
import com.ixdatra.consent.ConsentManager
import com.ixdatra.consent.iab.IabConsentReader
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.internal.initialize as initializeCore
import com.ixdatra.lifecycle.ProcessLifecycle
import com.ixdatra.partners.ConsentPartnerAdapter
import com.ixdatra.partners.PartnerAdapter
import com.ixdatra.partners.PartnerRegistry
import com.ixdatra.ping.PingManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The SDK's entry point. initialize posts the device to the back end and takes its config;
 * start runs the partner adapters that are enabled and have the user's consent, and pings;
 * stop stops them. Consent changes start or stop the adapters while the SDK is started.
 */
@SuppressLint("StaticFieldLeak")
object Ixdatra {

    private const val VERSION_NAME = "2.3.0"
    private const val PREFS = "com.ixdatra"
    private const val KEY_DISABLED = "disabledAdapters"
    private const val KEY_BACKGROUND_LOCATION = "backgroundLocation"

    @Volatile
    private var context: Context? = null

    @Volatile
    internal var apiKey: String? = null
        private set

    @Volatile
    internal var debug: Boolean = false
        private set

    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Serializes the adapters' transitions. */
    private val adapterLock = Mutex()

    private val lock = Any()
    private var initializing = false
    private var initResult: Boolean? = null
    private val initCallbacks = mutableListOf<(Boolean) -> Unit>()
    private val consentListener = AtomicBoolean(false)

    private val started = AtomicBoolean(false)

    @JvmStatic
    val isStarted: Boolean
        get() = started.get()

    internal val isInitialized: Boolean
        get() = initResult == true

    @JvmStatic
    fun getVersionName(): String = VERSION_NAME

    @JvmStatic
    fun provideScope(): CoroutineScope = scope

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    internal fun getContext(): Context? = context

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Ids of the adapters in the build (works before initialize). */
    @JvmStatic
    fun getFoundAdapters(): Iterable<String> = PartnerRegistry.partners.map { it.getId() }

    /** A disabled adapter is never started (and is stopped if running). Kept across launches. */
    @JvmStatic
    fun disableAdapter(context: Context, id: String, disabled: Boolean) {
        val prefs = prefs(context)
        val ids = prefs.getStringSet(KEY_DISABLED, emptySet()).orEmpty().toMutableSet()
        if (disabled) ids.add(id) else ids.remove(id)
        prefs.edit().putStringSet(KEY_DISABLED, ids).apply()
        if (isStarted) updateAdapters(context.applicationContext)
    }

    internal fun isAdapterDisabled(context: Context, id: String): Boolean =
        id in prefs(context).getStringSet(KEY_DISABLED, emptySet()).orEmpty()

    @JvmStatic
    fun enableBackgroundLocation(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_BACKGROUND_LOCATION, enabled).apply()
    }

    @JvmStatic
    fun isBackgroundLocationEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_BACKGROUND_LOCATION, true)

    /**
     * Posts the device to the back end (config) and calls onResult on the main thread with true
     * when it answered with a config. A call while one runs waits for that one; a later call
     * fetches again.
     */
    @JvmStatic
    fun initialize(context: Context, apiKey: String, debug: Boolean, onResult: (Boolean) -> Unit) {
        initializeCore(context)
        this.apiKey = apiKey
        this.debug = debug
        ConfigManager.init(context)
        ProcessLifecycle.initialize(context)
        PingManager.init(context)
        IabConsentReader(context)
        if (consentListener.compareAndSet(false, true)) {
            ConsentManager.addListener { getContext()?.let(::updateAdapters) }
        }
        synchronized(lock) {
            initCallbacks.add(onResult)
            if (initializing) return
            initializing = true
            // A config fetched before stays in force while a new fetch runs.
            if (initResult != true) initResult = null
        }
        scope.launch {
            val ok = runCatching { ConfigManager.fetch(context.applicationContext) }
                .onFailure { IxdatraLog.e("Initialization failed", it) }
                .isSuccess
            finishInitialization(ok)
        }
    }

    private fun finishInitialization(ok: Boolean) {
        val callbacks = synchronized(lock) {
            initializing = false
            initResult = ok
            initCallbacks.toList().also { initCallbacks.clear() }
        }
        mainHandler.post { callbacks.forEach { it(ok) } }
    }

    /** Calls block with the result of initialization: at once when it is done, else when done. */
    @JvmStatic
    fun waitForInitialization(block: (Boolean) -> Unit) {
        val result = synchronized(lock) {
            if (initResult == null) {
                initCallbacks.add(block)
                return
            }
            initResult
        }
        block(result == true)
    }

    /**
     * Starts the adapters and pings; only after a successful initialize. Idempotent: a repeated
     * call brings the adapters to the state the disabled list and consent give.
     */
    @JvmStatic
    fun start(context: Context) {
        setContext(context)
        if (!isInitialized) return
        if (started.compareAndSet(false, true)) IxdatraLog.i("Starting")
        updateAdapters(context.applicationContext)
        PingManager.start(context.applicationContext)
    }

    /** Stops the adapters and pings; does nothing when not started (also before initialize). */
    @JvmStatic
    fun stop(context: Context) {
        if (!started.compareAndSet(true, false)) return
        IxdatraLog.i("Stopping")
        PingManager.stop(context.applicationContext)
        updateAdapters(context.applicationContext)
    }

    private fun shouldRun(context: Context, consent: ConsentData?, adapter: PartnerAdapter): Boolean {
        if (!isStarted || isAdapterDisabled(context, adapter.getId())) return false
        if (consent == null || !consent.canCollectPersonalData(context)) return false
        return adapter !is ConsentPartnerAdapter || consent.allows(adapter.consentConfig)
    }

    /** Brings each adapter to the state that the SDK's state, the disabled list and consent give. */
    private fun updateAdapters(context: Context) {
        scope.launch {
            adapterLock.withLock {
                val consent = ConsentManager.get(context)
                for (adapter in PartnerRegistry.partners) {
                    val run = shouldRun(context, consent, adapter)
                    IxdatraLog.d("${adapter.displayName}: ${if (run) "runs" else "stays off"}")
                    if (run) {
                        if (adapter.initialize(context, ConfigManager.extrasFor(adapter.getId()))) {
                            adapter.start(context)
                        }
                    } else if (adapter.isStarted) {
                        adapter.stop(context)
                    }
                }
            }
        }
    }

    object Consent {
        /** The user's choice as the app asked it; withdrawing it stops pings and adapters. */
        @JvmStatic
        fun set(context: Context, granted: Boolean) {
            ConsentManager.set(context, ConsentData.external(granted))
        }
    }
}
