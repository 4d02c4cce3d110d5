/*
 * Schedules Worker tasks through Android's JobScheduler. enqueue and enqueueOneTime turn a request
 * into a JobInfo aimed at WorkerService and store the worker's class name and tag in the job's
 * extras. stopAll cancels the pending jobs aimed at that service. Job ids are hash codes built
 * from the tag, a periodic or one-time marker and the worker class name, so enqueuing the same tag
 * and class again reuses the id and JobScheduler replaces the earlier job. The object holds no
 * state between calls.
 */
package sdk.network.data.jobScheduler.implementation

import android.Manifest
import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.PersistableBundle

import androidx.annotation.Keep
import androidx.core.content.e

import de.lanremex.SystemHelpers
import de.lanremex.SystemServices

import sdk.network.platform.receivers.BootCompletedReceiver

@Keep
object WorkManagerLite {

    private const val TAG = "WorkManagerLite"

    // ─────────────────────────────────────────────────────────────────────────
    // Boot-start precondition checks
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns `true` if the package holds [Manifest.permission.RECEIVE_BOOT_COMPLETED].
     */
    private fun hasBootPermission(context: Context): Boolean {
        // The permission is checked by package name through the package manager, not for the
        // calling process, so the result reflects what this package was granted.
        val result = context.packageManager.checkPermission(
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            context.packageName
        )
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns `true` if [BootCompletedReceiver] is enabled or in its default state
     * in the package manager.
     */
    private fun isBootReceiverEnabled(context: Context): Boolean {
        val componentName = ComponentName(context, BootCompletedReceiver::class.java)
        val state = context.packageManager.getComponentEnabledSetting(componentName)
        // DEFAULT means no runtime override is set and the manifest's own enabled value applies;
        // it is accepted here without reading that value.
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
               state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
    }

    /**
     * Returns `true` if the APK is installed on the device's internal storage.
     */
    private fun isInstalledOnInternalStorage(context: Context): Boolean {
        // Flags 0 asks for no extra metadata, since only the flags bitfield is read.
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
        // FLAG_EXTERNAL_STORAGE is set when the app is installed on external storage
        return (appInfo.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0
    }

    /**
     * Returns `true` only when:
     * - [Manifest.permission.RECEIVE_BOOT_COMPLETED] is granted
     * - [BootCompletedReceiver] is not disabled
     * - The APK is on internal storage
     */
    fun canReceiveBoot(context: Context): Boolean =
        hasBootPermission(context) &&
        isBootReceiverEnabled(context) &&
        isInstalledOnInternalStorage(context)

    /**
     * The job is persisted, and schedule rejects a persisted job when the package lacks
     * RECEIVE_BOOT_COMPLETED, which is one of the conditions canReceiveBoot checks.
     */
    @SuppressLint("MissingPermission")
    fun enqueue(request: PeriodicWorkRequest, context: Context) {
        canReceiveBoot(context)

        // toString turns a null tag into the text "null", so a null tag and the tag "null" produce
        // the same job id.
        val tag = request.tag.toString()
        // For example, tag "sync" and class com.x.SyncWorker hash
        // "sync_periodic_com.x.SyncWorker". The marker keeps this id apart from the one-time id
        // for the same tag and class, though two different strings can still share a 32-bit hash.
        val jobId = "${tag}_periodic_${request.workerClass.name}".hashCode()
        val componentName = ComponentName(context, WorkerService::class.java)

        // The cast throws ClassCastException if the helper returns anything other than a
        // JobScheduler.
        val scheduler = SystemServices.getJobScheduler(context) as JobScheduler

        val extras = PersistableBundle().apply {
            putString("worker_class", request.workerClass.name)
            e.v(this) // isPeriodic = true
            putString("job_tag", tag)
        }

        // JobInfo raises an interval below 15 minutes, and a flex below the platform minimum, up
        // to those limits, so smaller values run less often than requested.
        var jobInfoBuilder = JobInfo.Builder(jobId, componentName)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPersisted(true)
            .setPeriodic(request.repeatIntervalMillis, request.flexMillis)

        // Each helper's return value is reassigned, so whatever builder it hands back is the one
        // that gets built.
        jobInfoBuilder = SystemHelpers.requireBatteryNotLow(jobInfoBuilder)
        jobInfoBuilder = SystemHelpers.requireStorageNotLow(jobInfoBuilder)

        val jobInfo = jobInfoBuilder
            .setExtras(extras)
            .build()

        scheduler.schedule(jobInfo)
    }

    /**
     * The job is not persisted, so it needs no boot permission and is dropped if the device
     * reboots before it runs.
     */
    fun enqueueOneTime(request: OneTimeWorkRequest, context: Context) {
        val tag = request.tag.toString()
        val jobId = "${tag}_oneTime_${request.workerClass.name}".hashCode()
        val componentName = ComponentName(context, WorkerService::class.java)

        val scheduler = SystemServices.getJobScheduler(context) as JobScheduler

        val extras = PersistableBundle().apply {
            putString("worker_class", request.workerClass.name)
            e.l(this) // isPeriodic = false
            putString("job_tag", tag)
        }

        var jobInfoBuilder = JobInfo.Builder(jobId, componentName)

        // A zero or negative delay adds no timing constraint. A delay of 5000 gives a run window
        // from 5000 to 6000 ms after scheduling.
        if (request.delayMillis > 0) {
            jobInfoBuilder.setMinimumLatency(request.delayMillis)
            jobInfoBuilder.setOverrideDeadline(request.delayMillis + 1000)
        }

        jobInfoBuilder = jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPersisted(false)

        jobInfoBuilder = SystemHelpers.requireBatteryNotLow(jobInfoBuilder)
        jobInfoBuilder = SystemHelpers.requireStorageNotLow(jobInfoBuilder)

        val jobInfo = jobInfoBuilder
            .setExtras(extras)
            .build()

        scheduler.schedule(jobInfo)
    }

    fun stopAll(context: Context) {
        // Only the jobs enqueued here (run by WorkerService) are cancelled; other components'
        // jobs of this package, such as WorkManager's, stay scheduled.
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // ComponentName equality compares package and class, so only jobs for this exact service
        // match.
        val service = ComponentName(context, WorkerService::class.java)
        scheduler.allPendingJobs.filter { it.service == service }.forEach { scheduler.cancel(it.id) }
    }
}
