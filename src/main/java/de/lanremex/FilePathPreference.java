/*
 * Preference entry under the key FLOG_NAME whose value is a file path held in a PathHolder. Saving
 * writes the holder's string form. Loading reads the stored string and falls back to the path the
 * holder had when this object was built. parseFrom turns text into a canonical File, trying the
 * absolute form and then the value of g.r() when that fails. It leaves the holder untouched when
 * the path equals the current one.
 */
package de.lanremex;

import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

public final class FilePathPreference extends PreferenceItem {
    public final PathHolder store;
    /**
     * Path held by the holder at construction; used as the default when nothing is stored under
     * the key.
     */
    public final File file;

    @Override // de.lanremex.PreferenceItem
    public final com.google.android.gms.internal.measurement.f1 getValueType() {
        return store;
    }

    @Override // de.lanremex.PreferenceItem
    public final void saveTo(SharedPreferences.Editor editor) {
        editor.putString(key, store.b());
    }

    @Override // de.lanremex.PreferenceItem
    public final void loadFrom(SharedPreferences sharedPreferences) {
        store.d(sharedPreferences.getString(key, file.getAbsolutePath()));
    }

    @Override // de.lanremex.PreferenceItem
    public final void parseFrom(String str) {
        PathHolder pathHolder = store;
        pathHolder.initDefaultValue();
        File file = (File) pathHolder.value;
        File file2 = new File(str);
        // File.equals compares path text, not resolved locations, so "logs/../a.txt" and "a.txt"
        // count as different here and the new one is canonicalized.
        if (file == null || !file.equals(file2)) {
            try {
                File canonicalFile = file2.getCanonicalFile();
                if (canonicalFile != null) {
                    file2 = canonicalFile;
                } else {
                    NcmqApplication application = NcmqApplication.instance;
                    file2 = org.osmdroid.tileprovider.modules.g.r();
                }
            } catch (IOException e) {
                File absoluteFile = file2.getAbsoluteFile();
                if (absoluteFile != null) {
                    file2 = absoluteFile;
                } else {
                    NcmqApplication application = NcmqApplication.instance;
                    file2 = org.osmdroid.tileprovider.modules.g.r();
                }
            }
            pathHolder.value = file2;
        }
    }

    public FilePathPreference(PathHolder pathHolder, FileLogger fileLogger) {
        super(fileLogger, "FLOG_NAME", LogConfigKey.FLOG_NAME, pathHolder);
        store = pathHolder;
        pathHolder.initDefaultValue();
        file = (File) pathHolder.value;
    }
}
