package androidx.work.impl;

import android.app.Application;

import de.lanremex.AlarmReceiver;
import de.lanremex.DeviceInfo;
import de.lanremex.EventForwarder;
import de.lanremex.FileLogger;
import de.lanremex.Log2;
import de.lanremex.NcmqApplication;
import de.lanremex.NetcheckService;
import de.lanremex.StartMode;
import de.lanremex.Telemetry;
import de.lanremex.WorkerTask;

/**
 * The netcheck SDK's setup that Telemetry.init posts on the main thread (the minifier placed it
 * in this package): logging (Log2 with EventHandler, FileLogger2 when the log settings ask for a
 * file), the controller with the service classes of the app and its settings, then the config
 * server's settings and the service when they have the SDK switched on.
 */
public final class d implements Runnable {
    private static final String TAG = "NCmqInit";

    public final Application application;
    public final String packageName;
    public final String prefix;
    public final Class serviceClass;
    public final Class activityClass;
    public final Class jobClass;

    public d(Application application, String packageName, String prefix, Class serviceClass, Class activityClass, Class jobClass) {
        this.application = application;
        this.packageName = packageName;
        this.prefix = prefix;
        this.serviceClass = serviceClass;
        this.activityClass = activityClass;
        this.jobClass = jobClass;
    }

    @Override
    public final void run() {
        // An app that is itself an NcmqApplication has set up its logging already; the default
        // instance that a debug line logged before this setup installed gives way to the SDK's own.
        if (NcmqApplication.instance == null || "FXA_Default".equals(NcmqApplication.instance.appName)) {
            NcmqApplication app = new NcmqApplication(packageName, prefix, Telemetry.buildDate);
            NcmqApplication.instance = app;
            app.initConfig(new FileLogger());
        }
        if (DeviceInfo.instance == null) {
            DeviceInfo.install(new DeviceInfo(packageName, prefix, new DeviceInfo.Components(serviceClass, activityClass, jobClass)));
            // log records from the configured level on go into the record files
            DeviceInfo.instance.worker = new WorkerTask();
            Log2.addSink(new EventForwarder(DeviceInfo.instance));
        }
        Log2.infoFormat(TAG, "prepared %s (%s)", packageName, prefix);
        // The config server is asked off the main thread; the service starts when the settings
        // (stored or just loaded) have the SDK switched on.
        final DeviceInfo controller = DeviceInfo.instance;
        Thread config = new Thread(() -> {
            controller.loadConfig();
            if (DeviceInfo.isActive()) {
                NetcheckService.startService(StartMode.START_SIMPLE);
                AlarmReceiver.startAlarmRestartAuto();
            }
        }, "NCmqCnf");
        config.setDaemon(true);
        config.start();
    }
}
