/*
 * Turns periodic pinging on and off by driving PingWorker from consent, config and app-foreground
 * events. init stores the application context and hooks consent changes through
 * ConsentLifecycleAction. start launches the worker only when the SDK is started, the config
 * enables pings and consent allows personal data, then listens for foreground transitions. Each
 * foreground event launches a forced ping once the configured interval has passed since the last
 * run. stop removes that listener and stops the worker.
 */
package com.ixdatra.ping

import android.annotation.SuppressLint
import android.content.Context
import com.ixdatra.Ixdatra
import com.ixdatra.IxdatraLog
import com.ixdatra.atomic.AtomicFlag
import com.ixdatra.config.ConfigManager
import com.ixdatra.consent.ConsentManager
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.lifecycle.ConsentLifecycleAction
import com.ixdatra.lifecycle.ProcessLifecycle
import com.ixdatra.ping.models.PingConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

@SuppressLint("StaticFieldLeak")
internal object PingManager {

    /**
     * Created on first use; coroutines launched here run on the main dispatcher, so PingWorker is
     * started and stopped from the main thread.
     */
    private val scope by lazy {
        MainScope()
    }

    /**
     * 720 minutes, used when the config gives no interval.
     */
    private val defaultIntervalMinutes = TimeUnit.HOURS.toMinutes(12L)

    /**
     * Set by init; the foreground listener does nothing while it is null.
     */
    private var context: Context? = null

    private val startedFlag = AtomicFlag()

    private val runningFlag = AtomicFlag()

    fun init(applicationContext: Context) {
        // Returns early when set() yields false, so a later init call does not add another consent
        // listener.
        if (!startedFlag.set()) return
        context = applicationContext.applicationContext
        ConsentManager.addListener {
            ConsentLifecycleAction(1, applicationContext).invoke(it)
        }
    }
    fun start(activityContext: Context) {
        // The gate checks, in order, that the SDK is started, the config enables pings and consent
        // allows collection; failing any leaves the worker and listeners untouched.
        if (!canCollectData(activityContext)) return
        // A second start while running returns here until stop resets the flag.
        if (!runningFlag.set()) return

        //Must run if it has been the full interval since the last ping.
        val forceImmediate = runningFlag.isSet()
            && ProcessLifecycle.isForeground
            && PingWorker.timeSinceLastRun() >= intervalMillis
        IxdatraLog.v("Starting ping worker (force = $forceImmediate)")
        launchPing(activityContext, forceImmediate)
        // Added after the first launch so that later foreground events can force a ping.
        ProcessLifecycle.addListener(foregroundListener)
    }

    fun stop(activityContext: Context) {
        IxdatraLog.v("Stopping ping worker")
        ProcessLifecycle.removeListener(foregroundListener)
        scope.launch {
            PingWorker.stop(activityContext)
        }
        // The flag is reset without waiting for PingWorker.stop to finish.
        runningFlag.reset()
    }

    private fun canCollectData(activityContext: Context) = Ixdatra.isStarted && isPingEnabled()
        && ConsentManager.canCollectPersonalData(activityContext)

    /**
     * Enabling still passes through start's checks, so it may do nothing.
     */
    fun setEnabled(activityContext: Context, enabled: Boolean) {
        if (enabled) {
            start(activityContext)
        } else {
            stop(activityContext)
        }
    }

    private fun handleConsent(activityContext: Context, consent: ConsentData) {
        // Granting consent runs start, which also needs Ixdatra.isStarted and a config with
        // enabled set to true.
        setEnabled(activityContext, consent.canCollectPersonalData(activityContext))
    }

    //Only run pings if enabled is set to true in the config
    private fun isPingEnabled() = loadConfig()?.enabled == true

    private val foregroundListener = object: ProcessLifecycle.Listener() {
        override fun onForeground() {
            context?.let { appContext ->
                if (shouldRunNow()) {
                    launchPing(appContext, true)
                }
            }
        }
    }

    private fun launchPing(activityContext: Context, forceImmediate: Boolean)
        = scope.launch {
            // The interval is reread from config on each launch: an interval of 30 gives 1,800,000
            // ms, and no interval gives 43,200,000 ms.
            PingWorker.start(activityContext, intervalMillis, forceImmediate)
    }

    //Convert the configured interval in minutes to milliseconds
    private val intervalMillis
        get() = TimeUnit.MINUTES.toMillis(intervalMinutes)

    //How often to ping, or a default of 12 hours.
    private val intervalMinutes
        get() = loadConfig()?.interval ?: defaultIntervalMinutes

    //Force an immediate run if the config interval has been passed by
    private fun shouldRunNow() = runningFlag.isSet()
        && ProcessLifecycle.isForeground
        && PingWorker.timeSinceLastRun() >= intervalMillis

    //Load config through config module
    private fun loadConfig(): PingConfig? {
        // Null when no config is loaded or it has no ping section, which disables pings and falls
        // back to the default interval.
        return ConfigManager.getConfig()?.ping
    }

    /** The consent listener (ConsentLifecycleAction kind 1). */
    @JvmStatic
    fun onConsentChanged(activityContext: Context, consent: ConsentData): Any = handleConsent(activityContext, consent)
}
