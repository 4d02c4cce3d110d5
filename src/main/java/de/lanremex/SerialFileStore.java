package de.lanremex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Generic object implementation for class-based serialization.
 */
public final class SerialFileStore {

  /** Log tag. */
  private static final String TAG = "NCsysHlpSerialData";

  /** File descriptor for data access. */
  public final File file;

  /**
   * Constructs a class for serialized data access.
   *
   * @param name File name with reference to app directory
   */
  public SerialFileStore(final String name) {
    this.file = new File(org.osmdroid.tileprovider.modules.g.r(), name);
  }

  /**
   * Constructs a class for serialized data access, deleting an outdated file.
   *
   * @param name File name with reference to app directory
   * @param maxAge Maximum file age in ms
   */
  public SerialFileStore(final String name, final long maxAge) {
    this.file = new File(org.osmdroid.tileprovider.modules.g.r(), name);

    // Age is counted from the last modification, and a file exactly maxAge old is kept. With
    // maxAge 60000, a file modified 60001 ms ago is deleted.
    if (this.file.exists() && System.currentTimeMillis() - this.file.lastModified() > maxAge) {
      this.file.delete();
    }
  }

  /**
   * Reads the stored object and casts it to the given type.
   *
   * @param type Expected object class
   * @return The stored object or {@code null}
   */
  public Object readTyped(final Class type) {
    final File file = this.file;

    if (file.exists()) {
      ObjectInputStream stream = null;
      FileInputStream input = null;

      try {
        input = new FileInputStream(file);
        stream = new ObjectInputStream(new BufferedInputStream(input));
        // An object of another type throws ClassCastException, which is logged and becomes null
        // like any other read failure.
        return type.cast(stream.readObject());
      } catch (final EOFException e) {
        // Empty file.
      } catch (final Throwable e) {
        Log2.warnException(TAG, e);
      } finally {
        FileUtils.closeQuietly(stream);
        FileUtils.closeQuietly(input);
      }
    }

    return null;
  }

  /**
   * Stores an object.
   *
   * @param value Object to store; ignored if {@code null}
   */
  public void write(final Object value) {
    // A null value is ignored, so an existing file keeps its old object.
    if (value != null) {
      // Only writes synchronize on this instance; reads take no lock.
      synchronized (this) {
        ObjectOutputStream stream = null;

        try {
          // FileOutputStream truncates the file first, so a failed write can leave it empty or
          // partial, and a later read then returns null.
          stream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(this.file)));
          stream.writeObject(value);
        } catch (final Throwable e) {
          Log2.logException(TAG, e);
        } finally {
          FileUtils.closeQuietly(stream);
        }
      }
    }
  }

  /**
   * Reads the stored object.
   *
   * @return The stored object or {@code null}
   */
  public Object read() {
    final File file = this.file;

    if (file.exists()) {
      ObjectInputStream stream = null;
      FileInputStream input = null;

      try {
        input = new FileInputStream(file);
        stream = new ObjectInputStream(new BufferedInputStream(input));
        // Unlike readTyped, this does no type check; the caller must cast.
        return stream.readObject();
      } catch (final EOFException e) {
        // Empty file.
      } catch (final Throwable e) {
        Log2.warnException(TAG, e);
      } finally {
        FileUtils.closeQuietly(stream);
        FileUtils.closeQuietly(input);
      }
    }

    return null;
  }
}
