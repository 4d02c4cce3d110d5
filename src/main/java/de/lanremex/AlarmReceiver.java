/*
 * Schedules a repeating alarm that starts the configured service class, and on each received
 * broadcast starts NetcheckService in START_OREO_JOB mode. startAlarm does nothing unless
 * DeviceInfo is active, CellDataSource is not disabled, a target exists and a service class is
 * configured. The AlarmManager is fetched once and kept in a shared static field. The two helpers
 * pass a one-hour or a ten-second interval.
 */
package de.lanremex;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarm scheduler.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

  /** Log tag. */
  private static final String TAG = "NCmqAlarm";

  /** Automatic restart interval (one hour). */
  private static final long TM_ALARM_AUTO_RESTART = 3600000L;

  /** Restart delay after exit (ten seconds). */
  private static final long TM_ALARM_EXIT_RESTART = 10000L;

  /**
   * Schedules a repeating service start.
   *
   * @param tDelay Delay and repeat interval in ms
   */
  public static void startAlarm(final long tDelay) {
    if (DeviceInfo.isActive() && !CellDataSource.IS_DISABLED) {
      final DeviceInfo info = DeviceInfo.instance;
      final Class service = (Class) info.config.serviceClass;

      if (info.hasTarget() && service != null) {
        // The delay is logged in whole seconds, so 10000 ms shows as "restart in 10s".
        Log2.debugFormat(TAG, "restart in %ds", tDelay / 1_000L);

        final Application context = org.osmdroid.tileprovider.modules.g.a_3;

        // The AlarmManager is looked up only while the cached field is empty and a context exists;
        // later calls reuse it.
        if (org.osmdroid.tileprovider.modules.g.h_2 == null && context != null) {
          org.osmdroid.tileprovider.modules.g.h_2 =
              (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        final AlarmManager mgr = org.osmdroid.tileprovider.modules.g.h_2;

        if (context != null && mgr != null) {
          final Intent intent = new Intent(context, service);
          final PendingIntent operation;

          // The flag decides whether the alarm starts the service as a foreground service or as a
          // plain service.
          if (CellDataSource.USE_PENDING_INTENT_HELPER) {
            operation = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          } else {
            operation =
                PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          }

          // RTC uses wall-clock time. The first start is at now + tDelay and repeats every tDelay,
          // so the exit restart also repeats every ten seconds. FLAG_CANCEL_CURRENT with request
          // code 0 replaces an earlier schedule for the same intent instead of adding a second
          // one.
          mgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + tDelay, tDelay, operation);
        } else {
          Log2.logError(TAG, "Context=null!");
        }
      }
    }
  }

  /**
   * Schedules a service restart every hour.
   */
  public static void startAlarmRestartAuto() {
    AlarmReceiver.startAlarm(TM_ALARM_AUTO_RESTART);
  }

  /**
   * Schedules a service restart after ten seconds.
   */
  public static void startAlarmRestartExit() {
    AlarmReceiver.startAlarm(TM_ALARM_EXIT_RESTART);
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    if (!CellDataSource.IS_DISABLED) {
      final String action = intent.getAction();

      Log2.debugFormat(AlarmReceiver.TAG, "onReceive(): %s", action);

      // Broadcasts without an action are logged but start nothing.
      if (DeviceInfo.isActive() && action != null) {
        NetcheckService.startService(StartMode.START_OREO_JOB);
      }
    }
  }
}
