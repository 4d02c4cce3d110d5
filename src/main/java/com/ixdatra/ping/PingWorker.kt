package com.ixdatra.ping

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ixdatra.Ixdatra
import com.ixdatra.IxdatraLog
import com.ixdatra.api.getService
import com.ixdatra.api.requests.DeviceRequest
import com.ixdatra.work.extensions.getWorkManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Posts record/ping and notes the time of the run (PingRunTimeStore). Runs periodically on the
 * config's interval, and at once when forced.
 */
class PingWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result = runCatching {
        runBlocking {
            getService().recordPing(DeviceRequest.create(applicationContext)).requireData()
        }
        PingRunTimeStore.setLastRunTime(applicationContext)
    }.fold(
        onSuccess = { Result.success() },
        onFailure = {
            IxdatraLog.w("Ping failed", it)
            Result.retry()
        },
    )

    companion object {
        private const val PERIODIC_WORK = "ixdatra-ping"
        private const val IMMEDIATE_WORK = "ixdatra-ping-now"

        fun start(context: Context, intervalMs: Long, force: Boolean) {
            val workManager = getWorkManager(context) ?: return
            val periodic = PeriodicWorkRequest.Builder(PingWorker::class.java, intervalMs, TimeUnit.MILLISECONDS)
                .setInitialDelay(intervalMs, TimeUnit.MILLISECONDS)
                .build()
            workManager.enqueueUniquePeriodicWork(PERIODIC_WORK, ExistingPeriodicWorkPolicy.REPLACE, periodic)
            if (force) {
                workManager.enqueueUniqueWork(
                    IMMEDIATE_WORK, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(PingWorker::class.java)
                )
            }
        }

        fun stop(context: Context) {
            val workManager = getWorkManager(context) ?: return
            workManager.cancelUniqueWork(PERIODIC_WORK)
            workManager.cancelUniqueWork(IMMEDIATE_WORK)
        }

        /** Milliseconds since the last ping; Long.MAX_VALUE when none ran yet. */
        fun timeSinceLastRun(): Long =
            Ixdatra.getContext()?.let { PingRunTimeStore.getTimeSinceLastRun(it) } ?: Long.MAX_VALUE
    }
}
