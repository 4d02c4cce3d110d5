package de.lanremex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;


import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base for the monitoring service. The static part starts and stops the subclass named in
 * DeviceInfo; the instance part handles start commands by mode.
 */
public abstract class NetcheckService extends Service {

    // -- static part

    /**
     * Service starten
     */
    public static void startService(final StartMode mode) {
        if (DeviceInfo.isActive()) {
            final Class<NetcheckService> clz = (Class<NetcheckService>) DeviceInfo.instance.components.serviceClass;
            if (null != clz) {
                final Application ctx = org.osmdroid.tileprovider.modules.g.a_3;
                final Intent clientIntent = new Intent(ctx, clz);
                clientIntent.setAction(mode.name());
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    ctx.startService(clientIntent);
                } else {
                    // From Oreo on, a second start request is dropped while one is still pending.
                    // Only showForegroundNotification clears the flag. Below Oreo the flag is
                    // never set.
                    if (!_sFlgIsStarting) {
                        _sFlgIsStarting = true;
                        ctx.startForegroundService(clientIntent);
                    }
                }
            }
        }
    }

    /**
     * Service stoppen
     */
    public static void stopService(StartMode mode) {
        // Checks only that the instance exists, not isActive, so a configured service can be
        // stopped even when inactive.
        final DeviceInfo cfg = DeviceInfo.instance;
        if (cfg != null) {
            final Class<NetcheckService> clz = (Class<NetcheckService>) cfg.components.serviceClass;
            if (null != clz) {
                final Context ctx = org.osmdroid.tileprovider.modules.g.a_3;
                final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                final Intent clientIntent = new Intent(ctx, clz);
                // The notification is cancelled before the stop request is sent.
                nm.cancel(NOTIFICATION_ID);
                ctx.stopService(clientIntent);
            }
        }
    }

    // --
    public static boolean isServiceStarting() {
        if (!_sFlgIsStarting) {
            return false;
        }
        // Logged as an error on every call that finds a start pending.
        Log2.logError(TAG, "service is starting...");
        return true;
    }

    // --

    private static final String TAG = "NCmqSrvMgr";
    private final static int NOTIFICATION_ID = 1693010970;
    private static final String TITLE = "Netcheck Data";
    private static boolean _sFlgIsStarting;

    // --

    private final ThreadPoolExecutor _mMscStart1 = new ThreadPoolExecutor(1, 1, 60000L, java.util.concurrent.TimeUnit.MILLISECONDS, new java.util.concurrent.LinkedBlockingQueue<>(1), new java.util.concurrent.ThreadPoolExecutor.DiscardPolicy());
    private final ThreadPoolExecutor _mNioStart1 = new ThreadPoolExecutor(1, 1, 60000L, java.util.concurrent.TimeUnit.MILLISECONDS, new java.util.concurrent.LinkedBlockingQueue<>(1), new java.util.concurrent.ThreadPoolExecutor.DiscardPolicy());
    private final Runnable _mRunStopSimple100ms = new StopServiceTask();
    private final Runnable _mRunStopJobOreo1s = new androidx.activity.k(29, this);
    private final Runnable _mNioRun = new com.obrazo.sdk.workers.g(3);
    private final Runnable _mMscRun = new com.obrazo.sdk.workers.g(4);

    // -- local part

    public final void scheduleJob(DeviceInfo cfg, StartMode mode) {
        // Below Oreo nothing is scheduled and the stop runnable is not started.
        if (SdkVersion.atLeastOreo) {
            // ------------- Job aufsetzen
            if (cfg != null) {
                final Class<?> clz = (Class<?>) cfg.components.jobClass;
                if (null == clz) {
                    // Without a job class this returns before the stop thread starts, so the
                    // service keeps running.
                    return;
                }
                final ComponentName comp = new ComponentName(getApplication(), clz);
                // The job id is fixed at 0, so each call replaces this app's previously scheduled
                // job with that id. The job runs between 60000 ms and 120000 ms after scheduling.
                final JobInfo jobInfo = new JobInfo.Builder(0, comp)
                        .setBackoffCriteria(1, 0)
                        .setMinimumLatency(60 * 1000) // 1 Minute
                        .setOverrideDeadline(2 * 60 * 1000) // 2 Minuten
                        .build();
                final JobScheduler jobScheduler = (JobScheduler) getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                final int resultCode = jobScheduler.schedule(jobInfo);
                if (resultCode != JobScheduler.RESULT_SUCCESS) {
                    // A failed schedule is only logged; the stop thread below still starts.
                    Log2.logErrorFormat(TAG, "Job %s not created/scheduled!", clz);
                }
            }
            // ------------- Service anhalten
            new Thread(_mRunStopJobOreo1s, mode.name()).start();
        }
    }

    // --

    public final void showForegroundNotification() {
        if (!SdkVersion.atLeastOreo) {
            return;
        }

        final NotificationManager nM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel nC = new NotificationChannel("NCmqSrv", TITLE, NotificationManager.IMPORTANCE_MIN);
        nC.setShowBadge(false);
        nC.setSound(null, null);
        nM.createNotificationChannel(nC);

        final Date date = DateHolder.date;
        startForeground(NOTIFICATION_ID, new Notification.Builder(this, nC.getId())
                .setSmallIcon(AppIcons.icon)
                .setContentText(TITLE)
                .setOnlyAlertOnce(true)
                .setPriority(Notification.PRIORITY_MIN)
                .build());

        // Clearing the flag here lets the next startService call through.
        _sFlgIsStarting = false;
    }

    // -- service callbacks

    @Override
    public final void onCreate() {
        Log2.debugObject("create", TAG);
        // On Oreo or later this clears the pending-start flag.
        showForegroundNotification();
    }

    // --

    @Override
    public final void onDestroy() {
        Log2.infoObject(TAG, "destroy");
        // If a start is still pending at destroy, the notification step runs first, so the flag is
        // cleared before stopForeground.
        if (_sFlgIsStarting) {
            showForegroundNotification();
        }
        stopForeground(true);
        SessionRecorder.stopSamplers();
    }

    // --

    @Override
    public final void onLowMemory() {
        Log2.infoObject(TAG, "lowMemory");
    }

    // --

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    // --

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or an action that names no StartMode, leaves the mode at UNKNOWN.
        StartMode mode = StartMode.UNKNOWN;
        if (intent != null) {
            final String modeStr = intent.getAction();
            final Object[] items = StartMode.LOOKUP.items;
            // Loops over a copy of the shared item array. If that array is null, the next line
            // throws NullPointerException.
            final StartMode[] modes = (StartMode[]) (items == null ? null : items.clone());
            Objects.requireNonNull(modes);
            for (StartMode m : modes) {
                if (m.name().equals(modeStr)) {
                    mode = m;
                    break;
                }
            }
        }
        Log2.debugFormat(TAG, "Action: %s", mode);

        if (_sFlgIsStarting) {
            showForegroundNotification();
        }

        final DeviceInfo cfg = DeviceInfo.instance;
        if (cfg == null) {
            Log2.logError(TAG, "MCsrvCtrl not  init!");
        } else {

            if (cfg.isMscEnabled()) {
                // The MSC task is queued only while no collector exists. The NIO task is queued on
                // every start command. Each task has its own single-thread executor, so repeated
                // runs are serialized.
                if (cfg.mscCollector == null) {
                    _mMscStart1.execute(_mMscRun);
                }
            }
            if (cfg.isNioEnabled()) {
                _mNioStart1.execute(_mNioRun);
            }
        }

        // ----------------------- Logik, nach Ordinalwert des Startmodus
        switch (mode.ordinal()) {

            case 0:
                if (SdkVersion.atLeastOreo) {
                    new Thread(_mRunStopSimple100ms, mode.name()).start();
                }
                break;

            case 1:
                scheduleJob(cfg, mode);
                break;

            case 2:
                scheduleJob(cfg, mode);
                break;

            case 3:
                break;

            default:
                if (SdkVersion.atLeastOreo) {
                    new Thread(_mRunStopSimple100ms, mode.name()).start();
                }
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
