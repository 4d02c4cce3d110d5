/*
 * Wraps one Environment2 value as a sample named "ioe", read and written under the Environment.ENV
 * key. DEFAULT is decoded from the shared default reader and stays null if that read throws.
 */
package de.valrolin.data.impl;

import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.BinaryDataStream;
import de.lanremex.ValueWriter;

public final class EnvironmentEvent extends NonListSample {

    public static final EnvironmentEvent DEFAULT;

    public final Environment2 environment;

    static {
        EnvironmentEvent defaultSample = null;
        try {
            defaultSample = new EnvironmentEvent(Constants.DEFAULT_READER);
        } catch (DataAccessException e) {
            // DEFAULT stays null
        }
        DEFAULT = defaultSample;
    }

    /**
     * Builds a sample from a known value with no backing reader.
     */
    public EnvironmentEvent(Environment2 environment) {
        super(null, 0);
        this.environment = environment;
    }

    // region serialization

    public EnvironmentEvent(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        // The reader result is cast to Environment2; a value of another type would throw
        // ClassCastException.
        environment = (Environment2) reader.readEnum(Environment.ENV, Environment2.class);
    }

    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeEnum(Environment.ENV, environment);
    }

    // endregion

    // region meta

    @Override
    public final String getName() {
        return "ioe";
    }

    /**
     * Returns a new sample decoded from the stream; this instance's value is not used.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new EnvironmentEvent(reader);
    }

    // endregion
}
