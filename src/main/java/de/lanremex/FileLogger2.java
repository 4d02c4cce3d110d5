/*
 * Writes every log record that Log2 hands to this sink as one semicolon-separated line in a file,
 * and registers itself as that sink when constructed. openFile chooses the target through
 * resolveLogFile, which falls back to log.txt in the app directory when the requested file cannot
 * be used, and then opens an appending writer. Text goes through appendText so that charCount
 * tracks the size, and truncateIfTooLarge uses that count to cut the file in half once it reaches
 * a million. After construction, onLog does all of its writing and reopening under the instance
 * lock.
 */
package de.lanremex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velrolia.meteor.R;

public final class FileLogger2 extends LogListener {
    public static FileLogger2 instance;
    public File defaultFile;
    public File currentFile;
    public BufferedWriter writer;
    /**
     * Counts characters since the file was opened, starting from the file length in openFile; it
     * is compared against the truncation threshold.
     */
    public long charCount;
    /**
     * SimpleDateFormat is not thread-safe, so both formatters are used only inside the
     * synchronized block of onLog.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM", Locale.getDefault());
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    public final File baseFile;
    /**
     * When true, each line is flushed at once instead of waiting for the 10000-char buffer to
     * fill.
     */
    public final boolean flushEveryLine;

    public FileLogger2(File baseFile, boolean flushEveryLine) {
        this.baseFile = baseFile;
        this.flushEveryLine = flushEveryLine;
        // Opening before registering puts the writer, or null when no file is usable, in place
        // before Log2 can deliver records to this sink.
        openFile();
        Log2.addSink(this);
    }

    @Override
    public final void onLog(LogRecord logRecord) {
        // Records are dropped while no file could be opened; the same check is repeated after a
        // reopen below.
        if (this.writer != null) {
            Date date = new Date(logRecord.timestamp);
            synchronized (this) {
                // A log file deleted from outside is recreated by reopening; if that yields no
                // writer, the record is dropped.
                if (!this.baseFile.exists()) {
                    openFile();
                    if (this.writer == null) {
                        return;
                    }
                }
                try {
                    // Produces lines such as dd.MM;HH:mm:ss.SSS;LEVEL;tag;message, where the level
                    // is the enum constant name.
                    appendText(this.dayFormat.format(date));
                    appendText(";");
                    appendText(this.timeFormat.format(date));
                    appendText(";");
                    appendText(logRecord.level.name());
                    appendText(";");
                    appendText(logRecord.tag);
                    appendText(";");
                    appendText(logRecord.formatMessage());
                    this.writer.newLine();
                    // Counts the line break, which appendText does not see.
                    this.charCount++;
                    if (this.flushEveryLine) {
                        this.writer.flush();
                    }
                    truncateIfTooLarge();
                } catch (IOException e) {
                    // A write failure closes and reopens the file; the record that failed is not
                    // written again.
                    openFile();
                } catch (Throwable th) {
                    FileUtils.stackTraceToString(th);
                }
            }
        }
    }

