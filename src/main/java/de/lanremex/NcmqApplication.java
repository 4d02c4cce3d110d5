/*
 * Android Application that keeps a static singleton, caches a description string and manages log
 * sinks from a FileLogger configuration. initConfig stores the configuration and calls its
 * savePreferences. It then registers itself as a tag-0 callback, so ConfigBase.runCallbacks
 * re-runs startLogging, and finally starts logging and logs a start message. startLogging installs
 * one EventHandler sink, then discards any current FileLogger2 before it creates a new one, which
 * it does only when file logging is switched on. getInstance builds a fallback instance with a
 * fresh FileLogger when none exists.
 */
package de.lanremex;

import android.app.Application;

import java.io.File;
import java.util.Date;

public final class NcmqApplication extends Application {
    public static NcmqApplication instance;
    public final String appName, flavor;
    public String description;
    public final boolean debug;
    public androidx.appcompat.view.menu.p deviceInfo;
    public FileLogger config;

    public NcmqApplication(String appName, String flavor, Date date) {
        this.debug = false;
        this.appName = appName;
        this.flavor = flavor;
        // Only the first instance constructed becomes the singleton and gets the shutdown hook.
        if (instance == null) {
            instance = this;
            Runtime.getRuntime().addShutdownHook(new com.google.android.gms.dynamite.g(1));
        }
    }

    public static boolean isEnabled() {
        // True when g.t_2 is set or the debug switch of the config is on; the call to getInstance
        // may create the fallback instance.
        return org.osmdroid.tileprovider.modules.g.t_2 || getInstance().config.debugSwitch.value;
    }

    public static String buildDescription() {
        // Built once and cached. Example: appName "X" gives "X - " followed by the string form of
        // deviceInfo, which is created from flavor on first use.
        if (instance.description == null) {
            StringBuilder description = new StringBuilder().append(getInstance().appName).append(" - ");
            if (instance.deviceInfo == null) {
                instance.deviceInfo = new androidx.appcompat.view.menu.p(instance.flavor);
            }
            instance.description = description.append(instance.deviceInfo).toString();
        }
        return instance.description;
    }

    public static NcmqApplication getInstance() {
        if (instance != null) {
            return instance;
        }

        // The instance is assigned before initConfig, so the getInstance and buildDescription
        // calls inside it return this object instead of recursing.
        instance = new NcmqApplication("FXA_Default", null, new Date());
        instance.initConfig(new FileLogger());
        Log2.warn("FXAapplication", "Not installed!");

        return instance;
    }

    public final void initConfig(FileLogger config) {
        this.config = config;
        this.config.savePreferences();
        TaggedValue callback = new TaggedValue(0, this);
        ObjectArrayList callbacks = this.config.callbacks;
        if (callbacks.indexOf(callback) < 0) {
            callbacks.add(callback);
        }
        startLogging();
        String appName2 = getInstance().appName;
        String format = "(%s) started successfully.";
        Object[] args = new Object[1];
        args[0] = buildDescription();
        Log2.infoFormat(appName2, format, args);
    }

    public final void startLogging() {
        if (EventHandler.INSTANCE == null) {
            EventHandler handler = new EventHandler();
            Log2.addSink(handler);
            EventHandler.INSTANCE = handler;
        }
        // Any open file logger is detached and its writer closed first, so a new FileLogger2 picks
        // up the current settings.
        if (FileLogger2.instance != null) {
            Log2.removeSink(FileLogger2.instance);
            FileLogger2 logger = FileLogger2.instance;
            FileUtils.closeQuietly(logger.writer);
            logger.writer = null;
            logger.currentFile = null;
            FileLogger2.instance = null;
        }

        // File logging runs when the config flag or g.s_2 is set, and g.s_2 also forces flushing.
        if (this.config.flagSwitch.value || org.osmdroid.tileprovider.modules.g.s_2) {
            PathHolder logFile = this.config.logFile;
            logFile.initDefaultValue();
            File file = (File) logFile.value;
            boolean flush = this.config.flushSwitch.value || org.osmdroid.tileprovider.modules.g.s_2;
            if (FileLogger2.instance == null) {
                FileLogger2.instance = new FileLogger2(file, flush);
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        org.osmdroid.tileprovider.modules.g.e(this, this.appName, null);
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Termination clears these static fields of g.
        org.osmdroid.tileprovider.modules.g.a_3 = null;
        org.osmdroid.tileprovider.modules.g.b_3 = null;
        org.osmdroid.tileprovider.modules.g.d_2 = null;
        org.osmdroid.tileprovider.modules.g.e_2 = null;
        org.osmdroid.tileprovider.modules.g.f = null;
        org.osmdroid.tileprovider.modules.g.g_2 = null;
        org.osmdroid.tileprovider.modules.g.h_2 = null;
        org.osmdroid.tileprovider.modules.g.i = null;
    }
}
