package de.lanremex;

import de.valrolin.data.impl.DoubleField;

/**
 * The empty reader behind Constants.DEFAULT_VALUE: it holds no stored values, so every read gives
 * the type's empty value. It reports the current format version, and readEnum gives the first
 * constant of the asked enum, so the DEFAULT prototypes of the records can be built from it.
 */
public final class ConstantValue implements RecordReader {
    public final int mode;

    public ConstantValue(int mode) {
        this.mode = mode;
    }

    @Override
    public final int index() {
        return 65;
    }

    @Override
    public final String readStringField(Sized sized) {
        return null;
    }

    @Override
    public final Boolean readBoolean() {
        return null;
    }

    @Override
    public final float readFloatValue(Sized sized) {
        return 0f;
    }

    @Override
    public final float readFloat(Sized sized) {
        return 0f;
    }

    @Override
    public final long readLongValue(Sized sized) {
        return 0L;
    }

    @Override
    public final long readLong(Sized sized) {
        return 0L;
    }

    @Override
    public final int readInt(Sized sized) {
        return 0;
    }

    @Override
    public final String readTextField(Sized sized) {
        return null;
    }

    @Override
    public final String[] readStringArrayField(Sized sized) {
        return null;
    }

    @Override
    public final boolean readBool(Sized sized) {
        return false;
    }

    @Override
    public final short readShort(Sized sized) {
        return 0;
    }

    @Override
    public final byte readByte(Sized sized) {
        return 0;
    }

    @Override
    public final String readString() {
        return null;
    }

    @Override
    public final float[] readFloatArray(Sized sized) {
        return null;
    }

    @Override
    public final int[] readIntArray(Sized sized) {
        return null;
    }

    @Override
    public final short[] readShortArray(Sized sized) {
        return null;
    }

    @Override
    public final long[] readLongArray(Sized sized) {
        return null;
    }

    @Override
    public final String[] readStringArray() {
        return null;
    }

    @Override
    public final String readKey() {
        return null;
    }

    @Override
    public final String readOwnText() {
        return null;
    }

    @Override
    public final double readDouble(DoubleField doubleField) {
        return 0d;
    }

    @Override
    public final <E extends Enum> E readEnum(Sized sized, Class<E> aClass) {
        E[] constants = aClass.getEnumConstants();
        return constants == null || constants.length == 0 ? null : constants[0];
    }

    @Override
    public final <E extends Enum> E[] readEnumArray(Sized sized, Class<E> aClass) {
        return null;
    }
}
