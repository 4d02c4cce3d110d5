package de.lanremex;

import de.valrolin.data.impl.DoubleField;

/**
 * Abstraction for numeric data and text output.
 */
public interface ValueWriter extends Indexed {

  /**
   * Writes a text entry.
   *
   * @param key Field type
   * @param text Text to store
   * @throws DataAccessException Writer exception
   */
  void writeString(Sized key, String text) throws DataAccessException;

  /**
   * Writes an integer value.
   *
   * @param key Field type
   * @param value Integer value to write
   * @throws DataAccessException Writer exception
   */
  void writeInt(Sized key, int value) throws DataAccessException;

  /**
   * Writes a long integer value.
   *
   * @param key Field type
   * @param value Numeric value
   * @throws DataAccessException Writer exception
   */
  void writeLong(Sized key, long value) throws DataAccessException;

  /**
   * Writes an array of string values.
   *
   * @param key Field type
   * @param values String array
   * @throws DataAccessException Writer exception
   */
  void writeStringArray(Sized key, String[] values) throws DataAccessException;

  /**
   * Writes an array of integer values.
   *
   * @param key Field type
   * @param values Integer array
   * @throws DataAccessException Writer exception
   */
  void writeIntArray(Sized key, int[] values) throws DataAccessException;

  /**
   * Writes an array of long integer values.
   *
   * @param key Field type
   * @param values Long array
   * @throws DataAccessException Writer exception
   */
  void writeLongArray(Sized key, long[] values) throws DataAccessException;

  /**
   * Writes an array of floating point values.
   *
   * @param key Field type
   * @param values Float array
   * @throws DataAccessException Writer exception
   */
  void writeFloatArray(Sized key, float[] values) throws DataAccessException;

  /**
   * Writes a short integer value.
   *
   * @param key Field type
   * @param value Integer value
   * @throws DataAccessException Writer exception
   */
  void writeShort(Sized key, short value) throws DataAccessException;

  /**
   * Writes an array of short integer values.
   *
   * @param key Field type
   * @param values Integer array
   * @throws DataAccessException Writer exception
   */
  void writeShortArray(Sized key, short[] values) throws DataAccessException;

  /**
   * Writes a double value.
   *
   * @param key Field type
   * @param value Floating point value
   * @throws DataAccessException Writer exception
   */
  void writeDouble(DoubleField key, double value) throws DataAccessException;

  /**
   * Writes a Boolean value.
   *
   * @param result Boolean value
   * @throws DataAccessException Writer exception
   */
  void writeBooleanObject(Boolean result) throws DataAccessException;

  /**
   * Writes a boolean value.
   *
   * @param key Field type
   * @param value Boolean value
   * @throws DataAccessException Writer exception
   */
  void writeBoolean(Sized key, boolean value) throws DataAccessException;

  /**
   * Writes a single-byte integer.
   *
   * @param key Field type
   * @param value Single-byte value
   * @throws DataAccessException Writer exception
   */
  void writeByte(Sized key, byte value) throws DataAccessException;
  /**
   * Writes a long integer value.
   *
   * @param col Column type
   * @param value Numeric value
   * @throws DataAccessException Writer exception
   */
  void writeTimestamp(Sized col, long value) throws DataAccessException;

  /**
   * Writes a floating point value.
   *
   * @param key Field type
   * @param value Floating point value
   * @throws DataAccessException Writer exception
   */
  void writeFloat(Sized key, float value) throws DataAccessException;

  /**
   * Writes an enumeration value.
   *
   * @param key Column type
   * @param value Enumeration value
   * @throws DataAccessException Writer exception
   */
  void writeEnum(Sized key, Enum value) throws DataAccessException;

  /**
   * Writes an enumeration array.
   *
   * @param key Column type
   * @param values Enumeration values
   * @throws DataAccessException Writer exception
   */
  void writeEnumArray(Sized key, Enum[] values) throws DataAccessException;

  /**
   * Writes a list of strings.
   *
   * @param values List of text to store
   * @throws DataAccessException Writer exception
   */
  void writeStringList(String[] values) throws DataAccessException;

  /**
   * Signals the beginning of a section.
   *
   * @param name Section label
   * @throws DataAccessException Writer exception
   */
  void beginSection(String name) throws DataAccessException;

  /**
   * Signals the end of a section.
   *
   * @param name Section label
   * @throws DataAccessException Writer exception
   */
  void endSection(String name) throws DataAccessException;

  /**
   * Writes a text value.
   *
   * @param header Column type
   * @param text Text to store
   * @throws DataAccessException Writer exception
   */
  void writeText(Sized header, String text) throws DataAccessException;

  /** Same as writeStringArray, under the name the records use. */
  default void writeStringArrayField(Sized key, String[] values) throws DataAccessException {
    writeStringArray(key, values);
  }
}
