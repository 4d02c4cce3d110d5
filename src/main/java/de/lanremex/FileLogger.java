/*
 * Configuration holder for file logging. Each of the three boolean switches and the log file path
 * is bound in the constructor to a LogConfigKey preference through a setting object whose apply()
 * is called at once.
 */
package de.lanremex;

import java.io.File;

public final class FileLogger extends ConfigBase {

    public final BooleanFlag debugSwitch = new BooleanFlag(false);
    public final BooleanFlag flagSwitch = new BooleanFlag(false);
    public final BooleanFlag flushSwitch = new BooleanFlag(false);
    public final PathHolder logFile;


    public FileLogger() {
        super(LogConfigKey.KEY);

        // The default location is log.txt in the directory returned by g.r().
        File dir = org.osmdroid.tileprovider.modules.g.r();
        File fileHolder = new File(dir, "log.txt");
        PathHolder holder = new PathHolder(0);
        holder.value = fileHolder;
        this.logFile = holder;

        // When g.u is set, log.txt moves to the parent of the external cache directory. Any
        // failure here, including a null cache directory, is swallowed and the default path stays.
        try {
            if (org.osmdroid.tileprovider.modules.g.u) {
                File externalCacheDir = org.osmdroid.tileprovider.modules.g.a_3.getExternalCacheDir();
                File rootDir = externalCacheDir.getParentFile();
                this.logFile.value = new File(rootDir, "log.txt");
            }
        } catch (Throwable e) {
        }

        // The bindings are created only after logFile is settled, so the path binding receives the
        // chosen file.
        new PrefBooleanSetting(this.debugSwitch, LogConfigKey.DEBUG, this).apply();
        new PrefBooleanSetting(this.flagSwitch, LogConfigKey.FLOG_FLAG, this).apply();
        new PrefBooleanSetting(this.flushSwitch, LogConfigKey.FLOG_FLSH, this).apply();
        new FilePathPreference(this.logFile, this).apply();

    }
}
