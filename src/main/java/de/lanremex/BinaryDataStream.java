/*
 * Reads and writes a binary record file one field at a time. Numbers go through DataInputStream
 * and DataOutputStream in big-endian order. Strings are a short length followed by bytes or chars,
 * arrays are an int count followed by their elements, and enums are stored as ordinals. The File
 * constructor opens the file as a zip entry, or as plain bytes when that fails, then checks the
 * header and leading records; openForWriting appends to a file that already exists. readData and
 * writeData walk NetRecord trees by tag, and bytePosition counts every byte moved.
 */
package de.lanremex;

import de.valrolin.data.impl.CellField;
import de.valrolin.data.impl.DoubleField;
import de.valrolin.data.impl.WifiField;
import de.valrolin.data.impl.WifiField2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class BinaryDataStream implements RecordReader, ValueWriter {
   /**
    * Constants per enum class, filled on first use by writeEnum and readEnum; the array length
    * picks one-byte or two-byte ordinals.
    */
   public final HashMap<Class, Enum[]> enumCache = new HashMap<>();
   /**
    * 65 for a writer; a reader takes it from the file header. index() returns it.
    */
   public int version;
   /**
    * Read methods add to it before reading, so a read that throws has already been counted.
    */
   public long bytePosition;
   /**
    * Entry size or file length when reading; -1 for a writer or when no size was found.
    */
   public final long dataLength;
   public ZipInputStream zipInput;
   public DataInputStream dataInput;
   /**
    * Set while writeData runs and cleared in its finally block; openForWriting sets it to the
    * opening thread.
    */
   public Thread writerThread;
   public DataOutputStream output;

   /**
    * Opens in append mode with a 10,000-byte buffer, so bytes are added after any existing
    * content; a missing file throws with the file name instead of creating it.
    */
   public static BinaryDataStream openForWriting(File file) throws DataAccessException {
      if (file.exists()) {
         try {
            BinaryDataStream self = new BinaryDataStream();
            self.writerThread = Thread.currentThread();
            self.output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true), 10_000));
            return self;
         } catch (IOException e) {
            throw new DataAccessException(e, "binary");
         }
      }
      throw new DataAccessException(null, file.getName());
   }

   @Override
   public final int index() {
      // Returns the format version.
      return version;
   }

   /**
    * Writer-side state: no input streams and the default version 65.
    */
   public BinaryDataStream() {
      dataLength = -1;
      version = 65;
   }

   /**
    * Tries the first zip entry, then plain file bytes, then checks the header. Any failure in
    * these steps closes the streams instead of throwing.
    */
   public BinaryDataStream(File file) {
      long result = -1;
      try {
         try {
            zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Only the first entry is read; any later entries are ignored.
            ZipEntry zipEntry = zipInput.getNextEntry();
            if (zipEntry == null) {
               // No zip entry, read the file as plain binary data
               FileUtils.closeQuietly(zipInput);
               zipInput = null;
            } else {
               // With a known size the entry is streamed directly; -1 means the size is unknown.
               result = zipEntry.getSize();
               if (result != -1) {
                  dataInput = new DataInputStream(zipInput);
               } else {
                  // Entry size unknown: load the whole entry into memory
                  ByteArrayBuffer content = FileUtils.readZipStream(zipInput, file.getName());
                  dataInput = new DataInputStream(new ByteArrayInputStream(
                        content.data == null ? ByteArrayBuffer.EMPTY : content.data, 0, content.size));
                  result = content.size;
                  FileUtils.closeQuietly(zipInput);
               }
            }
         } catch (Throwable e) {
            // Any zip failure leaves dataInput null, which triggers the plain-file fallback below.
            FileUtils.closeQuietly(zipInput);
         }
         if (dataInput == null) {
            // Fall back to reading the file as plain binary data
            result = file.length();
            dataInput = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 10_000));
         }
      } catch (Throwable e) {
         // Reached only when the plain file cannot be opened either.
         close();
      }
      // Final, so it is assigned once after every path above.
      dataLength = result;
      try {
         // A valid file starts with the strings "GARROTEC" and "binary". Then come the version int, a
         // DeviceEvent record and an optional Account record. Any mismatch closes the stream.
         if ("GARROTEC".equals(readStringField(RecordField.HEADER)) && "binary".equals(readStringField(RecordField.ID))) {
            version = readInt(RecordField.VERSION);
            // The casts check the types of the leading records
            DeviceEvent head = (DeviceEvent) readData();
            if (readBool(RecordField.HAS_ACNT)) {
               Account account = (Account) readData();
            }
         } else {
            // close() nulls dataInput, so later reads throw DataAccessException from the
            // NullPointerException they catch.
            close();
         }
      } catch (Throwable e) {
         close();
      }
   }

   @Override
   public final void beginSection(String pPath) throws DataAccessException {
      // Written with the WifiField2.IP4 length limit; readKey reads it back with the same owner.
      writeString(WifiField2.IP4, pPath);
   }

   @Override
   public final String readTextField(Sized pOwner) throws DataAccessException {
      try {
         DataInputStream in = dataInput;
         short length = in.readShort();
         bytePosition += 2;
         if (length < 0) {
            return null;
         } else if (length == 0) {
            return "";
         } else if (length <= pOwner.size()) {
            StringBuilder result = new StringBuilder(length);
            for (int ii = 0; ii < length; ii++) {
               result.append(in.readChar());
               bytePosition += 2;
            }
            return result.toString();
         } else {
            throw new DataAccessException((Throwable) null, (Object) pOwner);
         }
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final void writeShort(Sized pOwner, short value) throws DataAccessException {
      try {
         output.writeShort(value);
         bytePosition += 2;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final short[] readShortArray(Sized pOwner) throws DataAccessException {
      // A count of 0 returns null, so null and empty arrays both read back as null.
      int count = readInt(pOwner);
      if (count == 0) {
         return null;
      } else {
         short[] result = new short[count];
         for (int ii = 0; ii < count; ii++) {
            result[ii] = readShort(pOwner);
         }
         return result;
      }
   }

   @Override
   public final void writeStringList(String[] values) throws DataAccessException {
      // Elements are written as UTF-16 text under the WifiField.SSID limit; readStringArrayField
      // reads that layout.
      writeStringArray(WifiField.SSID, values);
   }

   @Override
   public final double readDouble(DoubleField pOwner) throws DataAccessException {
      try {
         DataInputStream in = dataInput;
         bytePosition += 8;
         return in.readDouble();
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   /**
    * Pairs with endSection, which writes under the same WifiField2.IP6 owner.
    */
   @Override
   public final String readOwnText() throws DataAccessException {
      // Returns null for a NULL entry and "" for an empty string
      return readStringField(WifiField2.IP6);
   }

   @Override
   public final String readKey() throws DataAccessException {
      return readStringField(WifiField2.IP4);
   }

   @Override
   public final String readStringField(Sized pOwner) throws DataAccessException {
      try {
         DataInputStream in = dataInput;
         short length = in.readShort();
         bytePosition += 2;
         if (length < 0) {
            return null;
         } else if (length == 0) {
            return "";
         } else if (length <= pOwner.size()) {
            StringBuilder result = new StringBuilder(length);
            for (int ii = 0; ii < length; ii++) {
               // The signed byte is widened, so a byte 0xE9 becomes char 0xFFE9.
               result.append((char) in.readByte());
               bytePosition++;
            }
            return result.toString();
         } else {
            throw new DataAccessException((Throwable) null, (Object) pOwner);
         }
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final void writeBoolean(Sized pOwner, boolean pValue) throws DataAccessException {
      try {
         output.writeByte(pValue ? 1 : 0);
         bytePosition++;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final boolean readBool(Sized pOwner) throws DataAccessException {
      byte value;
      try {
         bytePosition++;
         value = dataInput.readByte();
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
      // Any byte other than 1 reads as false.
      return value == 1;
   }

   @Override
   public final float[] readFloatArray(Sized pOwner) throws DataAccessException {
      int count = readInt(pOwner);
      if (count == 0) {
         return null;
      } else {
         float[] result = new float[count];
         for (int ii = 0; ii < count; ii++) {
            result[ii] = readFloatValue(pOwner);
         }
         return result;
      }
   }

   @Override
   public final void writeText(Sized pOwner, String value) throws DataAccessException {
      // Null is written as length -1, longer strings are cut to the owner's size
      try {
         int count;
         if (value == null) {
            count = -1;
         } else if ((count = value.length()) > pOwner.size()) {
            count = pOwner.size();
            value = value.substring(0, count);
         }
         output.writeShort(count);
         bytePosition += 2;
         // Empty and null strings write only the length short.
         if (count > 0) {
            output.writeChars(value);
            bytePosition += count * 2L;
         }
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final void writeBooleanObject(Boolean value) throws DataAccessException {
      // One byte: -1 for null, 1 for true, 0 for false; readBoolean decodes it.
      CellField pOwner = CellField.NR_NSA;
      try {
         if (value == null) {
            output.writeByte(-1);
         } else {
            output.writeByte(value ? 1 : 0);
         }
         bytePosition++;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final void endSection(String pPath) throws DataAccessException {
      // Written under the WifiField2.IP6 owner, which readOwnText reads back.
      writeString(WifiField2.IP6, pPath);
   }

   @Override
   public final Boolean readBoolean() throws DataAccessException {
      CellField pOwner = CellField.NR_NSA;
      try {
         bytePosition++;
         byte value = dataInput.readByte();
         // -1 gives null, 1 gives true, and any other byte gives false.
         return value == -1 ? null : value == 1;
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final void writeString(Sized pOwner, String pValue) throws DataAccessException {
      int count = pValue == null ? -1 : pValue.length();
      try {
         if (count > pOwner.size()) {
            count = pOwner.size();
            pValue = pValue.substring(0, count);
         }
         this.output.writeShort(count);
         bytePosition += 2;
         if (count > 0) {
            this.output.writeBytes(pValue);
            bytePosition += count;
         }
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final void writeInt(Sized pOwner, int value) throws DataAccessException {
      try {
         output.writeInt(value);
         bytePosition += 4;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final void writeIntArray(Sized pOwner, int[] value) throws DataAccessException {
      if (value == null) {
         writeInt(pOwner, 0);
      } else {
         writeInt(pOwner, value.length);
         for (int v : value) {
            writeInt(pOwner, v);
         }
      }
   }

   @Override
   public final void writeStringArray(Sized pOwner, String[] value) throws DataAccessException {
      if (value == null) {
         writeInt(pOwner, 0);
      } else {
         writeInt(pOwner, value.length);
         for (String v : value) {
            // Each element is UTF-16 text limited to the owner's size, read back by readTextField.
            writeText(pOwner, v);
         }
      }
   }

   @Override
   public final void writeShortArray(Sized pOwner, short[] value) throws DataAccessException {
      if (value == null) {
         writeInt(pOwner, 0);
      } else {
         writeInt(pOwner, value.length);
         for (short v : value) {
            writeShort(pOwner, v);
         }
      }
   }

   @Override
   public final void writeLongArray(Sized pOwner, long[] value) throws DataAccessException {
      if (value == null) {
         writeInt(pOwner, 0);
      } else {
         writeInt(pOwner, value.length);
         for (long v : value) {
            writeLong(pOwner, v);
         }
      }
   }

   @Override
   public final void writeFloatArray(Sized pOwner, float[] value) throws DataAccessException {
      if (value == null) {
         writeInt(pOwner, 0);
      } else {
         writeInt(pOwner, value.length);
         for (float v : value) {
            writeFloat(pOwner, v);
         }
      }
   }

   @Override
   public final void writeEnumArray(Sized pOwner, Enum[] value) throws DataAccessException {
      if (value == null) {
         writeInt(pOwner, 0);
      } else {
         writeInt(pOwner, value.length);
         for (Enum v : value) {
            writeEnum(pOwner, v);
         }
      }
   }

   @Override
   public final float readFloat(Sized pOwner) throws DataAccessException {
      // Values close to zero are treated as missing
      float value = readFloatValue(pOwner);
      if (Math.abs(value) > 0.0001f) {
         return value;
      } else {
         return Float.NaN;
      }
   }

   @Override
   public final void writeEnum(Sized pOwner, Enum pValue) throws DataAccessException {
      if (pValue == null) {
         writeByte(pOwner, (byte) -1);
      } else {
         Class lType = pValue.getClass();
         HashMap<Class, Enum[]> lCache = enumCache;
         Enum[] lItems = lCache.get(lType);
         if (lItems == null) {
            lCache.put(pValue.getClass(), lItems = pValue.getClass().getEnumConstants());
         }
         if (lItems.length < 100) {
            writeByte(pOwner, (byte) pValue.ordinal());
         } else {
            writeShort(pOwner, (short) pValue.ordinal());
         }
      }
   }

   @Override
   public final <E extends Enum> E readEnum(Sized pOwner, Class<E> pType) throws DataAccessException {
      HashMap<Class, Enum[]> lCache = enumCache;
      Enum[] lItems = lCache.get(pType);
      if (lItems == null) {
         lCache.put(pType, lItems = (Enum[]) pType.getEnumConstants());
      }
      int lIndex = readByte(pOwner);
      if (lIndex == -1) {
         return null;
      } else {
         if (lItems.length >= 100) {
            lIndex = (lIndex << 8) | (readByte(pOwner) & 0xFF);
         }
         // An index that does not name a constant throws instead of returning null.
         if (lIndex < 0 || lIndex >= lItems.length) {
            throw new DataAccessException((Throwable) null, (Object) pOwner);
         } else {
            return (E) lItems[lIndex];
         }
      }
   }

   @Override
   public final <E extends Enum> E[] readEnumArray(Sized pOwner, Class<E> pType) throws DataAccessException {
      int count = readInt(pOwner);
      E[] result = (E[]) Array.newInstance(pType, count);
      for (int ii = 0; ii < count; ii++) {
         result[ii] = readEnum(pOwner, pType);
      }
      return result;
   }

   @Override
   public final void writeByte(Sized pOwner, byte value) throws DataAccessException {
      try {
         output.writeByte(value);
         bytePosition++;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final long readLong(Sized pOwner) throws DataAccessException {
      return readLongValue(pOwner);
   }

   @Override
   public final void writeTimestamp(Sized pOwner, long pValue) throws DataAccessException {
      // Timestamps are stored as plain longs.
      writeLong(pOwner, pValue);
   }

   @Override
   public final long readLongValue(Sized pOwner) throws DataAccessException {
      try {
         DataInputStream in = dataInput;
         bytePosition += 8;
         return in.readLong();
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final void writeLong(Sized pOwner, long value) throws DataAccessException {
      try {
         output.writeLong(value);
         bytePosition += 8;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final void writeDouble(DoubleField pOwner, double value) throws DataAccessException {
      try {
         output.writeDouble(value);
         bytePosition += 8;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final int readInt(Sized pOwner) throws DataAccessException {
      try {
         DataInputStream in = dataInput;
         bytePosition += 4;
         return in.readInt();
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final short readShort(Sized pOwner) throws DataAccessException {
      try {
         DataInputStream in = dataInput;
         bytePosition += 2;
         return in.readShort();
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final byte readByte(Sized pOwner) throws DataAccessException {
      try {
         bytePosition++;
         return dataInput.readByte();
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final float readFloatValue(Sized pOwner) throws DataAccessException {
      try {
         DataInputStream in = dataInput;
         bytePosition += 4;
         return in.readFloat();
      } catch (Throwable e) {
         throw new DataAccessException(e, (Object) pOwner);
      }
   }

   @Override
   public final void writeFloat(Sized pOwner, float value) throws DataAccessException {
      try {
         output.writeFloat(value);
         bytePosition += 4;
      } catch (Throwable e) {
         throw new DataAccessException(e, pOwner);
      }
   }

   @Override
   public final String readString() throws DataAccessException {
      // Uses the WifiField2.BSSID_H length limit.
      return readStringField(WifiField2.BSSID_H);
   }

   @Override
   public final String[] readStringArray() throws DataAccessException {
      return readStringArrayField(WifiField.BSSID_H);
   }

   @Override
   public final String[] readStringArrayField(Sized pOwner) throws DataAccessException {
      int count = readInt(pOwner);
      if (count == 0) {
         return null;
      } else {
         String[] result = new String[count];
         for (int ii = 0; ii < count; ii++) {
            result[ii] = readTextField(pOwner);
         }
         return result;
      }
   }

   @Override
   public final long[] readLongArray(Sized pOwner) throws DataAccessException {
      int count = readInt(pOwner);
      if (count == 0) {
         return null;
      } else {
         long[] result = new long[count];
         for (int ii = 0; ii < count; ii++) {
            result[ii] = readLongValue(pOwner);
         }
         return result;
      }
   }

   @Override
   public final int[] readIntArray(Sized pOwner) throws DataAccessException {
      int count = readInt(pOwner);
      if (count == 0) {
         return null;
      } else {
         int[] result = new int[count];
         for (int ii = 0; ii < count; ii++) {
            result[ii] = readInt(pOwner);
         }
         return result;
      }
   }

   // Stream utility

   public final NetRecord readData() throws DataAccessException {
      // Reads a tag and looks up the matching prototype in Registry.INSTANCE.byKey. readFrom then
      // returns the populated record. When that record reports isEmpty(), an event count follows,
      // and each child record is read recursively into getEntries(). An unknown tag throws with
      // the tag.
      String path;
      try {
         path = readStringField(RecordField.DATA);
      } catch (Throwable e) {
         throw new DataAccessException(e, "Error reading data structure.", false);
      }
      NetRecord result;
      if ((result = (NetRecord) Registry.INSTANCE.byKey.get(path)) == null) {
         throw new DataAccessException(path, null);
      }
      try {
         result = result.readFrom(this);
         // Must match the isEmpty() check in writeData, or the count would be read from the wrong
         // bytes and the rest of the stream would be misread.
         if (result.isEmpty()) {
            int count = readInt(RecordField.EVENTS);
            List<NetRecord> events = result.getEntries();
            for (int ii = 0; ii < count; ii++) {
               events.add(readData());
            }
         }
      } catch (Throwable e) {
         throw new DataAccessException(path, e);
      }
      return result;
   }

   public final void writeData(NetRecord data) throws DataAccessException {
      // Null writes nothing. This is how writeHeader writes no account, and the reader skips the
      // account when the flag is false.
      if (data == null) {
         return;
      }
      // Shares the monitor with close(). Nested writeData calls re-enter the same lock.
      synchronized (this) {
         writerThread = Thread.currentThread();
         try {
            writeString(RecordField.DATA, data.getTag());
            data.writeTo(this);
            if (data.isEmpty()) {
               // Null entries are dropped before the events are written
               List<NetRecord> e = data.getEntries();
               if (e != null) {
                  // Removing from the end keeps the indexes not yet visited valid.
                  for (int ii = e.size() - 1; ii >= 0; ii--) {
                     if (e.get(ii) == null) {
                        e.remove(ii);
                     }
                  }
                  if (e.isEmpty()) {
                     // A list that becomes empty after removal is written as count 0.
                     e = null;
                  }
               } else {
                  e = null;
               }
               if (e == null) {
                  writeInt(RecordField.EVENTS, 0);
               } else {
                  writeInt(RecordField.EVENTS, e.size());
                  for (NetRecord event : e) {
                     writeData(event);
                  }
               }
            }
         } catch (DataAccessException e) {
            // Only DataAccessException gets the record name added; other exceptions pass through
            // unchanged.
            throw new DataAccessException(e, "Error writing data structure '" + data.getName() + "'.", false);
         } finally {
            writerThread = null;
         }
      }
   }

   /**
    * Starts a record file as BinaryDataStream(File) expects it: the magic "GARROTEC", "binary",
    * the format version, the device record and, when there is one, the account record.
    */
   public final void writeHeader(DeviceEvent head, Account account) throws DataAccessException {
      writeString(RecordField.HEADER, "GARROTEC");
      writeString(RecordField.ID, "binary");
      writeInt(RecordField.VERSION, version);
      writeData(head);
      // The flag lets the File constructor know whether to read an Account record after the device
      // record.
      writeBoolean(RecordField.HAS_ACNT, account != null);
      writeData(account);
   }

   /** Writes the buffered bytes to the file. */
   public final void flush() throws DataAccessException {
      try {
         output.flush();
      } catch (IOException e) {
         throw new DataAccessException(e, "binary");
      }
   }

   public final void close() {
      // The check before locking makes a repeated close a no-op.
      if (output != null || dataInput != null) {
         synchronized (this) {
            FileUtils.closeQuietly(output);
            FileUtils.closeQuietly(dataInput);
            FileUtils.closeQuietly(zipInput);
            // After this, every read or write throws DataAccessException, because the
            // NullPointerException is wrapped.
            output = null;
            dataInput = null;
            zipInput = null;
         }
      }
   }

}
