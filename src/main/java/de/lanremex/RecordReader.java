/*
 * Typed field reader that records such as TrafficRecord use to load their values. Most reads name
 * the field through a Sized descriptor, and doubles use a DoubleField. Every read may throw
 * DataAccessException. The three version accessors all return index() from Indexed.
 */
package de.lanremex;

import de.valrolin.data.impl.DoubleField;

public interface RecordReader extends Indexed {

    String readStringField(Sized sized) throws DataAccessException;

    Boolean readBoolean() throws DataAccessException;

    float readFloatValue(Sized sized) throws DataAccessException;

    float readFloat(Sized sized) throws DataAccessException;

    long readLongValue(Sized sized) throws DataAccessException;

    long readLong(Sized sized) throws DataAccessException;

    int readInt(Sized sized) throws DataAccessException;

    String readTextField(Sized sized) throws DataAccessException;

    String[] readStringArrayField(Sized sized) throws DataAccessException;

    boolean readBool(Sized sized) throws DataAccessException;

    short readShort(Sized sized) throws DataAccessException;

    byte readByte(Sized sized) throws DataAccessException;

    String readString() throws DataAccessException;

    float[] readFloatArray(Sized sized) throws DataAccessException;

    int[] readIntArray(Sized sized) throws DataAccessException;

    short[] readShortArray(Sized sized) throws DataAccessException;

    long[] readLongArray(Sized sized) throws DataAccessException;

    String[] readStringArray() throws DataAccessException;

    String readKey() throws DataAccessException;

    String readOwnText() throws DataAccessException;

    /**
     * Doubles are keyed by a DoubleField rather than by a Sized descriptor.
     */
    double readDouble(DoubleField doubleField) throws DataAccessException;

    <E extends Enum> E readEnum(Sized sized, Class<E> aClass) throws DataAccessException;

    <E extends Enum> E[] readEnumArray(Sized sized, Class<E> aClass) throws DataAccessException;

    /** The format version of the data being read (callers name it version / getVersion / readVersion). */
    default int version() {
        return index();
    }

    /**
     * Identical to version(), so both names always agree.
     */
    default int getVersion() {
        return index();
    }

    /**
     * Also returns index(). Despite its name, it consumes nothing from the data.
     */
    default int readVersion() {
        return index();
    }

}
