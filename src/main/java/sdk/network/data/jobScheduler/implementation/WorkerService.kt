/*
 * Runs the jobs scheduled by WorkManagerLite. onStartJob reads the worker class name from the job
 * extras, builds the worker by reflection with the application context, and runs doWork on an IO
 * coroutine, calling jobFinished without a reschedule when the work returns or throws. Each
 * coroutine is stored by job id so onStopJob can cancel it, and all of them are children of
 * serviceJob, which onDestroy cancels.
 */
package sdk.network.data.jobScheduler.implementation

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context

import androidx.annotation.Keep

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Collections

@Keep
class WorkerService : JobService() {
    internal val TAG = "WorkerService"

    /**
     * As the parent of every launched coroutine, cancelling this stops all running workers at
     * once.
     */
    private val serviceJob: CompletableJob = Job()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(serviceJob))
    /**
     * The key is nullable because params?.jobId is nullable. A later job with the same id
     * overwrites the earlier entry.
     */
    private val jobs: MutableMap<Int?, Job> = Collections.synchronizedMap(HashMap<Int?, Job>())

    override fun onDestroy() {
        super.onDestroy()
        serviceJob.cancel(null)
    }

    /**
     * Returning true tells JobScheduler the work continues until jobFinished. Returning false
     * means nothing runs: missing extras, an unknown class, no matching constructor, or a failed
     * construction.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        val extras = params?.extras ?: return false
        val workerClassName = extras.getString("worker_class") ?: return false
        val isPeriodic = androidx.core.content.e.z(extras)
        extras.getString("job_tag", "")

        return try {
            // A ClassNotFoundException is caught below, and the method then returns false.
            val workerClass = Class.forName(workerClassName)
            // Worker implementations are created through their single-argument Context constructor
            val constructor = workerClass.constructors.find { ctor ->
                ctor.parameterTypes.size == 1 && ctor.parameterTypes[0].isAssignableFrom(Context::class.java)
            } ?: throw NoSuchMethodException("No Context constructor for $workerClassName")
            // Exceptions thrown inside the constructor arrive wrapped in
            // InvocationTargetException, and a class that is not a Worker throws
            // ClassCastException. Both are caught below, and the method returns false.
            val worker = constructor.newInstance(applicationContext) as Worker

            if (isPeriodic) {
                jobs[params?.jobId] = scope.launch(
                    block = {
                        val result = try {
                            worker.doWork()
                        } catch (e: Exception) {
                            // With wantsReschedule false, JobScheduler does not retry a run that
                            // threw.
                            jobFinished(params, false)
                            return@launch
                        }

                        when (result) {
                            is Worker.Result.Success -> {
                            }
                            is Worker.Result.Failure -> {
                            }
                        }

                        jobFinished(params, false)
                    }
                )
                true
            } else {
                jobs[params?.jobId] = scope.launch(
                    block = {
                        val result = try {
                            worker.doWork()
                        } catch (e: Exception) {
                            jobFinished(params, false)
                            return@launch
                        }

                        when (result) {
                            is Worker.Result.Success -> {
                            }
                            is Worker.Result.Failure -> {
                            }
                        }

                        jobFinished(params, false)
                    }
                )
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // The coroutine is cancelled, and returning true asks JobScheduler to reschedule the
        // interrupted job.
        jobs.remove(params?.jobId)?.cancel(null)
        return true
    }

    override fun onNetworkChanged(params: JobParameters) {
    }
}
