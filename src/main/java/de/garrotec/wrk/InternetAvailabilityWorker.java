package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import de.lanremex.DeviceInfo;
import de.lanremex.InternetCheckTask;

/**
 * The periodic internet availability check: each run starts InternetCheckTask with this worker as
 * its callback; the task's result triggers an INTERNET_AVAILABILITY session.
 */
public final class InternetAvailabilityWorker extends Worker {

    public InternetAvailabilityWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The request to enqueue: every 15 minutes, the shortest period WorkManager allows. */
    public static PeriodicWorkRequest d() {
        return new PeriodicWorkRequest.Builder(InternetAvailabilityWorker.class, 15, TimeUnit.MINUTES)
                .addTag("NCmqInternetAvailabilityWorker")
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!DeviceInfo.isEnabled()) {
            return Result.success();
        }
        InternetCheckTask task = new InternetCheckTask();
        task.callback = this;
        task.execute();
        return Result.success();
    }
}