    public final File resolveLogFile(File logFile) {
        File canonicalFile;
        try {
            // Only a missing relative path is made canonical; an empty path makes charAt throw,
            // which lands in the catch below and returns the argument unchanged.
            if (!logFile.exists() && logFile.getPath().charAt(0) != '/') {
                canonicalFile = logFile.getCanonicalFile();
            } else {
                canonicalFile = logFile;
            }
        } catch (Throwable error) {
            Log2.warnFormat("FXlogFile", org.osmdroid.tileprovider.modules.t.a(R.string.FXA_MSG_FLOG_INIT), error);
            return logFile;
        }
        try {
            // The fallback is fixed on the first call, as "log.txt" inside the app directory.
            if (this.defaultFile == null) {
                this.defaultFile = new File(org.osmdroid.tileprovider.modules.g.r(), "log.txt");
            }
            // An existing file that cannot be written falls back to the default file, unless it is
            // the default itself, which gives null so that openFile leaves the writer unset.
            if (canonicalFile.exists()) {
                if (!canonicalFile.canWrite()) {
                    if (this.defaultFile.equals(canonicalFile)) {
                        Object[] objArr2 = {"log.txt"};
                        int errResId2 = com.google.android.datatransport.runtime.backends.c.b(3);
                        String errorMsg;
                        // The message stays null when the resource lookup gives no positive id;
                        // the same pattern repeats for the two warnings below.
                        if (errResId2 <= 0) {
                            errorMsg = null;
                        } else {
                            if (!NcmqApplication.getInstance().debug) {
                                NcmqApplication.getInstance().getClass();
                                throw null;
                            }
                            errorMsg = org.osmdroid.tileprovider.modules.g.a_3.getResources().getString(errResId2, objArr2);
                        }
                        Log2.logError("FXlogFile", errorMsg);
                        return null;
                    }
                    Object[] warnObjs = {canonicalFile};
                    int warnCode = com.google.android.datatransport.runtime.backends.c.b(2);
                    String warnMsg = null;
                    if (warnCode > 0) {
                        if (!NcmqApplication.getInstance().debug) {
                            NcmqApplication.getInstance().getClass();
                            throw null;
                        }
                        warnMsg = org.osmdroid.tileprovider.modules.g.a_3.getResources().getString(warnCode, warnObjs);
                    }
                    Log2.warn("FXlogFile", warnMsg);
                    return resolveLogFile(this.defaultFile);
                }
            } else {
                // For a missing file the parent directories are created first; if creation still
                // fails, the default file is tried instead.
                File parentFile = canonicalFile.getCanonicalFile().getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                if (!canonicalFile.createNewFile()) {
                    Object[] objArr = {canonicalFile};
                    int errResId = com.google.android.datatransport.runtime.backends.c.b(1);
                    String failMsg = null;
                    if (errResId > 0) {
                        if (!NcmqApplication.getInstance().debug) {
                            NcmqApplication.getInstance().getClass();
                            throw null;
                        }
                        failMsg = org.osmdroid.tileprovider.modules.g.a_3.getResources().getString(errResId, objArr);
                    }
                    Log2.warn("FXlogFile", failMsg);
                    return resolveLogFile(this.defaultFile);
                }
            }
            return canonicalFile;
        } catch (Throwable error) {
            // Any other error is logged and the resolved path is returned as it is, so openFile
            // still tries to open it.
            Log2.warnFormat("FXlogFile", org.osmdroid.tileprovider.modules.t.a(R.string.FXA_MSG_FLOG_INIT), error);
            return canonicalFile;
        }
    }

    /**
     * Once the file grows too large, keeps only its second half, starting at a line boundary.
     */
    public final void truncateIfTooLarge() throws IOException {
        if (this.charCount < 1000000) {
            return;
        }
        // Flushing and closing first makes the file on disk hold every buffered line before it is
        // read back.
        this.writer.flush();
        this.writer.close();
        FileInputStream fileInputStream = new FileInputStream(this.currentFile);
        // The kept half is copied to a temporary file in the same directory, which then replaces
        // the original through delete and rename.
        File outFile = new File(this.currentFile.getParent(), "FXlogFile");
        FileOutputStream fileOutputStream = null;
        try {
            // Skips half of the byte length, for example 600000 of 1200000 bytes; the loop below
            // then drops the rest of the line cut at that point, so the copy starts at a line
            // boundary.
            fileInputStream.skip(this.currentFile.length() / 2);
            fileOutputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[10000];
            while (true) {
                int read = fileInputStream.read();
                // 10 is the newline byte; if the stream ends before one is found, nothing is
                // copied and the file ends up empty.
                if (read < 0 || read == 10) {
                    break;
                }
            }
            for (int read2 = fileInputStream.read(buffer); read2 > 0; read2 = fileInputStream.read(buffer)) {
                fileOutputStream.write(buffer, 0, read2);
            }
        } finally {
            try {
                fileInputStream.close();
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
        this.currentFile.delete();
        outFile.renameTo(this.currentFile);
        // Reopening resets charCount to the length of the shortened file and creates a new
        // appending writer.
        openFile();
    }

    public final void appendText(String text) throws IOException {
        // Counts chars, not encoded bytes, so the count and the file length can differ for
        // non-ASCII text.
        this.charCount += text.length();
        this.writer.append((CharSequence) text);
    }

    public final void openFile() {
        // The old writer is closed and the state cleared first, so a failure below leaves writer
        // and currentFile null instead of pointing at the old file.
        FileUtils.closeQuietly(this.writer);
        this.writer = null;
        this.currentFile = null;
        try {
            File resolvedFile = resolveLogFile(this.baseFile);
            this.currentFile = resolvedFile;
            if (resolvedFile != null) {
                this.charCount = resolvedFile.length();
                // Append mode keeps the earlier lines; the writer buffers 10000 chars before it
                // writes through.
                this.writer = new BufferedWriter(new FileWriter(this.currentFile, true), 10000);
            }
        } catch (Throwable error) {
            Log2.logErrorFormat("FXlogFile", org.osmdroid.tileprovider.modules.t.a(R.string.FXA_MSG_FLOG_INIT), error);
            // On failure the partly built writer is closed and both fields are reset, so onLog
            // drops records until a later reopen succeeds.
            FileUtils.closeQuietly(this.writer);
            this.writer = null;
            this.currentFile = null;
        }
    }
}
