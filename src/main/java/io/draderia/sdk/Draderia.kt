package io.draderia.sdk

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * The SDK's entry point: initialize once, then start and stop the periodic measurement run.
 */
@SuppressLint("StaticFieldLeak")
object Draderia {
    internal const val WORK_NAME = "draderia_measurement"
    private const val PREFS_NAME = "io.draderia.sdk"
    private const val INTERVAL_MINUTES = 15L

    @Volatile
    private var context: Context? = null

    /** Reports through [callback] whether the SDK is ready; it runs in the app's main process only. */
    fun initialize(context: Context, callback: (Boolean) -> Unit) {
        val ready = runCatching {
            val app = context.applicationContext
            val process = (app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }
            check(process?.isMainProcess(app) != false) { "not the main process: ${process?.processName}" }
            AppLifecycle.register()
            TelephonyDisplayTracker.register(app)
            this.context = app
            DraderiaLog.d("Draderia ${BuildInfo.VERSION} initialized")
        }.onFailure { DraderiaLog.w("Draderia: initialization failed", it) }.isSuccess
        callback(ready)
    }

    /** Schedules the measurement run every 15 minutes while a network is connected. */
    fun start() {
        val app = context ?: return DraderiaLog.w("Draderia: start before initialize")
        val request = PeriodicWorkRequest.Builder(MeasurementWorker::class.java, INTERVAL_MINUTES, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun stop() {
        val app = context ?: return
        WorkManager.getInstance(app).cancelUniqueWork(WORK_NAME)
    }

    /** Wipes the SDK's store: last run time and installation id. */
    fun clearData() {
        val app = context ?: return
        app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
