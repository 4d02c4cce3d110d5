/*
 * Handles the scheduled broadcast by initializing the TeltaTix SDK if needed, stopping when
 * reporting is off, booking the next run and storing this run's time. When scheduling is enabled
 * and the intent carries request code 111, it also starts a manual Wi-Fi scan, throttled by the
 * last scan time and a configured spread.
 */
package com.teltatix.sdk.scheduling;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import scheduler.SchedulingHelper;

import com.teltatix.sdk.TeltaTix;
import com.teltatix.sdk.SdkSettings;
import com.teltatix.sdk.preferences.PreferenceStore;
import com.teltatix.sdk.util.Logger;
import com.teltatix.sdk.util.WakefulBroadcastReceiver;

import reporting.ErrorReporter;
import collection.StatusReporter;
import collection.WifiScanLauncher;

public class ScheduledTaskReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent pendingIntent) {
        Logger.trace(this, "onReceive");
        // A null intent cannot carry a request code, so the method reports status 6102 and stops
        // before any scheduling.
        if (pendingIntent == null) {
            StatusReporter.report(context, 6102);
            Logger.warn(context, "ScheduledTaskReceiver - Intent is null");
            return;
        }

        // Load and initialize TeltaTix, then check if reporting is enabled
        if (!TeltaTix.initialized) {
            TeltaTix.initialize(context);
        }
        if (!TeltaTix.isReportingEnabled()) {
            // Returning here skips scheduleNext, so this receiver books no further run while
            // reporting is off.
            return;
        }

        // Rescheduling comes before the scheduling-enabled check, so the next run is booked even
        // when collection is skipped.
        SchedulingHelper.scheduleNext(context);

        // Update the last run time
        PreferenceStore.SchedulingPreferences.setLastRunTime(context, SystemClock.elapsedRealtime());

        // Ensure scheduling is enabled before collecting data.
        boolean isSchedulingEnabled = PreferenceStore.SchedulingPreferences.isSchedulingEnabled(context);
        // Disabled scheduling is only logged and reported; the method goes on, and the condition
        // below keeps the scan from running.
        if (!isSchedulingEnabled) {
            Logger.info(context, "SchedulingHelper - Scheduling is disabled");
            StatusReporter.report(context, 6101);
        }

        // An intent without the extra reads as 0, so it never starts a scan.
        if (isSchedulingEnabled && pendingIntent.getIntExtra("request_code", 0) == 111) {
            Logger.trace(this, "Start DataCollectingService");
            Logger.trace(context, "ScheduledTaskReceiver - Starting data collecting service");

            try {
                long wifiLastScanTime = PreferenceStore.WifiScanPreferences.getLastScanTime(context);
                long spreadSchedule = SdkSettings.getFrequencyStartingWifiScan(context);

                // Example: a last scan at 1,000,000 ms with a spread of 600,000 ms starts a scan
                // only once the wall clock passes 1,600,000 ms.
                if (System.currentTimeMillis() > (wifiLastScanTime + spreadSchedule)) {
                    Logger.trace(this, "Start DataCollectingService - manual wifi scan");
                    WifiScanLauncher.startScan(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }
}
