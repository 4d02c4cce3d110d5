package de.lanremex;

import android.os.NetworkOnMainThreadException;

import org.osmdroid.tileprovider.modules.g;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

/** Static methods to manage text files. Note that these methods read and write text with the default character set.
 */
public abstract class FileUtils {

    /** The UTF-8 charset.*/
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /** Returns a byte array buffer containing the content of a zip stream.
     * @param stream a zip input stream.
     * @param path the file path to be used for error messages, if any.
     * @return a byte array buffer representing the zip content.
     * @throws LocalizedException if an error occurred. */
    public static ByteArrayBuffer readZipStream(final ZipInputStream stream, final String path) throws LocalizedException {
        // Each read writes straight into the free tail of the buffer, so no intermediate copy is
        // needed. On success the buffer is returned, with size giving the valid byte count.
        try {   // Zip streams may have unknown sizes, so the buffer grows as needed.
            final ByteArrayBuffer buffer = new ByteArrayBuffer();
            // Start with room for 10000 bytes so the first read has free space.
            buffer.ensureCapacity(10000);
            for(;;) {
                byte[] data=buffer.data;
                if (data==null) data=ByteArrayBuffer.EMPTY;
                final int free=((buffer.data==null)?0:buffer.data.length)-buffer.size;
                // use the destination buffer directly
                final int r=stream.read(data,buffer.size,free);
                // -1 marks the end of the zip entry; everything read so far stays in the buffer.
                if (r==-1) break;
                buffer.ensureCapacity(buffer.size+r);
                buffer.size+=r;
                // The interruption is checked after each chunk. It is thrown inside the try, so
                // the catch below wraps it as ERR_FILELOAD with this exception as the cause.
                if (Thread.currentThread().isInterrupted()) throw new LocalizedException(ErrorCode.ERR_INTERRUPTED,null,(Object[])null);
                // Double the buffer when it is full, for example from 10000 to 20000. Otherwise
                // free would be 0, a zero-length read returns 0 rather than -1, and the loop would
                // never end.
                if (buffer.size==((buffer.data==null)? 0:buffer.data.length)) buffer.ensureCapacity(buffer.size*2);
            }
            return buffer;
        } catch (final Throwable t) {
            // Every failure, I/O or otherwise, is reported with the path so the message names the
            // file.
            throw new LocalizedException(ErrorCode.ERR_FILELOAD,t,path);
        }
    }

    /** Returns the content of the given reader.
     * @param reader a file reader.
     * @param path the file path to be used for error messages, if any.
     * @return a string containing all lines of the reader, each terminated by a line feed.
     * @throws LocalizedException if an error occurred. */
    public static String readAllLines(final BufferedReader reader, final String path) throws LocalizedException {
        // The initial capacity of 10000 chars avoids regrowth for small files.
        final StringBuilder builder=new StringBuilder(10000);
        try {
            for(;;) {
                final String line=reader.readLine();
                if (line==null) break;
                // readLine strips CR, LF and CRLF, and each line gets a single '\n'. For example,
                // "a\r\nb" becomes "a\nb\n". An empty reader gives "".
                builder.append(line);builder.append('\n');
            }
        } catch (final Throwable t) {
            throw new LocalizedException(ErrorCode.ERR_FILELOAD,t,path);
        }
        return builder.toString();
    }

