package sdk.network.data.jobScheduler.implementation

import androidx.annotation.Keep

/**
 * Describes a periodic task to be scheduled with [JobScheduler].
 *
 * @param workerClass The [Worker] implementation to invoke.
 * @param repeatIntervalMillis How often the job should repeat, in milliseconds.
 * @param flexMillis Flex window within which the job may run, in milliseconds.
 * @param tag Tag stored with the job and used to build its job id.
 */
@Keep
class PeriodicWorkRequest(
    val workerClass: Class<out Worker>,
    val repeatIntervalMillis: Long,
    val flexMillis: Long,
    val tag: String? = ""
)
