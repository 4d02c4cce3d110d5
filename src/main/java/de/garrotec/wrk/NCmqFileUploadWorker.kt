package de.garrotec.wrk

import android.content.Context
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import de.lanremex.NCmqFileUploadHandler
import de.lanremex.NCmqServerStatus
import java.util.concurrent.TimeUnit

class NCmqFileUploadWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
    override fun doWork(): Result {
        // Check if max attempt count is reached.
        if (runAttemptCount > 4) {
            // runAttemptCount starts at 0, so the work runs five times at most before it fails for
            // good.
            return Result.failure()
        }

        // Upload the pending files and map the server status to a work result.
        return when (val uploadStatus: NCmqServerStatus = NCmqFileUploadHandler.uploadFiles()) {
            NCmqServerStatus.SERVER_AVAILABLE -> Result.success()
            // Only an overloaded server leads to a retry; every other status ends the work as
            // failed.
            NCmqServerStatus.SERVER_OVERLOADED -> Result.retry()
            else -> Result.failure()
        }
    }

    companion object {
        /** The request BootReceiver enqueues: hourly while a network is connected. */
        @JvmStatic
        fun d(): PeriodicWorkRequest =
            PeriodicWorkRequest.Builder(NCmqFileUploadWorker::class.java, 1, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag("NCmqFileUploadWorker")
                .build()
    }
}
