package de.pellatec.truth.components.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.pellatec.truth.GeoTruthManager

/**
 * geotruth's periodic job: one GeoTruthManager.process run (locate, store, send, delete); a run
 * that could not send is retried.
 */
class GtWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result =
        if (GeoTruthManager.get(applicationContext).process()) Result.success() else Result.retry()
}
