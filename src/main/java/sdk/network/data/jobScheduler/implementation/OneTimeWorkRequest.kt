package sdk.network.data.jobScheduler.implementation

import androidx.annotation.Keep

/**
 * Describes a task to be executed once after an optional [delayMillis] delay.
 *
 * @param workerClass The [Worker] implementation to invoke.
 * @param delayMillis Delay before the job runs in milliseconds. Zero means no delay.
 * @param tag Tag stored with the job and used to build its job id.
 */
@Keep
class OneTimeWorkRequest(
    val workerClass: Class<out Worker>,
    val delayMillis: Long = 0,
    val tag: String? = ""
)
