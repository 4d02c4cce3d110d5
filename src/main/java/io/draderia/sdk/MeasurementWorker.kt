package io.draderia.sdk

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.runBlocking

/** The scheduled measurement run, on WorkManager's background thread. */
internal class MeasurementWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val id = runBlocking { MeasurementRun.run(applicationContext) }
        DraderiaLog.d("MeasurementWorker: run finished (measurement=$id)")
        return Result.success()
    }
}
