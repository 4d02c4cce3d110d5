/*
 * Restarts the app's background measurement after the boot-completed broadcast, either through the
 * classic service or as unique periodic WorkManager jobs chosen by the current settings. After the
 * jobs are scheduled, it first sets, or later advances, a stored schedule time and offset held in
 * DeviceInfo.AppConfig. Nothing happens when DeviceInfo reports the app as disabled, or for any
 * other broadcast action. onReceive is final, so subclasses cannot change this sequence.
 */
package de.lanremex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import de.garrotec.wrk.InternetAvailabilityWorker;
import de.garrotec.wrk.NCmqFileUploadWorker;
import de.garrotec.wrk.NCmqLatencyWorker;
import de.garrotec.wrk.NCmqSrvWrkr;
import de.garrotec.wrk.NCmqTlsLatencyWorker;
import de.garrotec.wrk.NCmqTracerouteWorker;

import java.util.Random;

public abstract class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "NCmqBoot";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (DeviceInfo.isEnabled()) {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                Log2.infoObject(TAG, "start service...");
                // Without WorkManager the service is started in boot mode, and none of the job or
                // schedule steps below run.
                if (!CellDataSource.useWorkManager) {
                    NetcheckService.startService(StartMode.START_BOOT);
                    return;
                }
                NetworkScanner.getInstance().runTasks();
                PeriodicWorkRequest request1 = NCmqSrvWrkr.d();
                // KEEP leaves an already scheduled job with the same unique name untouched, so
                // repeated boots do not reset its period; the same holds for the next two jobs.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("NCWork", ExistingPeriodicWorkPolicy.KEEP, request1);
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("NCmqInternetAvailabilityWorker", ExistingPeriodicWorkPolicy.KEEP, InternetAvailabilityWorker.d());
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("NCmqFileUploadWorker", ExistingPeriodicWorkPolicy.KEEP, NCmqFileUploadWorker.d());
                if (DeviceInfo.AppConfig.settings.latency.value) {
                    PeriodicWorkRequest request11 = NCmqLatencyWorker.d();
                    // REPLACE, unlike the other jobs, drops any existing latency job and schedules
                    // it again on every boot.
                    WorkManager.getInstance(org.osmdroid.tileprovider.modules.g.a_3).enqueueUniquePeriodicWork("NCLatencyWork", ExistingPeriodicWorkPolicy.REPLACE, request11);
                }
                if (DeviceInfo.AppConfig.settings.latencyTls.value) {
                    DeviceInfo.prepareTlsLatency();
                    PeriodicWorkRequest request12 = NCmqTlsLatencyWorker.d();
                    WorkManager.getInstance(org.osmdroid.tileprovider.modules.g.a_3).enqueueUniquePeriodicWork("NCmqTlsLatencyWorker", ExistingPeriodicWorkPolicy.KEEP, request12);
                } else {
                    // Turning TLS latency off cancels a job left from an earlier run; traceroute
                    // below has no such branch, so its job stays scheduled when its setting is
                    // off.
                    WorkManager.getInstance(org.osmdroid.tileprovider.modules.g.a_3).cancelUniqueWork("NCmqTlsLatencyWorker");
                }
                // The throughput job is cancelled on every boot, whatever the settings are.
                WorkManager.getInstance(org.osmdroid.tileprovider.modules.g.a_3).cancelUniqueWork("NCthroughputWork");
                if (DeviceInfo.AppConfig.settings.tracerouteEnabled.value) {
                    DeviceInfo.prepareTraceroute();
                    PeriodicWorkRequest request13 = NCmqTracerouteWorker.d();
                    WorkManager.getInstance(org.osmdroid.tileprovider.modules.g.a_3).enqueueUniquePeriodicWork("NCmqTracerouteWorker", ExistingPeriodicWorkPolicy.KEEP, request13);
                }
                long lastSchedulerUpdateTime = DeviceInfo.AppConfig.getScheduleTime();
                long currentTime = System.currentTimeMillis();
                if (DeviceInfo.AppConfig.isScheduleEnabled()) {
                    // Either extreme of long means no schedule time is set yet; only then is a
                    // first time drawn, and the method returns without touching the offset.
                    if (lastSchedulerUpdateTime == Long.MIN_VALUE || lastSchedulerUpdateTime == Long.MAX_VALUE) {
                        DeviceInfo AppConfig2 = DeviceInfo.AppConfig;
                        short days = AppConfig2.settings.scheduleSpreadDays.value;
                        // A spread of zero or less falls back to 28 days, while a delay of exactly
                        // 0 days is kept and only negative values fall back to 30.
                        if (days <= 0) {
                            days = 28;
                        }
                        long currentTime2 = System.currentTimeMillis();
                        short days2 = DeviceInfo.AppConfig.settings.scheduleDelayDays.value;
                        if (days2 < 0) {
                            days2 = 30;
                        }
                        // delay by the configured days plus a random number of hours within the spread
                        AppConfig2.setScheduleTime(new Random().nextInt(days * 24) * 3600000L + (days2 * 86400000L + currentTime2));
                        // With the defaults, the spread gives nextInt(672) whole hours, so the
                        // time lands between now plus 30 days and now plus 30 days and 671 hours;
                        // the moment of drawing is stored next.
                        DeviceInfo.AppConfig.setScheduleSetTime(System.currentTimeMillis());
                        return;
                    }
                    // Once the time plus the offset has passed, the offset grows by one
                    // scheduleInterval per boot, even when several intervals have gone by.
                    if (DeviceInfo.AppConfig.getScheduleOffset() + lastSchedulerUpdateTime < currentTime) {
                        DeviceInfo AppConfig3 = DeviceInfo.AppConfig;
                        long interval = AppConfig3.settings.scheduleInterval.value;
                        AppConfig3.setScheduleOffset(interval + DeviceInfo.AppConfig.getScheduleOffset());
                    }
                }
            }
        }
    }
}