    /** Reads and returns the text of the given file.
     * @param path the path to the file to be read.
     * @return a string containing all characters found in the file.
     * @throws LocalizedException if an error occurred. */
    public static String readFileText(final String path) throws LocalizedException {
        final File file=new File(path);
        // A missing or unreadable file fails early with ERR_FILEOPEN, not ERR_FILELOAD.
        if (!file.canRead()) throw new LocalizedException(ErrorCode.ERR_FILEOPEN,null,path);
        BufferedReader reader=null;
        try {
            // This uses the default charset, not UTF8.
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath())));
            return readAllLines(reader,path);
        } catch (final Throwable t) {
            throw new LocalizedException(ErrorCode.ERR_FILELOAD,t,path);
        } finally {
            // This runs on every path. The reader is null if opening failed, and closeQuietly
            // accepts that.
            closeQuietly(reader);
        }
    }

    /** Writes the given text to the given file.
     * @param path the path to the file to be written.
     * @param text the text to be written.
     * @throws LocalizedException if any error occurred. */
    public static void writeFileText(final String path,final String text) throws LocalizedException {
        final File file=new File(path);
        BufferedWriter writer=null;
        try {
            // FileOutputStream creates the file or truncates an existing one.
            writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath())));
            final BufferedReader reader=new BufferedReader(new StringReader(text));
            for(;;) {
                final String line=reader.readLine();
                if (line==null) break;
                // newLine writes the platform separator, so line ends are rewritten and the last
                // line always gets one. Empty text gives an empty file.
                writer.write(line,0,line.length());writer.newLine();
            }
        } catch (final Throwable t) {
            throw new LocalizedException(ErrorCode.ERR_FILESAVE,t,path);
        } finally {
            // Closing also flushes the buffered text to the file.
            closeQuietly(writer);
        }
    }

    /** Sleeps the current thread for the given value.*/
    public static void sleepQuietly(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers, such as the check in readZipStream, still
            // see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Closes a <code>Closeable</code>, ignoring any error. If closing is not allowed on the main thread,
     * it is closed by a separate thread.
     * @param closeable the object to close, may be null
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (final Throwable t) {
            // Only this error gets a second attempt. The object is handed to a new instance that
            // is started here, and all other close errors are dropped.
            if (t instanceof NetworkOnMainThreadException) {
                final Thread closer=new Thread(() -> { try { closeable.close(); } catch (final Throwable ignored) { } });
                closer.start();
            }
        }
    }

    /**
     * Returns a representation of an exception or validation error for text purpose.
     * @param throwable the error to be described.
     */
    public static String describeError(final Throwable throwable) {
        if (throwable instanceof LocalizedException) {
            LocalizedException err;
            err = ((LocalizedException)throwable);
            return err.buildMessage();
        } else {
            final String s=throwable.toString();
            final String msg=throwable.getMessage();
            // If toString already contains the message, as in "java.io.IOException: x", it is not
            // appended a second time.
            if (isNullOrEmpty(msg) || s.contains(msg)) return s;
            else return s+": "+msg;
        }
    }

    /**
     * Collects the files of the given directory, without subdirectories.
     * @param target A list which will receive the collected files.
     * @param file A start directory.
     * @param pattern A regex pattern the file names must end with a match of. Null collects all files.
     */
    public static void collectFiles(final ArrayList target,final File file,final Pattern pattern) {
        final File[] files=file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read. Both cases
        // leave target unchanged.
        if (files==null || files.length==0) return;
        Matcher matcher;
        for (File f : files) {
            if (f.isDirectory()) continue;
            if (pattern!=null) {
                final String name=f.getName();
                matcher=pattern.matcher(name);
                // The first match must end at the end of the name. For example, "\.txt" accepts
                // "a.txt" but rejects "a.txt.bak".
                if (!matcher.find() || matcher.end()!=name.length()) continue;
            }
            target.add(f);
        }
    }

    /**
     * Finds files in the given directory.
     * @param path the directory to search in.
     * @param filePattern a file name pattern where '*' matches any sequence of characters. Null or empty matches all files.
     * @return a list containing all files found.
     */
    public static ArrayList findFiles(final String path,final String filePattern) {
        final ArrayList ret=new ArrayList();
        Pattern pattern=null;
        if (!isNullOrEmpty(filePattern)) {
            // '*' becomes a run of any characters except , < > * ? " and '. Other characters keep
            // their regex meaning, so "*.log" lets '.' match any character.
            String regex=filePattern.replaceAll("\\*","[^,<>\\*\\?\"']*");
            if (regex.indexOf('$')>=0) {
                // dollar signs are matched literally
                final StringBuilder builder=new StringBuilder(regex.length()+100);
                for (int c=0;c<regex.length();c++) {
                    final char val=regex.charAt(c);
                    // Escaping '$' stops it acting as an end anchor.
                    if (val=='$') builder.append('\\');
                    builder.append(val);
                }
                regex=builder.toString();
            }
            pattern=Pattern.compile(regex);
        }
        final long start=System.currentTimeMillis();
        final boolean logSlowSearch=g.t();
        try {
            collectFiles(ret,new File(path),pattern);
        } finally {
            // Measured in finally, so a search that throws is also timed.
            final long dur=System.currentTimeMillis()-start;
            if (dur>1000 && logSlowSearch) {
                // The duration is in seconds with one decimal; for example, 2500 ms prints "2.5s".
                Log2.warnFormat("FXtools","Need %.1fs to search for '%s' files in '%s'!",dur*0.001,filePattern,path);
            }
        }
        return ret;
    }

    /** Returns true if the given string has zero length or is null. */
    public static boolean isNullOrEmpty(final String s) {
        return (s==null || s.length()==0);
    }

    /** Returns true if the given text has no relevant character or is null.
     * White space characters are: space, tab, carriage return, line feed.*/
    public static boolean isBlank(final String text) {
        if (text==null) return true;
        for (int index=0;index<text.length();index++) {
            // Only these four characters count as blank; other Unicode spaces make the text
            // non-blank. An empty string is blank.
            if (" \t\n\r".indexOf(text.charAt(index))==-1) return false;
        }
        return true;
    }

    /** Removes the given file or directory including all files and subdirectories.
     * @param dirPath the path of the target.
     */
    public static void deleteRecursively(final File dirPath) {
        if (dirPath.isDirectory()) {
            final File[] children=dirPath.listFiles();
            if (children!=null) {
                for (File c:children) {
                    if (c.isDirectory()) deleteRecursively(c);
                    else c.delete();
                }
            }
        }
        // A directory can only be deleted once its children are gone. Any delete that fails is
        // ignored. For a plain file only this line acts.
        dirPath.delete();
        return;
    }

    /** Returns a string representing the stack trace.
     * @param t a throwable object.
     * @return the stack trace as a string.
     */
    public static String stackTraceToString(final Throwable t) {
        final StringWriter writer = new StringWriter(1000);
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

}
