/*
 * Initializes Telemetry at most once per process, with the application context, the package name,
 * the app prefix and the three service classes from this package. prepare is synchronized, so
 * NetcheckAdapter and InitializationProvider can both call it without initializing twice.
 */
package com.ixdatra.adapters.netcheck

import android.app.Application
import android.content.Context
import com.ixdatra.adapters.netcheck.services.MQservAct
import com.ixdatra.adapters.netcheck.services.MQservJob
import com.ixdatra.adapters.netcheck.services.MQservice
import de.lanremex.ActivityRecognitionService
import de.lanremex.NetcheckService
import de.lanremex.StartJobService
import de.lanremex.Telemetry

object NetcheckManager {
    private val SERVICE_JOB: Class<out StartJobService> get() = MQservJob::class.java
    private val SERVICE_ACTIVITY: Class<out ActivityRecognitionService> get() = MQservAct::class.java
    private val SERVICE_MAIN: Class<out NetcheckService> get() = MQservice::class.java

    var isPrepared: Boolean = false
        private set

    @Synchronized
    fun prepare(context: Context, appPrefix: String) {
        if (isPrepared) {
            return
        }

        Telemetry.init(
            context.applicationContext as Application,
            context.packageName,
            appPrefix,
            SERVICE_MAIN,
            SERVICE_ACTIVITY,
            SERVICE_JOB,
        )

        // Set only after Telemetry.init returns, so if init throws the flag stays false and a
        // later call tries again.
        isPrepared = true
    }
}
