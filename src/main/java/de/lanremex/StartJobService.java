package de.lanremex;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Job that starts the service when it is enabled and no control thread runs.
 */
public abstract class StartJobService extends JobService {

    private static final String TAG = "NCmqSrvJob";

    public StartJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log2.infoObject(TAG, "onStartJob()");
        final DeviceInfo appConfig = DeviceInfo.AppConfig;
        // Starts only when a config exists, it is enabled and no control thread is set, so a
        // running session is not started twice.
        if (appConfig != null && appConfig.isEnabled() && appConfig.controlThread == null) {
            Log2.infoObject(TAG, "start service");
            NetcheckService.startService(StartMode.START_SIMPLE);
        }

        // false tells the scheduler the job is done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log2.infoObject(TAG, "onStopJob()");
        // true asks the scheduler to reschedule the stopped job.
        return true;
    }
}
