package de.lanremex;

public interface Constants {

    /**
     * Interface fields are implicitly public static final and created once.
     */
    ConstantValue DEFAULT_VALUE = new ConstantValue(2);

    /** The same empty reader under the names the records use. */
    RecordReader defaultValue = DEFAULT_VALUE;
    RecordReader DEFAULT_READER = DEFAULT_VALUE;
}
