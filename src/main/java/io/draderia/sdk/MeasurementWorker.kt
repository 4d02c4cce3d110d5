package io.draderia.sdk

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The scheduled measurement run. It runs on the IO dispatcher: the speed test's workers block
 * their threads, so they need a pool rather than one event loop.
 */
internal class MeasurementWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val id = runBlocking(Dispatchers.IO) { MeasurementRun.run(applicationContext) }
        DraderiaLog.d("MeasurementWorker: run finished (measurement=$id)")
        return Result.success()
    }
}
